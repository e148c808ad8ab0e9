package app.download.sdk.downloader.core.ipc;

import java.util.List;

/**
 * A listener that a ListenerRegistry keeps (StringListService across processes).
 */
public interface ListenerInfo {
    void onResult(List<String> names);

    boolean isActive();
}

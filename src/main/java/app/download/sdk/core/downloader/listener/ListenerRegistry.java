package app.download.sdk.core.downloader.listener;

import app.download.sdk.downloader.core.ipc.ListenerInfo;

/**
 * A task's listener registry (DownloadTask.listenerRegistry).
 */
public interface ListenerRegistry {
    boolean register(ListenerInfo listener);
}

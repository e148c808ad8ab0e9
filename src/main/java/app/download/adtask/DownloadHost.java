package app.download.adtask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad's side of a download, which a DownloadEventDispatcher reports to: the ad's TaskListeners
 * (or SoftReferences to them) by the caller's ids.
 */
public class DownloadHost {
    public final Map<Integer, Object> listeners = new ConcurrentHashMap<>();
}

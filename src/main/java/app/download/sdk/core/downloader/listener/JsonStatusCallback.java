package app.download.sdk.core.downloader.listener;

import org.json.JSONObject;

/**
 * A task's monitor (DownloadTask.monitor): it receives each reported error as JSON.
 */
public abstract class JsonStatusCallback {
    public abstract void dispatch(JSONObject event);

    public abstract int[] getRanges();

    public abstract String getLabel();
}

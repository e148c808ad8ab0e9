/*
 * Reads the size of a download from the first headers callback and passes it to
 * DownloadTask.Callback.onContentLength. The shared DownloadState.handled flag makes later header
 * callbacks for the same state return at once, so the size is reported once per state.
 */
package app.download.adtask;

import app.sdk.core.service.callback.HeadersResultHandler;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从响应头读取 content-length 并回调文件大小
 */
public class ContentLengthListener implements HeadersResultHandler {
    public final DownloadState downloadState;
    public final DownloadTask.Callback callback;

    public ContentLengthListener(DownloadState downloadState, DownloadTask.Callback callback) {
        this.downloadState = downloadState;
        this.callback = callback;
    }
    /**
     * 只处理第一次回调
     *
     * @param headers 响应头
     */
    @Override
    public void onHeadersFetched(Map<String, String> headers) {
        if (downloadState.handled.get()) {
            return;
        }
        downloadState.handled.set(true);
        // Stays 0 when headers are null or empty, when no content-length header exists, or when
        // its value fails to parse; the callback still receives that 0.
        long fileSize = 0;
        if (headers != null && headers.size() != 0) {
            try {
                Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String headerName = entry.getKey();
                    String headerValue = entry.getValue();
                    // The name is matched case-insensitively and the first match wins, e.g.
                    // "Content-Length: 1048576" gives a fileSize of 1048576.
                    if ("content-length".equalsIgnoreCase(headerName)) {
                        fileSize = Long.parseLong(headerValue);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (fileSize > 0L) {
            JSONObject json = new JSONObject();

            try {
                json.putOpt("apk_size", fileSize);
                json.putOpt("available_space", DownloadState.getAvailableSpace());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        callback.onContentLength(fileSize);
    }

}

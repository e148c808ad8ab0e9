package lib.http.core.listener;

import java.io.File;

/**
 * 下载完成的回调，在主线程执行
 */
public interface DownloadCallback {
    void onComplete(File file);
}

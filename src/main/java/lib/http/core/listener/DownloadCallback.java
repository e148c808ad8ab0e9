package lib.http.core.listener;

import java.io.File;

/**
 * 下载结束的回调，在主线程执行
 */
public interface DownloadCallback {
    void onComplete(File file);

    /** 下载失败或 MD5 校验不通过 */
    void onFailure();
}

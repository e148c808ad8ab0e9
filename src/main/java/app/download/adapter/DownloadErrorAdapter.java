/*
 * Connects the downloader's error-listener interface to a remote ErrorService, so each error event
 * (download info, exception and error code) is forwarded across the IPC boundary. Remote failures
 * are absorbed here rather than passed back to the download code.
 */
package app.download.adapter;

import android.os.RemoteException;

import app.download.sdk.core.downloader.listener.DownloadErrorListener;
import app.download.sdk.downloader.core.ipc.ErrorService;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * 下载错误适配器 - 适配 ErrorService 到 DownloadErrorListener
 *
 * 职责：
 * 1. 接收错误事件通知
 * 2. 验证下载信息非空
 * 3. 转发到委托对象，处理异常
 */
public final class DownloadErrorAdapter implements DownloadErrorListener {
    public final ErrorService delegate;

    public DownloadErrorAdapter(ErrorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(DownloadInfo downloadInfo, BaseException exception, int errorCode) {

        // A null download record is dropped before the remote call, so the delegate never sees a
        // null record.
        if (downloadInfo == null) { return; }
        try {
            this.delegate.onError(downloadInfo, exception, errorCode);
        } catch (RemoteException e) {
            // A failed remote call is only printed; the caller gets no sign that the error report
            // was lost.
            e.printStackTrace();
        }
    }
}

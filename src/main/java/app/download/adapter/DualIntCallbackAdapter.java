package app.download.adapter;

import app.download.sdk.core.downloader.listener.DownloadEventListener;
import app.download.sdk.downloader.core.ipc.RemoteProgressListener;

/**
 * 雙整數回調適配器 - 適配 RemoteProgressListener 到 DownloadEventListener
 *
 * 職責：
 * 1. 接收外部的 RemoteProgressListener.onUpdate(int, int) 調用
 * 2. 轉發到內部的 DownloadEventListener.onChange(int, int)
 *
 */
public final class DualIntCallbackAdapter extends RemoteProgressListener.Stub {
    /**
     * Wraps a local listener so it can be registered remotely.
     */
    public final DownloadEventListener delegate;

    public DualIntCallbackAdapter(DownloadEventListener delegate) {
        this.delegate = delegate;
    }

    /**
     * 接收雙整數更新
     *
     * @param x 第一個整數
     * @param y 第二個整數
     */
    @Override
    public void onUpdate(int x, int y) {
        // No exception handling; anything the delegate throws propagates to the caller.
        this.delegate.onChange(x, y);
    }
}

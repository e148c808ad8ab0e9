/*
 * Gives local code a JsonStatusCallback that is backed by a remote JsonStatusService. Events are
 * sent as JSON text, and each query falls back to a default value when the remote call fails.
 */
package app.download.adapter;

import android.os.RemoteException;

import app.download.sdk.core.downloader.listener.JsonStatusCallback;
import app.download.sdk.downloader.core.ipc.JsonStatusService;

import org.json.JSONObject;

/**
 * 代理回调适配器 - 适配 JsonStatusService 到内部回调接口
 *
 * 职责：
 * 1. 将内部回调的事件分发转发给 JsonStatusService
 * 2. 远程调用失败时返回默认值
 */
public final class ProxyCallbackAdapter extends JsonStatusCallback {
    public final JsonStatusService delegate;

    public ProxyCallbackAdapter(JsonStatusService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dispatch(JSONObject eventData) {
        try {
            // The object is sent as its string form, because the remote interface takes JSON text
            // rather than a JSONObject.
            delegate.handleJson(eventData.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int[] getRanges() {
        try {
            return delegate.getIds();
        } catch (RemoteException e) {
            e.printStackTrace();
            // A remote failure yields null, which is the same as having no ids.
            return null;
        }
    }

    @Override
    public String getLabel() {
        try {
            return delegate.getName();
        } catch (RemoteException e) {
            e.printStackTrace();
            // A remote failure yields an empty label instead of null.
            return "";
        }
    }
}

/*
 * Exposes a local ListenerInfo as a StringListService binder stub, so a remote service can deliver
 * listener-name lists and check readiness. ListenerRegistrationAdapter creates it during
 * registration.
 */
package app.download.adapter;

import app.download.sdk.downloader.core.ipc.StringListService;
import app.download.sdk.downloader.core.ipc.ListenerInfo;

import java.util.List;

/**
 * 字符串列表回调适配器 - 将 ListenerInfo 适配到 StringListService
 *
 * 1. 将字符串列表回调转发给 ListenerInfo
 * 2. 提供就绪状态检查
 *
 */
public final class StringListCallbackAdapter  extends StringListService.Stub {
    public final ListenerInfo delegate;

    public StringListCallbackAdapter(ListenerInfo delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(List<String> listenerNames) {
        // The list is passed through as received, including null or empty lists.
        this.delegate.onResult(listenerNames);
    }

    @Override
    public boolean isActive() {
        return this.delegate.isActive();
    }
}

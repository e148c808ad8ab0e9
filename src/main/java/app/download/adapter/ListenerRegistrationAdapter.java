/*
 * Registers a local ListenerInfo with a remote ListenerService. The listener is first wrapped in a
 * StringListCallbackAdapter binder stub, so the remote side can call it back with result lists and
 * check whether it is active.
 */
package app.download.adapter;

import app.download.sdk.downloader.core.ipc.ListenerService;
import app.download.sdk.downloader.core.ipc.ListenerInfo;
import app.download.sdk.core.downloader.listener.ListenerRegistry;
import app.download.sdk.downloader.core.ipc.StringListService;

import android.os.RemoteException;

/**
 * 监听器注册适配器 - 适配 ListenerService 到 ListenerRegistry
 *
 * 职责：
 * 1. 将 ListenerInfo 包装为 StringListService
 * 2. 委托给 ListenerService 处理注册
 * 3. 处理异常并返回布尔结果
 *
 */
public final class ListenerRegistrationAdapter implements ListenerRegistry {

    public final ListenerService delegate;

    public ListenerRegistrationAdapter(final ListenerService delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean register(final ListenerInfo listener) {
        try {
            // A null listener is passed on as null rather than wrapped, so the remote service
            // decides how to treat an empty registration.
            final StringListService   callbackAdapter = (listener == null) ? null : new StringListCallbackAdapter(listener);
            return this.delegate.registerListener(callbackAdapter);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Reached only after a RemoteException, so a failed remote call reports the registration
        // as unsuccessful.
        return false;
    }
}

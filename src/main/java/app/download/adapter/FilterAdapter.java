/*
 * Registers remote StringListService callbacks with a local ListenerRegistry by wrapping each one
 * in a ListenerAdapter, so the registry only sees ListenerInfo objects. The boolean result comes
 * straight from register.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.ListenerRegistry;
import app.download.sdk.downloader.core.ipc.ListenerService;
import app.download.sdk.downloader.core.ipc.StringListService;

public final class FilterAdapter extends ListenerService.Stub {
    public final ListenerRegistry registry;

    public FilterAdapter(ListenerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public boolean registerListener(StringListService listService) {
        // A null remote service is registered as null.
        return this.registry.register(listService == null ? null : new ListenerAdapter(listService));
    }
}

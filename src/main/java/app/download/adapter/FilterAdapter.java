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
        // The registry must be a ListenerRegistryImpl, or the cast throws. A null remote service
        // is registered as null.
        return ((ListenerRegistryImpl) this.registry).register(listService == null ? null : new ListenerAdapter(listService));
    }
}

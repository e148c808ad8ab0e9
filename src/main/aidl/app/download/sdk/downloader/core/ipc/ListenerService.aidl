package app.download.sdk.downloader.core.ipc;

import app.download.sdk.downloader.core.ipc.StringListService;

// A task's listener registry (ListenerRegistry) across processes.
interface ListenerService {
    boolean registerListener(StringListService listener);
}

package app.download.sdk.downloader.core.ipc;

import app.download.sdk.downloader.core.ipc.TaskListener;

// A task's progress data collector (DataCollector) across processes.
interface ProgressService {
    boolean handleRange(long current, long total, TaskListener action);
}

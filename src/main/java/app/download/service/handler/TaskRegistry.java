package app.download.service.handler;

import app.download.runner.DownloadTaskManager;

/**
 * The registry of the running downloads.
 */
public class TaskRegistry {
    public static final DownloadTaskManager taskManager = new DownloadTaskManager();
}

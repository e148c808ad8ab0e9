package app.download.service.handler;

/**
 * Holds a task's connection response (DownloadTask.responseHolder).
 */
public class ConnectionResponse {
}

package app.download.service.handler;

import app.download.response.DownloadComponentManager;
import app.download.runner.DownloadRunnable;

import java.util.concurrent.ExecutorService;

/**
 * Runs downloads of executor group 3 and 4 on the network and file executors when those are set,
 * and all others on the mix executor, as DownloadTaskManager.pauseTask expects.
 */
public class DefaultTaskCache extends DownloadTaskCache {
    @Override
    public void execute(DownloadRunnable tracker) {
        ExecutorService executor = DownloadComponentManager.getMixExecutor();
        int group = tracker.downloadInfo.getExecutorGroup();
        if (group == 3 && DownloadComponentManager.networkExecutor != null) {
            executor = DownloadComponentManager.networkExecutor;
        } else if (group == 4 && DownloadComponentManager.fileExecutor != null) {
            executor = DownloadComponentManager.fileExecutor;
        }
        tracker.future = executor.submit(tracker);
    }
}

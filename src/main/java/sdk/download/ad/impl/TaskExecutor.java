package sdk.download.ad.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad download layer's worker: one thread, so the stored records are read and written in the
 * order asked.
 */
public class TaskExecutor {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class Holder {
        public static TaskExecutor instance = new TaskExecutor();
    }

    /**
     * io marks work on files or preferences; all work runs on the one worker thread.
     */
    public void execute(Runnable runnable, boolean io) {
        executor.execute(runnable);
    }
}

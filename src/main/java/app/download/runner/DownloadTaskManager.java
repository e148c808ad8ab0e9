/*
 * Tracks DownloadRunnable objects by task id and owns a pool of exactly two worker threads.
 * clearFinishedTasks drops entries whose finished flag is set. pauseTask picks the executor that
 * matches a runnable's executor group and takes the runnable off that executor's queue. When the
 * task's pause_with_interrupt setting is true, pauseTask also cancels the runnable's future with
 * interruption.
 */
package app.download.runner;

import app.download.response.DownloadComponentManager;
import app.download.settings.DownloadSettings;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTaskManager {

    /**
     * Core and maximum pool size are both this value, so at most two downloads run at once.
     * Further submissions wait in the unbounded LinkedBlockingQueue instead of being rejected.
     */
    private static final int MAX_CONCURRENT_DOWNLOADS = 2;
    private static final ThreadPoolExecutor downloadExecutor = new ThreadPoolExecutor(
            MAX_CONCURRENT_DOWNLOADS,
            MAX_CONCURRENT_DOWNLOADS,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            new NamedThreadFactory("Download_OP_Thread")
    );

    public int count = 0;

    /**
     * Keyed by task id, read by clearFinishedTasks through keyAt and get.
     */
    public volatile SparseArray<DownloadRunnable> tasks = new SparseArray<>();


    public final void clearFinishedTasks() {
        try {
            // Matching ids are collected first and removed in a second pass. Removing while
            // walking with keyAt(i) would shift later entries down and skip some of them.
            List<Integer> remove = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                int taskId = tasks.keyAt(i);
                DownloadRunnable task = tasks.get(taskId);
                if (task.finished.get()) {
                    remove.add(taskId);
                }
            }
            for (int i = 0; i < remove.size(); i++) {
                try {
                    Integer taskId = remove.get(i);
                    if (taskId != null) {
                        tasks.remove(taskId);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void pauseTask(DownloadRunnable tracker) {
        try{
            // The shared mixed executor is the default. Group 3 switches to networkExecutor and
            // group 4 to fileExecutor, but only when that executor is non-null; any other group
            // keeps the default. For example, group 4 with fileExecutor null ends on the mixed
            // executor.
            ExecutorService downloadExecutor = DownloadComponentManager.getMixExecutor();
            if (tracker.task != null && tracker.task.downloadInfo != null) {
                // groups 3 and 4 run on their own executors when those exist
                int group = tracker.task.downloadInfo.getExecutorGroup();
                switch (group) {
                    case 3:
                        if (DownloadComponentManager.networkExecutor != null) {
                            downloadExecutor = DownloadComponentManager.networkExecutor;
                        } else {
                            downloadExecutor = DownloadComponentManager.getMixExecutor();
                        }
                        break;

                    case 4:
                        if (DownloadComponentManager.fileExecutor != null) {
                            downloadExecutor = DownloadComponentManager.fileExecutor;
                        } else {
                            downloadExecutor = DownloadComponentManager.getMixExecutor();
                        }
                        break;
                }
            }
            // ThreadPoolExecutor.remove only takes the runnable out if it is still queued. A
            // runnable that has already started keeps going unless pause_with_interrupt (default
            // false) is true, in which case its future is cancelled with interrupt.
            if (downloadExecutor != null && downloadExecutor instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) downloadExecutor).remove(tracker);
                if (DownloadSettings.getSettings(tracker.getTaskId())
                        .getBoolean("pause_with_interrupt", false)) {
                    if (tracker.future != null) {
                        tracker.future.cancel(true);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}

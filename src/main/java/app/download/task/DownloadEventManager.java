/*
 * Keeps one shared concurrent map of download tasks by key; addTask files a task under its key
 * field and replaces any task already there, and getTask gives null for an unknown key.
 */
package app.download.task;

import app.download.adtask.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads' downloads by key.
 */
public class DownloadEventManager {
    private static final DownloadEventManager instance = new DownloadEventManager();
    public final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static DownloadEventManager getInstance() {
        return instance;
    }

    public void addTask(DownloadTask task) {
        tasks.put(task.key, task);
    }

    public DownloadTask getTask(String key) {
        return tasks.get(key);
    }
}

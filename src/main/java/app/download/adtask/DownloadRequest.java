/*
 * Declares the contract for configuring and running one download task: a caller attaches a
 * context, registers task listeners and callbacks, sets a filter, task info, timeout and retry
 * count, then starts the task, can query its running state and timeout, and finally releases it.
 */
package app.download.adtask;

import sdk.download.ad.api.base.callback.DownloadEventListener;
import sdk.download.ad.api.base.callback.DownloadFilter;
import sdk.download.ad.api.base.listener.DownloadCallback;
import sdk.download.ad.api.base.listener.TaskInfo;
import sdk.download.ad.api.base.listener.StatusListener;
import sdk.download.ad.api.base.listener.TaskListener;

import android.content.Context;

/**
 * Setters that return DownloadRequest can be chained. The void methods, such as release,
 * setRetryCount and start, end a chain.
 */
public interface DownloadRequest {
    DownloadRequest addTaskListener(int i, TaskListener taskListener);

    DownloadRequest attach(Context context);

    long getTimeoutMillis();

    boolean isEnabled(int i);

    boolean isRunning();

    void release();

    void setCancelable(boolean z);

    DownloadRequest setDownloadCallback(DownloadEventListener downloadEventListener);

    DownloadRequest setFilter(DownloadFilter downloadFilter);

    DownloadRequest setHeaderProvider(StatusListener statusListener);

    DownloadRequest setListener(DownloadCallback downloadCallback);

    void setRetryCount(int i);

    DownloadRequest setTaskInfo(TaskInfo taskInfo);

    DownloadRequest setTimeout(long j);

    void start();
}

/*
 * TaskListener binder stub whose invoke runs the local ProgressInfo. ActionAdapter does the
 * reverse, calling a remote TaskListener from a ProgressInfo.
 */
package app.download.adapter;

import app.download.sdk.downloader.core.ipc.ProgressInfo;
import app.download.sdk.downloader.core.ipc.TaskListener;

public final class TaskListenerAdapter extends TaskListener.Stub {

    public final ProgressInfo progress;

    public TaskListenerAdapter(ProgressInfo progress) {
        this.progress = progress;
    }


    @Override
    public void invoke() {
        this.progress.invoke();
    }
}

/*
 * Lets local code fire a remote TaskListener through the ProgressInfo interface. invoke forwards
 * the call across the binder, and a RemoteException is only printed, never rethrown.
 */
package app.download.adapter;

import app.download.sdk.downloader.core.ipc.ProgressInfo;
import app.download.sdk.downloader.core.ipc.TaskListener;

import android.os.RemoteException;

public final class ActionAdapter implements ProgressInfo {
    public final TaskListener taskListener;

    public ActionAdapter(TaskListener taskListener) {
        this.taskListener = taskListener;
    }


    @Override
    public void invoke() {
        try {
            this.taskListener.invoke();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}

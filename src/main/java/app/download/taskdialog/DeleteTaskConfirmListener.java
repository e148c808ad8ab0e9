/*
 * Handles the confirm button of the delete-task dialog. With deleteFile it marks the task
 * cancelled, cancels it, and schedules removal of its stored data; without deleteFile it hands the
 * task back to resumeDownload. Both paths close the activity.
 */
package app.download.taskdialog;

import app.download.response.DownloadManager2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DeleteTaskConfirmListener implements DialogInterface.OnClickListener {
    public final DownloadTaskDeleteActivity activity;
    public final boolean deleteFile;
    public final DownloadInfo info;
    public final int type;

    public DeleteTaskConfirmListener(DownloadTaskDeleteActivity activity, boolean deleteFile, DownloadInfo info, int type) {
        this.activity = activity;
        this.deleteFile = deleteFile;
        this.info = info;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (deleteFile) {
            // cancelled is set on info before cancel is called.
            info.cancelled = true;
            DownloadManager2.getInstance(activity).cancel(info.getId());
            // Clearing the stored data is posted to the main looper 100 ms later, so it runs after
            // the cancel call and after this handler has already finished the activity.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadManager2.getInstance(activity).clearDownloadData(info.getId());
                }
            }, 100L);
        } else {
            // Without deleteFile, the task goes to resumeDownload with the given type instead of being
            // cancelled here.
            DownloadTaskDeleteActivity.resumeDownload(activity, info, type);
        }
        // Finish runs on both branches. The delayed clear still runs afterwards and uses this
        // finished activity as its context.
        activity.finish();
    }
}

package app.download.taskdialog;

import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DeleteTaskClickListener implements DialogInterface.OnClickListener {
    public final DownloadTaskDeleteActivity activity;
    public final boolean deleteFile;
    public final DownloadInfo info;
    public final int type;

    public DeleteTaskClickListener(DownloadTaskDeleteActivity activity, boolean deleteFile, DownloadInfo info, int type) {
        this.activity = activity;
        this.deleteFile = deleteFile;
        this.info = info;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the confirm listener, only resumeDownload runs when deleteFile is true. When it is
        // false, the click just closes the activity with no task change.
        if (deleteFile) {
            DownloadTaskDeleteActivity.resumeDownload(activity, info, type);
        }
        activity.finish();
    }
}

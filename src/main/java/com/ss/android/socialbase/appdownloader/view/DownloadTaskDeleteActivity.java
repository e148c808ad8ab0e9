package com.ss.android.socialbase.appdownloader.view;

import app.download.taskdialog.DeleteTaskCancelListener;
import app.download.taskdialog.DeleteTaskClickListener;
import app.download.taskdialog.DeleteTaskConfirmListener;
import app.download.response.DownloadManager2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Asks whether to delete the download whose id is the extra "id": with the extra "delete_file"
 * (the default) the choices are delete it or go on with it, without it go on or leave it. The
 * extra "type" is handed to the listeners.
 */
public class DownloadTaskDeleteActivity extends Activity {

    /**
     * Goes on with the download instead of deleting it.
     */
    public static void resumeDownload(Activity activity, DownloadInfo info, int type) {
        DownloadManager2.getInstance(activity).resume(info.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadInfo info = DownloadManager2.getInstance(this).getDownloadInfo(getIntent().getIntExtra("id", 0));
        if (info == null) {
            finish();
            return;
        }
        boolean deleteFile = getIntent().getBooleanExtra("delete_file", true);
        int type = getIntent().getIntExtra("type", 0);
        new AlertDialog.Builder(this)
                .setTitle(info.getName())
                .setMessage(deleteFile ? "删除下载任务及其文件？" : "继续下载？")
                .setPositiveButton(deleteFile ? "删除" : "继续下载", new DeleteTaskConfirmListener(this, deleteFile, info, type))
                .setNegativeButton(deleteFile ? "继续下载" : "取消", new DeleteTaskClickListener(this, deleteFile, info, type))
                .setOnCancelListener(new DeleteTaskCancelListener(this))
                .show();
    }
}

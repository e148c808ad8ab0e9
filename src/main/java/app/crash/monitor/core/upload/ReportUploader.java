package app.crash.monitor.core.upload;

import android.content.Context;

/**
 * The report uploader. Its context names the crash folder; the upload itself is not in the tree, so
 * reports stay in that folder.
 */
public class ReportUploader {
    public static ReportUploader instance;

    public final Context context;

    public ReportUploader(Context context) {
        this.context = context;
    }
}

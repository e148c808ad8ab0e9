/*
 * Controller state produced by NativeDownloadModel.buildConfig and read back field by field by its
 * constructor through the getters.
 */
package app.download.model;

import sdk.download.lib.api.core.model.DownloadController;

/**
 * Plain mutable holder read through DownloadController, with public fields and no synchronization.
 * NativeDownloadModel.buildConfig fills every field except failed.
 */
public class DownloadConfig implements DownloadController {

    public static final class Holder {
        public DownloadConfig instance = new DownloadConfig();
    }

    public int state;
    public int progress;
    public boolean paused;
    /**
     * No setter here writes this field, so it changes only through direct assignment.
     */
    public boolean failed;
    public boolean complianceDialogEnabled = true;
    public boolean newActivityEnabled = true;
    public boolean ahEnabled = true;
    public boolean amEnabled = true;
    /**
     * Exposed as isReady; the NativeDownloadModel constructor copies isReady into its own
     * autoDownloadOnCardShow.
     */
    public boolean autoDownloadOnCardShow;

    /**
     * This, setProgress and setNewActivityEnabled are the only setters. Their changes land on this
     * copy and not on the record that built it.
     */
    @Override
    public void setState(int b) {
        this.state = b;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public int getProgress() {
        return this.progress;
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public boolean isFailed() {
        return this.failed;
    }

    @Override
    public boolean isReady() {
        return this.autoDownloadOnCardShow;
    }

    @Override
    public boolean isComplianceDialogEnabled() {
        return this.complianceDialogEnabled;
    }

    @Override
    public boolean isNewActivityEnabled() {
        return this.newActivityEnabled;
    }

    @Override
    public boolean isAhEnabled() {
        return this.ahEnabled;
    }

    @Override
    public boolean isAmEnabled() {
        return this.amEnabled;
    }

    @Override
    public void setProgress(int a) {
        this.progress = a;
    }

    @Override
    public void setNewActivityEnabled(boolean z) {
        this.newActivityEnabled = z;
    }
}

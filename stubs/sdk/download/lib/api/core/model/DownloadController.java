// Stand-in for the ad SDK's download controller settings of an ad download (see README,
// "Stand-ins"): the members that the layer's own model.DownloadConfig implements.
package sdk.download.lib.api.core.model;

public interface DownloadController {
    void setState(int state);

    int getState();

    int getProgress();

    boolean isPaused();

    boolean isFailed();

    boolean isReady();

    boolean isComplianceDialogEnabled();

    boolean isNewActivityEnabled();

    boolean isAhEnabled();

    boolean isAmEnabled();

    void setProgress(int progress);

    void setNewActivityEnabled(boolean enabled);
}

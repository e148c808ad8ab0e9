package ad.download.tracking;

import sdk.download.ad.api.core.model.DownloadModel;
import sdk.download.lib.api.core.model.DownloadController;
import sdk.download.lib.api.core.model.DownloadEventConfig;

/**
 * What the registry holds for one ad (AdDownloadManager.createBundle): its model, event config
 * (eventConfig) and download controller (controller).
 */
public class DownloadBundle {
    public long id;
    public DownloadModel model;
    public DownloadEventConfig eventConfig;
    public DownloadController controller;

    /**
     * An ad that was never registered has no model.
     */
    public boolean isInvalid() {
        return model == null;
    }
}

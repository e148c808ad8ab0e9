package ad.download.tracking;

import sdk.download.ad.api.core.model.DownloadModel;
import sdk.download.lib.api.core.model.DownloadCallback;
import sdk.download.lib.api.core.model.StatusListener;

/**
 * What the registry holds for one ad (AdDownloadManager.createBundle): its model, event config
 * (logExtra) and download controller (eventRefer).
 */
public class DownloadBundle {
    public long id;
    public DownloadModel modelApi;
    public StatusListener logExtra;
    public DownloadCallback eventRefer;

    /**
     * An ad that was never registered has no model.
     */
    public boolean isInvalid() {
        return modelApi == null;
    }
}

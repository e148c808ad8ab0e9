// Stand-in for the ad SDK's ad download model (see README, "Stand-ins"): the SDK's download model
// with its ad extra.
package sdk.download.ad.api.core.model;

import sdk.download.ad.api.core.extra.AdExtra;

public interface DownloadModel extends sdk.download.lib.api.core.model.DownloadModel {
    AdExtra getAdExtra();

    /**
     * The ad model as the SDK's download model.
     */
    default sdk.download.lib.api.core.model.DownloadModel toDownloadModel() {
        return this;
    }
}

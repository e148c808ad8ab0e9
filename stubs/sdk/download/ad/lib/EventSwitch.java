// Stand-in for the ad SDK's switch of the extra click tracking (see README, "Stand-ins"): the
// switch is off, as no tracking config is fetched.
package sdk.download.ad.lib;

import sdk.download.lib.api.core.model.DownloadModel;

public class EventSwitch {
    private static final EventSwitch instance = new EventSwitch();

    public static EventSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean shouldTrack(long adId, DownloadModel model) {
        return false;
    }
}

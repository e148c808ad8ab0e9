package app.download.sdk.core.install;

import app.download.api.NativeDownloadModel;

public class LinkModeChecker {

    /**
     * Whether the ad opens its app by a link mode, so that its install may be optimised.
     */
    public static boolean isOptimisable(NativeDownloadModel model) {
        return model != null && model.linkMode != 0;
    }
}

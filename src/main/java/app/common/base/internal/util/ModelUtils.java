package app.common.base.internal.util;

import app.download.api.NativeDownloadModel;

public class ModelUtils {

    /**
     * Whether the ad lets the install step run from the layer's own activity (TTDelegateActivity).
     */
    public static boolean needDelegate(NativeDownloadModel model) {
        return model.enableNewActivity;
    }
}

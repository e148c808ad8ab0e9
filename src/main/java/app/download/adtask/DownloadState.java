package app.download.adtask;

import app.download.api.NativeDownloadModel;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One request's state: whether its response headers were handled.
 */
public class DownloadState {
    public final AtomicBoolean handled = new AtomicBoolean(false);

    /**
     * Gets the ad's record once the user has answered.
     */
    public interface ModelCallback {
        void accept(NativeDownloadModel model);
    }

    /**
     * Free bytes in the download folder; -1 without one.
     */
    public static long getAvailableSpace() {
        String dir = DownloadGlobals.getDownloadDir();
        return dir == null ? -1 : new File(dir).getUsableSpace();
    }
}

package app.download.sdk.core.install;

import app.download.api.NativeDownloadModel;
import app.download.sdk.core.util.callback.Completion;
import app.foreground.ForegroundMonitor;

/**
 * Waits for the app to come to the foreground, then lets the install go on, once.
 */
public class ForegroundInstallListener implements ForegroundMonitor.Listener {
    public final NativeDownloadModel model;
    public final Completion completion;

    public ForegroundInstallListener(NativeDownloadModel model, Completion completion) {
        this.model = model;
        this.completion = completion;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        ForegroundMonitor.Holder.instance.removeListener(this);
        if (model != null) {
            model.switchedToForeground = true;
        }
        completion.finish();
    }
}

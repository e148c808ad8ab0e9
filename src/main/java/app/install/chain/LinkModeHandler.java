/*
 * Copies the matching model's link mode into the download's settings under "link_mode", so later
 * install steps can read it from the download.
 */
package app.install.chain;

import app.download.api.NativeDownloadModel;
import app.download.sdk.base.interceptor.InstallCallback;
import app.download.sdk.base.interceptor.InstallHandler;
import ad.download.tracking.AdDownloadManager;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class LinkModeHandler implements InstallHandler {

    @Override
    public void handle(DownloadInfo info, InstallCallback callback) {
        if (info != null) {
            NativeDownloadModel downloadModel = AdDownloadManager.Holder.instance.findInfoByDownload(info);
            if (downloadModel != null) {
                info.putSettingValue("link_mode", downloadModel.linkMode);
            }
        }

        // Proceeds in every case, including null info or no matching model, so this step never
        // holds the chain.
        callback.proceed();
    }
}

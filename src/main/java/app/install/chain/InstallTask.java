/*
 * Holds the arguments for a deferred tryOptimiseInstall call. A delegate activity can then resume
 * the install chain by calling finish.
 */
package app.install.chain;

import app.download.sdk.core.util.callback.Completion;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class InstallTask implements Completion {

    public final InstallOptimiseHandler owner;
    public final DownloadInfo info;
    public final Completion callback;

    public InstallTask(InstallOptimiseHandler owner, DownloadInfo info, Completion callback) {
        this.owner = owner;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void finish() {
        owner.tryOptimiseInstall(info, callback);
    }
}

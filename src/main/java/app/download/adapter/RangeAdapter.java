/*
 * Binder stub for ProgressService that passes handleRange to a local DataCollector. The remote
 * TaskListener is wrapped in an ActionAdapter so the collector can invoke it as a ProgressInfo,
 * and a null callback stays null.
 */
package app.download.adapter;

import app.download.sdk.core.downloader.listener.DataCollector;
import app.download.sdk.downloader.core.ipc.ProgressService;
import app.download.sdk.downloader.core.ipc.TaskListener;

public final class RangeAdapter extends ProgressService.Stub {

    public final DataCollector dataCollector;

    public RangeAdapter(DataCollector dataCollector) {

        this.dataCollector = dataCollector;
    }

    @Override
    public boolean handleRange(long action, long total, TaskListener callback) {
        return this.dataCollector.handleRange(action, total, callback == null ? null : new ActionAdapter(callback));
    }
}

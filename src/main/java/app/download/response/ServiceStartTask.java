/*
 * When run, marks the controller's download as pending in its task store, then calls execute(1,
 * null, true) on the controller.
 */
package app.download.response;

public class ServiceStartTask implements Runnable {
    public final DownloadRetryTask controller;

    public ServiceStartTask(DownloadRetryTask controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.taskStore.setPending(this.controller.downloadInfo.getId());
        this.controller.execute(1, null, true);
    }
}

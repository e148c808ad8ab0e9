/*
 * Runnable that runs one blocking sendSync on the given TncService.
 */
package network.tnc;

public class UpdateTask implements Runnable {
    public final TncService mService;

    public UpdateTask(TncService service) {
        this.mService = service;
    }

    @Override
    public void run() {
        this.mService.sendSync();
    }
}

/*
 * Holds a state code and retry count; active means state 1.
 */
package ad.download.tracking;

public class DownloadState {

    public int state = 0;
    public int retryCount = 0;

    public boolean isActive() {
        return state == 1;
    }
}

/*
 * Carries a task id, an int status and an optional message; status defaults to 0 and message to
 * null.
 */
package ad.download.tracking;

public class DownloadRequest {

    public int taskId;
    public int status;
    public String message;

    public DownloadRequest(int id, String msg) {
        taskId = id;
        status = 0;
        message = msg;
    }

    public DownloadRequest(int id) {
        taskId = id;
        status = 0;
        message = null;
    }

    public DownloadRequest(int id, int status) {
        taskId = id;
        this.status = status;
        message = null;
    }
}

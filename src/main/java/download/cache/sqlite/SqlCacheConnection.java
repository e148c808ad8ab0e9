package download.cache.sqlite;
// TEMP-SHIM (issue 18)
import app.download.response.DownloadComponentManager;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
public class SqlCacheConnection extends SqlDownloadCache implements ServiceConnection {
    public DownloadComponentManager.HostCallback.Listener hostListener;
    public void onServiceConnected(ComponentName name, IBinder service) {}
    public void onServiceDisconnected(ComponentName name) {}
}

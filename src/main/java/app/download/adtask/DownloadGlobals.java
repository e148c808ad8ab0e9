/*
 * Holds process-wide static references to the download module's collaborators and to the
 * application Context. Callers may assign the public fields directly. Otherwise each getter fills
 * a null field on first use with a default, mostly an empty anonymous implementation, and returns
 * that same instance afterwards. initContext must run before getContext or getDownloadDir can
 * succeed.
 */
package app.download.adtask;

import app.download.config.AppSettings;
import app.download.config.ContentLengthCallback;
import app.download.config.DownloadManagerProxy;
import app.download.config.DownloadModelProvider;
import app.download.config.DownloadStateHandler;
import app.download.config.EventHandler;
import app.download.config.Notifier;
import app.download.config.PermissionSupport;
import app.download.config.ToastPresenter;
import app.download.monitor.DownloadMonitor;
import app.error.callback.ErrorReporter;
import app.ui.prompt.DefaultPermissionSupport;
import app.ui.prompt.MessagePresenter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import org.json.JSONObject;

public class DownloadGlobals {

    /**
     * initContext stores getApplicationContext() here rather than the context it is given.
     */
    public static Context appContext;
    public static PermissionSupport permissionSupport;
    public static EventHandler eventHandler;
    public static Notifier notifier;
    public static DownloadManagerProxy downloadManagerProxy;
    public static com.bytedance.sdk.openadsdk.downloadnew.a.a.a downloader;
    public static DownloadMonitor.DownloadListener downloadListener;
    public static ToastPresenter toastPresenter;
    public static DownloadModelProvider downloadModel;
    public static ContentLengthCallback contentLengthCallback;
    public static DownloadStateHandler downloadState;
    public static AppSettings settings;
    /**
     * Empty fallback returned by getConfigJson; it is one shared instance, so anything put into it
     * is seen by every later caller.
     */
    public static final JSONObject defaultConfig = new JSONObject();
    public static ErrorReporter errorReporter;

    public static DownloadManagerProxy getDownloadManagerProxy() {
        if (downloadManagerProxy == null) {
            downloadManagerProxy = new DownloadManagerProxy() {
            };
        }

        return downloadManagerProxy;
    }

    public static Context getContext() {
        if (appContext == null) {
            // Reached when initContext has not yet been called with a usable context.
            throw new IllegalArgumentException("Context is null");
        }
        return appContext;
    }

    public static void initContext(Context context) {
        // Only the first non-null application context is stored; later calls are ignored.
        if (appContext == null && context != null && context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static DownloadModelProvider getDownloadModel() {
        if (downloadModel == null) {
            downloadModel = new DownloadModelProvider() {
            };
        }
        return downloadModel;
    }

    public static Notifier getNotifier() {
        if (notifier == null) {
            notifier = new MessagePresenter();
        }
        return notifier;
    }

    public static DownloadStateHandler getDownloadState() {
        if (downloadState == null) {
            downloadState = new DownloadStateHandler() {
            };
        }
        return downloadState;
    }

    public static PermissionSupport getPermissionSupport() {
        if (permissionSupport == null) {
            permissionSupport = new DefaultPermissionSupport();
        }
        return permissionSupport;
    }

    public static JSONObject getConfigJson() {
        if (eventHandler != null && eventHandler.getConfig() != null) {
            return eventHandler.getConfig();
        }

        return defaultConfig;
    }

    public static ErrorReporter getErrorReporter() {
        if (errorReporter == null) {
            errorReporter = new ErrorReporter() {
                @Override
                public void report(Throwable throwable, String message) {

                }
            };
        }
        return errorReporter;
    }

    public static String getDownloadDir() {
        try {
            // Goes through getContext, so a missing context throws and the catch below turns that
            // into null.
            int targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
            // 分区存储生效时使用应用专属下载目录
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && ((targetSdkVersion == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy())
                    || targetSdkVersion > Build.VERSION_CODES.Q)) {
                // Scoped storage case, e.g. running on API 29 with targetSdkVersion 29 and no
                // legacy flag, or with any targetSdkVersion above 29: the app-specific Downloads
                // directory is returned.
                return getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } else {
                // Legacy case: external storage root plus the configured folder name, with
                // "ByteDownload" used when the config has no default_save_dir_name.
                return Environment.getExternalStorageDirectory().getPath() + File.separator + getConfigJson().optString("default_save_dir_name", "ByteDownload");
            }
        } catch (Throwable e) {
            // Any failure, including a null from getExternalFilesDir, yields null, so callers must
            // handle a null directory.
            return null;
        }
    }
}

package app.download.task;

import ad.download.tracking.DownloadRequest;
import app.download.api.NativeDownloadModel;
import app.download.monitor.DownloadMonitor;
import app.download.response.DownloadComponentManager;
import app.download.sdk.core.downloader.listener.JsonStatusCallback;
import app.download.sdk.core.downloader.network.HttpConnection;
import app.download.settings.DownloadSettings;
import app.download.adtask.DownloadGlobals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The engine's flag test, SQL text builders and status and monitoring reports.
 */
public class DownloadUtils {

    /**
     * Tests a bit of the global flags from DownloadConfig.defaultFlags.
     */
    public static boolean hasFlag(int flag) {
        return (DownloadComponentManager.defaultFlags & flag) != 0;
    }

    /**
     * A record may be marked cancelled unless it has already finished or been cancelled.
     */
    public static boolean isCancelStatus(int status) {
        return status != -3 && status != -4;
    }

    /**
     * Writes "c1","c2",... for the given columns.
     */
    public static void appendColumns(StringBuilder builder, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('"').append(columns[i]).append('"');
        }
    }

    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(i > 0 ? ",?" : "?");
        }
    }

    /**
     * Writes "t"."c1"=? AND "t"."c2"=? for the given columns.
     */
    public static void appendColumnsEqualValue(StringBuilder builder, String quotedTable, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                builder.append(" AND ");
            }
            builder.append(quotedTable).append(".\"").append(columns[i]).append("\"=?");
        }
    }

    /**
     * Hands a status change to the global status monitor, when one is set.
     */
    public static void sendStatus(DownloadMonitor.DownloadListener monitor, DownloadInfo info, BaseException e, int status) {
        if (monitor != null && info != null) {
            monitor.onStatusChanged(info, e, status);
        }
    }

    /**
     * Hands an error of a task to its monitor as JSON.
     */
    public static void reportError(JsonStatusCallback callback, DownloadInfo info, BaseException e, int status) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("status", status);
            event.put("download_id", info == null ? 0 : info.getId());
            event.put("url", info == null ? null : info.url);
            event.put("error_code", e == null ? 0 : e.getErrorCode());
            event.put("error_msg", e == null ? null : e.errorMessage);
            callback.dispatch(event);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reports one request to the log sink: method, net lib, time taken, and the status or the
     * I/O failure.
     */
    public static void reportRequest(Object response, String url, String hostIp, long costMs, String method, int netLib, IOException e, DownloadInfo info) {
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("host_ip", hostIp);
            data.put("method", method);
            data.put("net_lib", netLib);
            data.put("cost_ms", costMs);
            if (response instanceof HttpConnection) {
                data.put("status_code", ((HttpConnection) response).getStatusCode());
            }
            if (e != null) {
                data.put("error", e.toString());
            }
            DownloadComponentManager.getDefaultLogSink().logInfo(info == null ? 0 : info.getId(), "download_request", data);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reports a chunk's read, write and flush times when the task's monitor_rw setting is on.
     */
    public static void recordChunkStats(DownloadSettings settings, DownloadInfo info, String url, HttpConnection connection, boolean cancelled, boolean paused, BaseException e, long bytes, long totalNs, boolean monitorRw, long readNs, long writeNs, long flushNs) {
        if (!monitorRw) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("url", url);
            data.put("bytes", bytes);
            data.put("total_ns", totalNs);
            data.put("read_ns", readNs);
            data.put("write_ns", writeNs);
            data.put("flush_ns", flushNs);
            data.put("cancelled", cancelled);
            data.put("paused", paused);
            data.put("error_code", e == null ? 0 : e.getErrorCode());
            DownloadComponentManager.getDefaultLogSink().logInfo(info.getId(), "download_io", data);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The settings of the download of an ad's record; the defaults without a record.
     */
    public static DownloadSettings getSettings(NativeDownloadModel model) {
        return model == null ? DownloadSettings.DEFAULT : DownloadSettings.getSettings(model.downloadId);
    }

    /**
     * Adds an ad's app link to an event.
     */
    public static void fillAppLinkJson(JSONObject json, NativeDownloadModel model) {
        PackageLookup.putJson(json, "open_url", model.openUrl);
        PackageLookup.putJson(json, "package_name", model.packageName);
    }

    /**
     * Opens an ad's app by its open URL: 1 when an activity takes the URL, 2 when there is no URL
     * or none takes it.
     */
    public static DownloadRequest tryOpenApp(String openUrl, NativeDownloadModel model) {
        if (TextUtils.isEmpty(openUrl)) {
            return new DownloadRequest(2);
        }
        Context context = DownloadGlobals.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return new DownloadRequest(2, "no activity for " + openUrl);
        }
        context.startActivity(intent);
        return new DownloadRequest(1);
    }

    /**
     * Opens an ad's app by its package: 3 when it is started, 4 when the package has no launcher
     * activity.
     */
    public static DownloadRequest tryOpenAppByPackageName(Context context, String packageName, NativeDownloadModel model) {
        Intent intent = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return new DownloadRequest(4, "no launcher activity in " + packageName);
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return new DownloadRequest(3);
    }
}

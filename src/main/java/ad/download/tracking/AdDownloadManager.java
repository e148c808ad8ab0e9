package ad.download.tracking;

import jsbridge.core.CrashUtils;
import sdk.download.lib.api.core.model.DownloadCallback;
import sdk.download.ad.api.core.model.DownloadModel;
import sdk.download.ad.api.core.model.NoopCallback;
import sdk.download.ad.api.core.model.NoopStatusListener;
import sdk.download.lib.api.core.model.StatusListener;
import sdk.download.ad.api.core.extra.AdExtra;
import app.download.api.NativeDownloadModel;
import sdk.download.ad.impl.TaskExecutor;
import app.install.monitor.ExceptionReporter;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdDownloadManager {

    public final ConcurrentHashMap<Long, DownloadModel> downloadModelMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Long, StatusListener> statusListenerMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Long, DownloadCallback> downloadCallbackMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Long, NativeDownloadModel> nativeModelMap = new ConcurrentHashMap<>();
    public volatile boolean nativePrefsInited = false;

    public static class Holder {
        public static AdDownloadManager instance = new AdDownloadManager();
    }
    /**
     * Runs once on the executor; the flag is rechecked under the class lock so concurrent calls
     * load only once.
     */
    public void preloadInfos() {
        TaskExecutor.Holder.instance.execute(new Runnable() {
            @Override
            public void run() {
                if (!nativePrefsInited) {
                    synchronized (AdDownloadManager.class) {
                        if (!nativePrefsInited) {
                            // putAll replaces any model with the same id that was saved before
                            // loading finished.
                            nativeModelMap.putAll(DownloadStore.Holder.instance.loadAll());
                            nativePrefsInited = true;
                        }
                    }
                }
            }
        }, true);
    }

    public DownloadModel getDownloadModel(long id) {
        return downloadModelMap.get(id);
    }

    /**
     * Lookup order: download id, then the "extra" id parsed from the JSON in extra, then
     * downloadUrl equal to url.
     */
    public NativeDownloadModel findInfoByDownload(DownloadInfo model) {
        if (model == null) return null;
        for (NativeDownloadModel info : nativeModelMap.values()) {
            if (info == null) continue;
            if (info.downloadId == model.getId()) {
                return info;
            }
        }
        if (!TextUtils.isEmpty(model.extra)) {
            try {
                JSONObject obj = new JSONObject(model.extra);
                long id = CrashUtils.optLong(obj, "extra");
                if (id != 0) {
                    for (NativeDownloadModel info : nativeModelMap.values()) {
                        if (info == null) continue;
                        if (info.id == id) {
                            return info;
                        }
                    }
                    // A nonzero extra id with no model is reported, then the URL comparison is
                    // still tried.
                    ExceptionReporter.Holder.instance.reportMessage(true, "getNativeModelByInfo");
                }
            } catch (Exception e) {
                // Unparsable JSON falls through to the URL comparison.
                e.printStackTrace();
            }
        }
        for (NativeDownloadModel info : nativeModelMap.values()) {
            if (info == null) continue;
            if (TextUtils.equals(info.downloadUrl, model.url)) {
                return info;
            }
        }
        return null;
    }

    public NativeDownloadModel findInfoByName(String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;
        for (NativeDownloadModel info : nativeModelMap.values()) {
            if (info != null && packageName.equals(info.packageName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Every model whose downloadUrl equals tag is renamed in place; the change is not persisted
     * here.
     */
    public Map<Long, NativeDownloadModel> renameByTag(String tag, String packageName) {

        Map<Long, NativeDownloadModel> map = new HashMap<>();
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(packageName)) return map;

        for (NativeDownloadModel info : nativeModelMap.values()) {
            if (info != null && TextUtils.equals(info.downloadUrl, tag)) {
                info.packageName = packageName;
                map.put(info.id, info);
            }
        }
        return map;
    }

    /**
     * A null listener is ignored and any earlier listener for the id stays.
     */
    public void putListener(long id, StatusListener listener) {
        if (listener != null) {
            statusListenerMap.put(id, listener);
        }
    }

    public void putCallback(long id, DownloadCallback callback) {
        if (callback != null) {
            downloadCallbackMap.put(id, callback);
        }
    }

    public void addDownloadModel(DownloadModel model) {
        if (model == null) return;
        downloadModelMap.put(model.getId(), model);
        if (model.getAdExtra() != null) {
            AdExtra adExtra = model.getAdExtra();
            model.getId();
            Objects.requireNonNull(adExtra);
            AdExtra logAdExtra = model.getAdExtra();
            model.getLogExtra();
            Objects.requireNonNull(logAdExtra);
        }
    }

    /**
     * Synchronized so concurrent saves reach the map and the store in the same order. A null model
     * throws.
     */
    public synchronized void saveInfo(NativeDownloadModel model) {
        nativeModelMap.put(model.id, model);
        DownloadStore.Holder.instance.save(model);
    }

    public NativeDownloadModel getInfo(long id) {
        return nativeModelMap.get(id);
    }

    /**
     * Missing listener or callback is replaced by a no-op so callers need no null check; the model
     * may still be null.
     */
    public DownloadBundle createBundle(long id) {
        DownloadBundle bundle = new DownloadBundle();
        bundle.id = id;
        bundle.modelApi = downloadModelMap.get(id);
        bundle.logExtra = statusListenerMap.get(id);
        if (bundle.logExtra == null) bundle.logExtra = new NoopStatusListener();
        bundle.eventRefer = downloadCallbackMap.get(id);
        if (bundle.eventRefer == null) bundle.eventRefer = new NoopCallback();
        return bundle;
    }
}

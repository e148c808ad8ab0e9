/*
 * Keeps per-id registries of ad download models, event configs, controllers and stored native
 * download records in concurrent maps, shared through Holder.instance. preloadInfos fills
 * nativeModelMap from DownloadStore once, on a background task. The lookups only scan what is
 * already in the map, so they can miss stored records until that load has run. saveInfo writes a
 * record to both the map and the store, while setPackageNameByUrl changes records only in memory.
 * createBundle gathers the model, config and controller registered under one id.
 */
package ad.download.tracking;

import jsbridge.core.CrashUtils;
import sdk.download.lib.api.core.model.DownloadController;
import sdk.download.ad.api.core.model.DownloadModel;
import sdk.download.ad.api.core.model.NoopController;
import sdk.download.ad.api.core.model.NoopEventConfig;
import sdk.download.lib.api.core.model.DownloadEventConfig;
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

    /**
     * Keyed by model id; addDownloadModel replaces any earlier model with the same id.
     */
    public final ConcurrentHashMap<Long, DownloadModel> downloadModelMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Long, DownloadEventConfig> eventConfigMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Long, DownloadController> controllerMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Long, NativeDownloadModel> nativeModelMap = new ConcurrentHashMap<>();
    /**
     * Volatile so the unlocked first check in preloadInfos sees a value set by another thread.
     */
    public volatile boolean nativePrefsInited = false;

    public static class Holder {
        public static AdDownloadManager instance = new AdDownloadManager();
    }
    public void preloadInfos() {
        TaskExecutor.Holder.instance.execute(new Runnable() {
            @Override
            public void run() {
                if (!nativePrefsInited) {
                    synchronized (AdDownloadManager.class) {
                        // The second check inside the lock keeps concurrent preloads from loading
                        // the store twice.
                        if (!nativePrefsInited) {
                            // putAll merges: records already saved under other ids stay, but a
                            // stored record with the same id overwrites the in-memory one.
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
        // First pass: a record whose downloadId equals the downloader's id wins over any extra or
        // URL match.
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
                // A zero result skips the id search, whether the key was missing or held 0.
                if (id != 0) {
                    for (NativeDownloadModel info : nativeModelMap.values()) {
                        if (info == null) continue;
                        if (info.id == id) {
                            return info;
                        }
                    }
                    // Reached only when extra named an id but no record had it; the search still
                    // falls through to the URL pass.
                    ExceptionReporter.Holder.instance.reportMessage(true, "getNativeModelByInfo");
                }
            } catch (Exception e) {
                // Malformed extra JSON is not fatal; the URL pass below still runs.
                e.printStackTrace();
            }
        }
        for (NativeDownloadModel info : nativeModelMap.values()) {
            if (info == null) continue;
            // TextUtils.equals treats two nulls as equal, so a download with a null url matches a
            // record with a null downloadUrl.
            if (TextUtils.equals(info.downloadUrl, model.url)) {
                return info;
            }
        }
        return null;
    }

    public NativeDownloadModel findInfoByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;
        // Map iteration order is unspecified, so with duplicate package names any one of the
        // records may be returned.
        for (NativeDownloadModel info : nativeModelMap.values()) {
            if (info != null && packageName.equals(info.packageName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Every model whose downloadUrl equals url takes the package name in place; the change is not
     * persisted here.
     */
    public Map<Long, NativeDownloadModel> setPackageNameByUrl(String url, String packageName) {

        // Callers always get a map, empty when either argument is empty or nothing matched.
        Map<Long, NativeDownloadModel> map = new HashMap<>();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) return map;

        for (NativeDownloadModel info : nativeModelMap.values()) {
            if (info != null && TextUtils.equals(info.downloadUrl, url)) {
                info.packageName = packageName;
                map.put(info.id, info);
            }
        }
        return map;
    }

    /**
     * A null config is ignored and any earlier config for the id stays.
     */
    public void putEventConfig(long id, DownloadEventConfig eventConfig) {
        if (eventConfig != null) {
            eventConfigMap.put(id, eventConfig);
        }
    }

    /**
     * Same rule as putEventConfig: a null controller leaves the earlier one for the id.
     */
    public void putController(long id, DownloadController controller) {
        if (controller != null) {
            controllerMap.put(id, controller);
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
     * Synchronized so the map update and the store write of concurrent saves are not interleaved;
     * model must be non-null or model.id throws before anything is written.
     */
    public synchronized void saveInfo(NativeDownloadModel model) {
        nativeModelMap.put(model.id, model);
        DownloadStore.Holder.instance.save(model);
    }

    /**
     * Returns null for ids not yet loaded by preloadInfos or saved through saveInfo.
     */
    public NativeDownloadModel getInfo(long id) {
        return nativeModelMap.get(id);
    }

    /**
     * Missing event config or controller is replaced by a no-op so callers need no null check; the model
     * may still be null.
     */
    public DownloadBundle createBundle(long id) {
        DownloadBundle bundle = new DownloadBundle();
        bundle.id = id;
        bundle.model = downloadModelMap.get(id);
        bundle.eventConfig = eventConfigMap.get(id);
        if (bundle.eventConfig == null) bundle.eventConfig = new NoopEventConfig();
        bundle.controller = controllerMap.get(id);
        if (bundle.controller == null) bundle.controller = new NoopController();
        return bundle;
    }
}

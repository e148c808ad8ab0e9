package ad.download;

import ad.download.tracking.AdDownloadManager;
import ad.download.tracking.InstalledAppCache;
import app.check.DownloadNotifier;
import app.download.EngineDriver;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.api.NativeDownloadModel;
import app.download.model.AppDetails;
import app.download.model.DownloadConfig;
import app.download.model.AdDownloadModel;
import app.download.task.DownloadEventManager;
import app.download.adtask.DownloadEventDispatcher;
import app.download.adtask.DownloadGlobals;
import app.download.adtask.DownloadTask;
import app.foreground.ForegroundMonitor;
import sdk.download.ad.api.base.config.DownloadStatusResult;
import sdk.download.ad.api.base.listener.TaskListener;
import sdk.download.ad.api.core.extra.AdExtra;
import sdk.download.ad.lib.MessageHandler;
import sdk.download.lib.api.core.info.SecurityInfo;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Does the ad SDK's part for the ad layer's example and tests, over an EngineDriver: inits the
 * layer on this test's application (its registries and the foreground monitor are static, so a new
 * test starts them afresh), registers an ad and starts its download with a DownloadEventDispatcher,
 * whose ad listener records what it hears.
 */
public final class AdDriver {
    public final EngineDriver engine;
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final Map<Long, DownloadEventDispatcher> dispatchers = new ConcurrentHashMap<>();

    public AdDriver() {
        this(new EngineDriver());
    }

    /**
     * Over an engine inited with its caller's config.
     */
    public AdDriver(EngineDriver engine) {
        this.engine = engine;
        DownloadGlobals.appContext = null;
        DownloadGlobals.initContext(engine.context);
        AdDownloadManager.Holder.instance = new AdDownloadManager();
        DownloadEventManager.getInstance().tasks.clear();
        InstalledAppCache.instance = null;
        ForegroundMonitor.Holder.instance.topActivityHash = 0;
        ForegroundMonitor.Holder.instance.foregroundState = -1;
    }

    /**
     * The SDK's model of an ad whose app is pkg, named name, downloaded from url.
     */
    public static AdModel model(long id, String pkg, String name, String url) {
        AdModel model = new AdModel();
        model.id = id;
        model.packageName = pkg;
        model.appName = name;
        model.downloadUrl = url;
        model.logExtra = "log-" + id;
        model.securityInfo = new SecurityInfo("demo://" + pkg, null, null);
        return model;
    }

    /**
     * The event hook the next downloads get (DownloadTask.eventHook), as the ad SDK sets it.
     */
    public DownloadOptions eventHook;

    /**
     * Registers the ad, puts its listener on the ad's task (key "ad-" + id), starts its download
     * into the engine's folder with a DownloadEventDispatcher for the ad and a DownloadNotifier,
     * and saves its native record. Returns the engine's task.
     */
    public net.jalvovia.download.DownloadTask start(AdModel model, String name) throws Exception {
        AdDownloadManager ads = AdDownloadManager.Holder.instance;
        ads.addDownloadModel(model);
        AppDetails config = new AppDetails();
        DownloadConfig controller = new DownloadConfig();
        ads.putEventConfig(model.id, config);
        ads.putController(model.id, controller);
        DownloadTask adTask = new DownloadTask("ad-" + model.id);
        adTask.listeners.put(1, new Listener(model.id, events));
        DownloadEventManager.getInstance().addTask(adTask);
        DownloadEventDispatcher dispatcher = new DownloadEventDispatcher(adTask);
        dispatcher.setAdId(model.id);
        dispatchers.put(model.id, dispatcher);

        net.jalvovia.download.DownloadTask task = engine.task(model.downloadUrl, name);
        task.infoBuilder.extra = new JSONObject().put("extra", model.id).toString();
        task.setMainTask(2, new DownloadEventDispatcher.DownloadHandler(new MessageHandler(Looper.getMainLooper(), dispatcher)));
        task.setNotificationTask((int) model.id, new DownloadNotifier(engine.context, (int) model.id, "download", name, name, null));
        task.eventHook = eventHook;
        engine.start(task);
        adTask.downloadInfo = task.downloadInfo;
        ads.saveInfo(new NativeDownloadModel(model, config, controller, task.getTaskId()));
        return task;
    }

    /**
     * Runs the main looper until the ad listener has heard an event starting with prefix.
     */
    public void await(String prefix) throws InterruptedException {
        EngineDriver.idleUntil(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    public static final class AdModel extends AdDownloadModel implements sdk.download.ad.api.core.model.DownloadModel {
        @Override
        public AdExtra getAdExtra() {
            return null;
        }
    }

    /**
     * The ad's TaskListener: records "event adId code [percent]".
     */
    public static final class Listener implements TaskListener {
        private final long adId;
        private final List<String> events;

        public Listener(long adId, List<String> events) {
            this.adId = adId;
            this.events = events;
        }

        private void add(String event, DownloadStatusResult result, String more) {
            events.add(event + " " + adId + (result == null ? "" : " " + result.code) + more);
        }

        public void onEmpty() {
            add("onEmpty", null, "");
        }

        public void onInstalled(DownloadStatusResult result) {
            add("onInstalled", result, "");
        }

        public void onSuccess(DownloadStatusResult result) {
            add("onSuccess", result, "");
        }

        public void onPaused(DownloadStatusResult result, int percent) {
            add("onPaused", result, " " + percent + "%");
        }

        public void onFailed(DownloadStatusResult result) {
            add("onFailed", result, "");
        }

        public void onProgress(DownloadStatusResult result, int percent) {
            add("onProgress", result, " " + percent + "%");
        }

        public void onRetry() {
            add("onRetry", null, "");
        }

        public void onNotify(DownloadStatusResult result) {
            add("onNotify", result, "");
        }
    }
}

/*
 * Acts as a process-wide registry for a download engine, keeping its shared services, executors
 * and callbacks in static fields. Most getters create a default on first use with double-checked
 * locking on the class, and initComponents fills every still-empty slot once after applyConfig has
 * copied in a DownloadConfig. Requests pass from requestWithFallback or executeWithFallback
 * through a net-lib order from getNetLibOrder, and each lib is tried in turn by sendGetRequest or
 * sendHeadRequest. Work goes to fixed-size cpu, mix, chunk and single-thread db pools, and the
 * runOn helpers decide per process whether a task runs inline instead. The context should arrive,
 * through the config or initAppContext, before initComponents registers its receiver on it.
 */
package app.download.response;

import app.download.task.DownloadUtils;
import app.download.common.SyncState;
import app.download.common.Tags;
import app.download.callback.LogSink;
import app.download.callback.ProgressReporter;
import app.download.sdk.core.downloader.listener.DownloadEventListener;
import app.download.sdk.core.downloader.listener.DownloadInfoHandler;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.listener.DownloadSettingsProvider;
import app.download.listener.SyncCallback;
import app.download.monitor.DownloadMonitor;
import app.download.service.handler.ConnectionResponse;
import app.download.service.handler.DefaultChunkSizeProvider;
import app.download.service.handler.DefaultHttpService;
import app.download.service.handler.DefaultLongToIntConverter;
import app.download.service.handler.DefaultServiceHost;
import app.download.service.handler.DefaultTaskCache;
import app.download.service.handler.DownloadCache;
import app.download.service.handler.DownloadServiceHost;
import app.download.service.handler.DownloadTaskCache;
import app.download.service.handler.EngineHolder;
import app.download.service.handler.HeadRequestFetcher;
import app.download.service.handler.TaskKeyGenerator;
import app.download.adapter.IoUtils;
import app.download.settings.DownloadSettings;
import app.download.runner.NamedThreadFactory;
import app.foreground.ForegroundMonitor;
import app.download.log.DownloadLogger;
import app.dns.ChunkTask;
import app.dns.DnsResolver;
import app.dns.HeadHttpService;
import app.dns.HttpResponse;
import app.dns.HttpService;
import app.util.text.StringFormatHelper;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadReceiver;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.json.JSONObject;

public class DownloadComponentManager {

    public static volatile HostCallback hostCallback;
    public static volatile Context appContext;
    public static volatile DownloadStore downloadStore;
    public static volatile TaskKeyGenerator taskKeyGenerator;
    public static volatile LongToIntConverter longToIntConverter;
    public static volatile DownloadTaskCache taskCache;
    public static volatile NotificationInfo notifier;
    public static volatile ServiceHost serviceHost;
    public static volatile ServiceHost secondaryServiceHost;
    public static volatile HttpService customHttpService;
    public static volatile HeadHttpService customHeadHttpService;
    public static volatile HttpService defaultHttpService;
    public static volatile DownloadFeature downloadFeature;
    public static volatile HeadHttpService defaultHeadHttpService;
    public static volatile ExecutorService cpuExecutor;
    public static volatile ExecutorService customDownloadExecutor;
    public static volatile ExecutorService customCpuExecutor;
    public static volatile ExecutorService mixExecutor;
    public static volatile ExecutorService customMixExecutor;
    public static volatile DownloadReceiver downloadReceiver;
    public static volatile ExecutorService chunkExecutor;
    public static volatile ExecutorService dbExecutor;
    public static volatile ExecutorService okHttpExecutor;
    public static volatile ExecutorService networkExecutor;
    public static volatile ExecutorService fileExecutor;
    public static volatile DownloadMonitor.DownloadListener queueMsg;
    public static volatile ConnectionResponse connectionResponse;
    public static volatile ProgressReporter progressReporter;
    public static volatile ChunkSizeProvider chunkSizeProvider;
    public static volatile DownloadSettingsProvider settingsProvider;
    public static volatile DnsResolver dnsResolver;
    /**
     * Clamped by initComponents: a value of 0 or less, or one above cpuThreadCount, becomes
     * cpuThreadCount, so with 8 cores 0 or 12 becomes 9 while 4 is kept.
     */
    public static int maxDownloadPoolSize;
    public static volatile ReaderFactory readerFactory;
    /**
     * Recomputed by setHttpService from customHttpService, so it stays true after a later call
     * passes null.
     */
    public static boolean hasCustomHttpService;
    /**
     * applyConfig replaces it only with a non-zero config value, so a config with 0 keeps the
     * earlier flags.
     */
    public static int defaultFlags;
    public static LogSink logSink;
    public static volatile List<DownloadEventListener> pendingDownloads = new ArrayList<>();
    /**
     * initComponents compares this flag's value at entry with its value after applyConfig to
     * decide whether to flush the engine.
     */
    public static volatile boolean downloadInMultiProcess = false;
    public static volatile OkHttpClient okHttpClient = null;
    /**
     * Filled by applyConfig under its own lock, and only while it is still empty, so the first
     * non-empty listener list wins.
     */
    public static final List<DownloadInfoHandler> infoHandlers = new ArrayList<>();
    /**
     * Set only after registerReceiver succeeds; a failure leaves it false.
     */
    public static boolean receiverRegistered = false;
    /**
     * With 8 cores: cpu 9, chunk 17 and mix 9 threads. The database has one, so its writes (a
     * chunk list's delete, then its inserts) keep their order.
     */
    public static final int cpuThreadCount = Runtime.getRuntime().availableProcessors() + 1;
    public static final int chunkThreadCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
    public static final int mixThreadCount = DownloadComponentManager.cpuThreadCount;
    public static final int dbThreadCount = 1;
    public static int bufferSize = 8192;
    /**
     * Guarded by its own monitor; dispatchSyncState empties it after delivering SYNC_SUCCESS.
     */
    public static final List<SyncCallback> syncCallbacks = new ArrayList<>();
    public static final List<DownloadListener> downloadListeners = new ArrayList<>();
    /**
     * Overwritten by every non-null config passed to applyConfig, including with false.
     */
    public static boolean enabled = true;
    public static boolean notAutoBootService = false;
    /**
     * Set only at the very end of initComponents, so an exception thrown earlier leaves it false
     * and a later call runs the setup again.
     */
    public static volatile boolean componentInit = false;

    /**
     * A null info maps to id 0 without consulting the key generator.
     */
    public static int generateTaskId(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return 0;
        }
        // Otherwise the id depends only on url and savePath, so two infos that share both get the
        // same id.
        return generateTaskId(downloadInfo.url, downloadInfo.savePath);
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the generator exists, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static TaskKeyGenerator getTaskKeyGenerator() {
        if (taskKeyGenerator == null) {
            synchronized (DownloadComponentManager.class) {
                if (taskKeyGenerator == null) {
                    taskKeyGenerator = new TaskKeyGenerator();
                }
            }
        }
        return taskKeyGenerator;
    }

    public static DownloadTaskCache getTaskCache() {
        if (taskCache == null) {
            synchronized (DownloadComponentManager.class) {
                if (taskCache == null) {
                    taskCache = new DefaultTaskCache();
                }
            }
        }
        return taskCache;
    }

    /**
     * Falls back to Tags.defaultSettings when there is no provider or it returns null; the
     * provider is queried twice when it is present.
     */
    public static JSONObject getSettingsJson() {
        return (settingsProvider == null || settingsProvider.getSettings() == null) ? Tags.defaultSettings : settingsProvider.getSettings();
    }

    /**
     * Only fills the brand fields when none is set yet, using a fixed name and its upper-case
     * form.
     */
    public static void initDeviceBrand() {
        if (TextUtils.isEmpty(Tags.romName)) {
            Tags.romName = "oppo";
            Tags.romNameUpperCase = Tags.romName.toUpperCase();
        }
    }

    /**
     * Synchronized like initAppContext, so a reader sees the context only after it has been fully
     * assigned.
     */
    public static synchronized Context getAppContext() {
        return appContext;
    }

    public static ReaderFactory getStorage() {
        if (readerFactory == null) {
            synchronized (DownloadComponentManager.class) {
                if (readerFactory == null) {
                    readerFactory = new ReaderFactory.DefaultImpl();
                }
            }
        }
        return readerFactory;
    }

    /**
     * Lazily creates a sink whose two methods discard every message, so callers can log without a
     * null check.
     */
    public static LogSink getDefaultLogSink() {
        if (logSink == null) {
            logSink = new LogSink() {
                @Override
                public void logInfo(int i, String str, JSONObject jSONObject) {
                }

                @Override
                public void logWarn(int i, String str, JSONObject jSONObject) {
                }
            };
        }
        return logSink;
    }

    public static boolean hasAppHost() {
        return hostCallback != null;
    }

    /**
     * Delegates to the lazily created generator, so the id for a given url and save path comes
     * from generateKeyHash alone.
     */
    public static int generateTaskId(String url, String savePath) {
        TaskKeyGenerator keyGenerator = getTaskKeyGenerator();
        if (keyGenerator == null) {
            return 0;
        }
        return keyGenerator.generateKeyHash(url, savePath);
    }

    /**
     * Tries each lib in getNetLibOrder(i) and returns the first result that does not throw, even a
     * null one. If every attempt throws, the last exception is rethrown unchecked.
     */
    public static HttpResponse executeWithFallback(String str, List<HttpHeader> list, int i, boolean z, DownloadInfo downloadInfo) {
        Exception exc = null;
        for (int i2 : getNetLibOrder(i)) {
            try {
                return sendHeadRequest(str, list, i2, z, downloadInfo);
            } catch (Exception e) {
                exc = e;
            }
        }
        // getNetLibOrder never returns an empty array, so the loop always returns or records an
        // exception before reaching here.
        if (exc != null) {
            throw sneakyThrow(exc);
        }
        return null;
    }

    /**
     * Lib 1 uses customHttpService and any other value uses the lazily created default. When z is
     * set, the elapsed time and outcome are sent to DownloadUtils.reportRequest on both success
     * and failure before the result is returned or the failure rethrown.
     */
    public static ChunkTask sendGetRequest(int i, String str, String str2, List<HttpHeader> list, int i2, boolean z, DownloadInfo downloadInfo) {
        HttpService httpService;
        long currentTimeMillis = 0;
        if (i2 == 1) {
            httpService = customHttpService;
        } else {
            httpService = getDefaultHttpService();
        }
        // Only the custom slot can be empty here, because getDefaultHttpService always creates a
        // service; the 1022 error carries the lib number in its message.
        if (httpService == null) {
            throw sneakyThrow(new BaseException(1022, new IOException(StringFormatHelper.concatInt("httpService not exist, netLib = ", i2))));
        }
        ChunkTask downloadWithConnection;
        try {
            // The start time is read only when reporting, so with z false the timing values are
            // never used.
            if (z) {
                currentTimeMillis = System.currentTimeMillis();
            }
            downloadWithConnection = httpService.downloadWithConnection(i, str, list);
        } catch (Throwable th) {
            if (z) {
                // Only I/O failures are passed on to the report.
                DownloadUtils.reportRequest(null, str, str2, System.currentTimeMillis() - currentTimeMillis, "get", i2, th instanceof IOException ? (IOException) th : null, downloadInfo);
            }
            throw sneakyThrow(th);
        }
        if (z) {
            DownloadUtils.reportRequest(downloadWithConnection, str, str2, System.currentTimeMillis() - currentTimeMillis, "get", i2, null, downloadInfo);
        }
        return downloadWithConnection;
    }

    /**
     * Plain GET with no host IP, no reporting and no info, so mode 0 gives the custom-then-default
     * order unless z forces the custom lib only.
     */
    public static ChunkTask requestGet(boolean z, int i, String str, List<HttpHeader> list) throws BaseException {
        return requestWithFallback(z, i, str, null, list, 0, false, null);
    }

    /**
     * Picks a net-lib mode and then tries each lib in that order, skipping a null result as well
     * as a thrown one. Example: an empty str2 with z false gives mode 2, meaning the custom lib
     * only; a non-empty str2 gives mode 1, the default lib only.
     */
    public static ChunkTask requestWithFallback(boolean z, int i, String str, String str2, List<HttpHeader> list, int i2, boolean z2, DownloadInfo downloadInfo) {
        List<HttpHeader> list2;
        // With no host IP, z true keeps the caller's mode i2 and z false forces mode 2.
        if (TextUtils.isEmpty(str2)) {
            if (!z) {
                list2 = list;
                i2 = 2;
            }
            list2 = list;
        } else {
            // The host IP header is appended to the caller's own list when one is given, so that
            // list is changed for the caller too; a null list is replaced by a new one.
            list2 = list == null ? new ArrayList<>() : list;
            list2.add(new HttpHeader("ss_d_request_host_ip_114", str2));
            i2 = 1;
        }
        Exception exc = null;
        for (int i3 : getNetLibOrder(i2)) {
            try {
                ChunkTask sendGetRequest = sendGetRequest(i, str, str2, list2, i3, z2, downloadInfo);
                // A null response moves on to the next lib instead of ending the loop.
                if (sendGetRequest != null) {
                    return sendGetRequest;
                }
            } catch (Exception e) {
                exc = e;
                if (downloadInfo != null && downloadInfo.isDeltaUpdate()) {
                    Objects.requireNonNull(getStorage());
                }
            }
        }
        // When an earlier lib threw and a later one returned null, this still rethrows the earlier
        // exception; null is returned only when no attempt threw.
        if (exc != null) {
            throw sneakyThrow(exc);
        }
        return null;
    }

    /**
     * Only the first non-null context takes effect, and the application context is stored rather
     * than the one passed in.
     */
    public static synchronized void initAppContext(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
            ForegroundMonitor foregroundChecker = ForegroundMonitor.Holder.instance;
            Context context2 = appContext;
            // Lifecycle callbacks are registered only when the stored context is an Application,
            // and the second check under the monitor's lock stops them from being registered
            // twice.
            if (foregroundChecker.application == null && (context2 instanceof Application)) {
                synchronized (foregroundChecker) {
                    if (foregroundChecker.application == null) {
                        (foregroundChecker.application = (Application) context2)
                                .registerActivityLifecycleCallbacks(foregroundChecker.lifecycleCallbacks);
                    }
                }
            }
        }
    }

    /**
     * Runs every non-null callback while holding the list's lock, so registration cannot change
     * the list mid-iteration. SYNC_START calls onSyncStart, SYNC_SUCCESS calls onSyncSuccess, and
     * other states call nothing.
     */
    public static void dispatchSyncState(SyncState syncState) {
        List<SyncCallback> list = syncCallbacks;
        synchronized (list) {
            for (SyncCallback syncCallback : list) {
                if (syncCallback != null) {
                    if (syncState == SyncState.SYNC_START) {
                        syncCallback.onSyncStart();
                    } else if (syncState == SyncState.SYNC_SUCCESS) {
                        syncCallback.onSyncSuccess();
                    }
                }
            }
            // Clearing after success means each callback hears of a success at most once and must
            // register again for the next sync.
            if (syncState == SyncState.SYNC_SUCCESS) {
                syncCallbacks.clear();
            }
        }
    }

    /**
     * Besides storing the feature, it asks the store to schedule a resume, but only when the store
     * is the built-in DownloadCache.
     */
    public static synchronized void setNetworkMonitor(DownloadFeature feature) {
        downloadFeature = feature;
        if (downloadStore instanceof DownloadCache) {
            ((DownloadCache) downloadStore).scheduleResume();
        }
    }

    /**
     * A second call only logs a warning and returns, so a config passed later is ignored,
     * applyConfig included.
     */
    public static synchronized void initComponents(DownloadConfig downloadConfig) {
        if (componentInit) {
            DownloadLogger.w("DownloadComponentManager", "component has init");
            return;
        }
        // The flag is captured before applyConfig runs so the multi-process check below can tell
        // whether it turned on during this call.
        boolean z = downloadInMultiProcess;
        applyConfig(downloadConfig);
        if (downloadStore == null) {
            downloadStore = new DownloadCache();
        }
        if (serviceHost == null) {
            serviceHost = new DownloadServiceHost();
        }
        if (secondaryServiceHost == null && hostCallback != null) {
            Objects.requireNonNull((DefaultServiceCreator) hostCallback);
            secondaryServiceHost = new DefaultServiceHost();
        }
        if (taskKeyGenerator == null) {
            taskKeyGenerator = new TaskKeyGenerator();
        }
        if (taskCache == null) {
            taskCache = new DefaultTaskCache();
        }
        if (longToIntConverter == null) {
            longToIntConverter = new DefaultLongToIntConverter();
        }
        if (connectionResponse == null) {
            connectionResponse = new ConnectionResponse();
        }
        if (chunkSizeProvider == null) {
            chunkSizeProvider = new DefaultChunkSizeProvider();
        }
        // Example with 8 cores: cpuThreadCount is 9, so a pool size of 0, -1 or 12 becomes 9,
        // while 5 stays 5.
        int i = maxDownloadPoolSize;
        if (i <= 0 || i > cpuThreadCount) {
            maxDownloadPoolSize = cpuThreadCount;
        }
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
        }
        // If appContext is still null, registerReceiver throws; the Throwable is caught and
        // printed, and the flag stays false.
        if (!receiverRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                appContext.registerReceiver(downloadReceiver, intentFilter);
                receiverRegistered = true;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // The engine is flushed only when multi-process mode turned on during this call and this
        // is not a sub-process.
        if (downloadInMultiProcess && !z && !IoUtils.isSubProcess()) {
            EngineHolder.getInstance(true).flush();
        } else if (IoUtils.isMainProcess()) {
            // In the main process, the process context setup runs on the download executor instead
            // of on the calling thread.
            ExecutorService downloadExecutor = getDownloadExecutor();
            if (downloadExecutor != null) {
                downloadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Context context = DownloadComponentManager.getAppContext();
                        if (context != null) {
                            IoUtils.initProcessContext(context);
                        }
                    }
                });
            }
        } else {
            // In a process that is neither the main process nor covered by the flush branch, the
            // setup runs inline.
            Context context = getAppContext();
            if (context != null) {
                IoUtils.initProcessContext(context);
            }
        }
        initDeviceBrand();
        componentInit = true;
    }

    /**
     * A null argument leaves the current custom service in place, and the flag is recomputed in
     * both cases.
     */
    public static void setHttpService(HttpService httpService) {
        if (httpService != null) {
            customHttpService = httpService;
        }
        hasCustomHttpService = customHttpService != null;
    }

    /**
     * Each setting overrides the current one only when the config supplies a non-null or non-zero
     * value, except enabled, which is always copied. A null config changes nothing.
     */
    public static void applyConfig(DownloadConfig downloadConfig) {
        if (downloadConfig != null) {
            Context context = downloadConfig.context;
            if (context != null) {
                initAppContext(context);
            }
            NotificationInfo downloadNotifier = downloadConfig.notifier;
            if (downloadNotifier != null) {
                notifier = downloadNotifier;
            }
            HttpService httpService = downloadConfig.downloadHandler;
            if (httpService != null) {
                setHttpService(httpService);
            }
            if (!downloadConfig.listeners.isEmpty()) {
                List<DownloadInfoHandler> list = downloadConfig.listeners;
                List<DownloadInfoHandler> handlers = infoHandlers;
                // The emptiness check happens before the lock is taken, and handlers are added
                // only when none are present yet.
                if (handlers.isEmpty()) {
                    synchronized (handlers) {
                        handlers.addAll(list);
                    }
                }
            }
            int flags = downloadConfig.defaultFlags;
            if (flags != 0) {
                defaultFlags = flags;
            }
            DownloadSettingsProvider provider = downloadConfig.fileHandler;
            // The provider is assigned before loadGlobalSettings runs, so getSettingsJson already
            // returns this provider's JSON when loading starts.
            if (provider != null) {
                settingsProvider = provider;
                DownloadSettings.loadGlobalSettings();
            }
            enabled = downloadConfig.enabled;
        }
    }

    // 0 selects the default net lib, 1 the custom one.
    public static int[] getNetLibOrder(int i) {
        // Mode 1 gives {0}, the default lib only; 2 gives {1}, the custom lib only; 3 gives {0,
        // 1}; any other value, such as 0, gives {1, 0}, custom first.
        return i != 1 ? i != 2 ? i != 3 ? new int[]{1, 0} : new int[]{0, 1} : new int[]{1} : new int[]{0};
    }

    /**
     * With z set, a task in a non-main process runs on the calling thread; in every other case it
     * is queued on the cpu pool.
     */
    public static void runOnExecutor(Runnable runnable, boolean z) {
        if (z && !IoUtils.isMainProcess()) {
            runnable.run();
        } else {
            getCpuExecutor().execute(runnable);
        }
    }

    /**
     * Mirrors sendGetRequest for HEAD requests: lib 1 uses customHeadHttpService and any other lib
     * uses the lazily created HeadRequestFetcher, with optional timing reports tagged "head".
     */
    public static HttpResponse sendHeadRequest(String str, List<HttpHeader> list, int i, boolean z, DownloadInfo downloadInfo) {
        HeadHttpService headHttpService;
        if (i == 1) {
            headHttpService = customHeadHttpService;
        } else {
            headHttpService = getHeadHttpService();
        }
        // Only the custom head slot can be empty here, because getHeadHttpService always creates a
        // service.
        if (headHttpService == null) {
            throw sneakyThrow(new BaseException(1022, new IOException(StringFormatHelper.concatInt("httpService not exist, netLib = ", i))));
        }
        long j2 = 0;
        HttpResponse openConnection;
        try {
            if (z) {
                j2 = System.currentTimeMillis();
            }
            openConnection = headHttpService.openConnection(str, list);
        } catch (Throwable th) {
            if (z) {
                // Only I/O failures are passed on to the report.
                DownloadUtils.reportRequest(null, str, null, System.currentTimeMillis() - j2, "head", i, th instanceof IOException ? (IOException) th : null, downloadInfo);
            }
            throw sneakyThrow(th);
        }
        if (z) {
            DownloadUtils.reportRequest(openConnection, str, null, System.currentTimeMillis() - j2, "head", i, null, downloadInfo);
        }
        return openConnection;
    }

    /**
     * Outside the main process the task runs inline; in the main process it goes to the single db
     * thread, so tasks run in the order they were submitted.
     */
    public static void runOnDbExecutor(Runnable runnable) {
        if (!IoUtils.isMainProcess()) {
            runnable.run();
        } else {
            getDbExecutor().execute(runnable);
        }
    }

    /**
     * Double-checked lazy creation of the default HEAD fetcher, which is used for every lib other
     * than 1.
     */
    public static HeadHttpService getHeadHttpService() {
        if (defaultHeadHttpService == null) {
            synchronized (DownloadComponentManager.class) {
                if (defaultHeadHttpService == null) {
                    defaultHeadHttpService = new HeadRequestFetcher();
                }
            }
        }
        return defaultHeadHttpService;
    }

    public static HttpService getDefaultHttpService() {
        if (defaultHttpService == null) {
            synchronized (DownloadComponentManager.class) {
                if (defaultHttpService == null) {
                    defaultHttpService = new DefaultHttpService();
                }
            }
        }
        return defaultHttpService;
    }

    /**
     * The remote setting wins when present; otherwise the default is 1 or 0 taken from
     * notAutoBootService, and any value above 0 disables auto boot.
     */
    public static boolean isAutoBootServiceDisabled() {
        return DownloadSettings.DEFAULT.getInt("switch_not_auto_boot_service", notAutoBootService ? 1 : 0) > 0;
    }

    /**
     * A custom download executor, once set, replaces the cpu pool for download work.
     */
    public static ExecutorService getDownloadExecutor() {
        return customDownloadExecutor != null ? customDownloadExecutor : getCpuExecutor();
    }

    public static ExecutorService getCpuExecutor() {
        if (cpuExecutor == null) {
            synchronized (DownloadComponentManager.class) {
                if (cpuExecutor == null) {
                    // Core and maximum sizes are equal and the queue is unbounded, so extra tasks
                    // wait in the queue instead of adding threads or being rejected.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(cpuThreadCount, cpuThreadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("DownloadThreadPool-cpu-fixed", true));
                    try {
                        // With core threads allowed to time out, an idle pool drops to zero
                        // threads after 15 seconds and recreates them on the next task.
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    cpuExecutor = threadPoolExecutor;
                }
            }
        }
        return cpuExecutor;
    }

    /**
     * Built the same way as the cpu pool, with mixThreadCount threads.
     */
    public static ExecutorService getMixExecutor() {
        if (mixExecutor == null) {
            synchronized (DownloadComponentManager.class) {
                if (mixExecutor == null) {
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(mixThreadCount, mixThreadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("DownloadThreadPool-mix-fixed", true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    mixExecutor = threadPoolExecutor;
                }
            }
        }
        return mixExecutor;
    }

    /**
     * Built the same way, with chunkThreadCount threads, which is twice the core count plus one.
     */
    public static ExecutorService getChunkExecutor() {
        if (chunkExecutor == null) {
            synchronized (DownloadComponentManager.class) {
                if (chunkExecutor == null) {
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(chunkThreadCount, chunkThreadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("DownloadThreadPool-chunk-fixed", true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    chunkExecutor = threadPoolExecutor;
                }
            }
        }
        return chunkExecutor;
    }

    /**
     * Same default DownloadCache that initComponents would create, so calling this before
     * initComponents leaves that slot already filled.
     */
    public static DownloadStore getDownloadStore() {
        if (downloadStore == null) {
            synchronized (DownloadComponentManager.class) {
                if (downloadStore == null) {
                    downloadStore = new DownloadCache();
                }
            }
        }
        return downloadStore;
    }

    /**
     * One thread drains an unbounded queue in order, which keeps database writes in the order they
     * were submitted.
     */
    public static ExecutorService getDbExecutor() {
        if (dbExecutor == null) {
            synchronized (DownloadComponentManager.class) {
                if (dbExecutor == null) {
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(dbThreadCount, dbThreadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("DownloadThreadPool-db-fixed", true));
                    try {
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    dbExecutor = threadPoolExecutor;
                }
            }
        }
        return dbExecutor;
    }

    /**
     * The client is built once and cached, so okHttpExecutor must be set before the first call for
     * its dispatcher to take effect.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (DownloadComponentManager.class) {
                if (okHttpClient == null) {
                    okHttpClient = createOkHttpBuilder().build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Returns a fresh builder each call, with 30-second connect, read and write timeouts, retry on
     * connection failure, redirects followed, and HTTP/1.1 as the only protocol.
     */
    public static OkHttpClient.Builder createOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        builder.connectTimeout(30000L, unit).readTimeout(30000L, unit).writeTimeout(30000L, unit)
                .retryOnConnectionFailure(true).followRedirects(true)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));
        // Without an executor set, OkHttp's own default dispatcher is kept.
        if (okHttpExecutor != null) {
            builder.dispatcher(new Dispatcher(okHttpExecutor));
        }
        return builder;
    }

    /**
     * Same DownloadServiceHost default that initComponents installs, created here if it is asked
     * for first.
     */
    public static ServiceHost getPrimaryTaskHook() {
        if (serviceHost == null) {
            synchronized (DownloadComponentManager.class) {
                if (serviceHost == null) {
                    serviceHost = new DownloadServiceHost();
                }
            }
        }
        return serviceHost;
    }

    /**
     * Unlike initComponents, this creates the secondary host even when hostCallback is null,
     * because the cast of null passes requireNonNull only if nothing else fails first.
     */
    public static ServiceHost getSecondaryTaskHook() {
        if (secondaryServiceHost == null) {
            synchronized (DownloadComponentManager.class) {
                if (secondaryServiceHost == null) {
                    Objects.requireNonNull((DefaultServiceCreator) hostCallback);
                    secondaryServiceHost = new DefaultServiceHost();
                }
            }
        }
        return secondaryServiceHost;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The return type is RuntimeException so that callers can write throw sneakyThrow(e) and
        // the compiler treats the path as ending, while T is inferred as an unchecked type and the
        // cast is erased.
        throw (T) throwable;
    }

    public interface HostCallback {
        interface Listener {
            Context getAppContext();

            String getExternalFilesDir();
        }
    }
}

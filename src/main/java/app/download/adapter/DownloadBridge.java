package app.download.adapter;

import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.impl.listener.DownloadCallback;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.sdk.downloader.core.ipc.DownloadInfoService;
import app.download.sdk.downloader.core.ipc.ErrorService;
import app.download.sdk.downloader.core.ipc.Fetcher;
import app.download.sdk.downloader.core.ipc.IndexService;
import app.download.sdk.downloader.core.ipc.JsonStatusService;
import app.download.sdk.downloader.core.ipc.ListenerService;
import app.download.sdk.downloader.core.ipc.ProgressService;
import app.download.sdk.downloader.core.ipc.RemoteDownloadListener;
import app.download.sdk.downloader.core.ipc.RemoteListener;
import app.download.sdk.downloader.core.ipc.SegmentInfo;
import app.download.sdk.downloader.core.ipc.ServiceStatus;
import app.download.sdk.downloader.core.ipc.SpeedStats;
import net.jalvovia.download.DownloadTask;
import net.jalvovia.download.DownloadTaskList;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadBridge {

    /**
     * Bound to the main looper and shared by every stub that wrapCallback builds with mainTask
     * true. Runnables posted here run later, one at a time, on the main thread, in the order they
     * were posted.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns a local listener that forwards each callback to the remote listener. If a call fails
     * with RemoteException, for example because the peer process has died, the trace is printed
     * and the callback returns normally. The local caller therefore never learns that delivery
     * failed.
     */
    public static DownloadListener wrapListener(RemoteListener listener){

        if(listener == null)
            return null;

        // A DownloadCallback is built rather than a plain DownloadListener so that onStatusChanged
        // is forwarded too. Every override below makes one remote call and handles failure the
        // same way.
        return new DownloadCallback(){

            @Override
            public void onStart(DownloadInfo downloadInfo) {
                try {
                    listener.onStart(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(DownloadInfo downloadInfo) {
                try {
                    listener.onSuccess(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(DownloadInfo downloadInfo, BaseException ex) {
                try {
                    listener.onFailure(downloadInfo, ex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(DownloadInfo downloadInfo, BaseException ex) {
                try {
                    listener.onRetry(downloadInfo, ex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(DownloadInfo downloadInfo) {
                try {
                    listener.onPause(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(DownloadInfo downloadInfo) {
                try {
                    listener.onCancel(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnected(DownloadInfo downloadInfo) {
                try {
                    listener.onConnected(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusError(DownloadInfo downloadInfo, BaseException ex) {
                try {
                    listener.onStatusError(downloadInfo, ex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdle(DownloadInfo downloadInfo) {
                try {
                    listener.onIdle(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpdate(DownloadInfo downloadInfo) {
                try {
                    listener.onUpdate(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRestart(DownloadInfo downloadInfo) {
                try {
                    listener.onRestart(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusChanged(DownloadInfo downloadInfo) {
                try {
                    listener.onStatusChanged(downloadInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Exposes a local DownloadOptions as a Binder stub. Each incoming call goes straight to the
     * options object on whatever thread delivers the transaction, with no thread switch.
     */
    public static RemoteDownloadListener toRemoteListener(DownloadOptions options){

        if(options == null)
            return null;

        return new RemoteDownloadListener.Stub(){

            @Override
            public void onEvent(int callbackType, DownloadInfo ex, String url, String extras) {
                options.onEvent(callbackType, ex, url, extras);
            }

            @Override
            public boolean check(boolean urlOpened) {
                return options.check(urlOpened);
            }

            @Override
            public String getKey() {
                return options.getKey();
            }
        };
    }

    /**
     * Inverse of toRemoteListener. When the remote call fails, onEvent does nothing, check returns
     * false and getKey returns null, so callers must accept those values as defaults.
     */
    public static DownloadOptions toLocalListener(RemoteDownloadListener remote){

        if(remote == null)
            return null;

        return new DownloadOptions() {
            @Override
            public void onEvent(int callbackType, DownloadInfo info, String extra, String extraOut) {
                try {
                    remote.onEvent(callbackType, info, extra, extraOut);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean check(boolean openUrl) {
                // Stays false if the remote call throws, so check(true) against a dead peer
                // reports false.
                boolean ret = false;
                try {
                    ret = remote.check(openUrl);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            public String getKey() {
                // Stays null if the remote call throws.
                String key = null;
                try {
                    key = remote.getKey();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return key;
            }
        };
    }

    /**
     * Exposes a local listener as a Binder stub. When mainTask is true, each event is posted to
     * mainHandler, so the listener runs on the main thread after this method returns, in arrival
     * order. When it is false, the listener runs synchronously on the calling thread.
     */
    public static RemoteListener wrapCallback(DownloadListener listener, boolean mainTask){

        if(listener == null)
            return null;

        return new RemoteListener.Stub() {

            @Override
            public void onStatusChanged(DownloadInfo info) {
                // Only a DownloadCallback receives onStatusChanged. For any other DownloadListener
                // the event is dropped, whatever mainTask is.
                if(listener instanceof DownloadCallback){
                    DownloadCallback callback = (DownloadCallback) listener;
                    if(mainTask){
                        // The Runnable captures the effectively final info and callback, so the
                        // posted call sees the same objects that arrived with the event.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStatusChanged(info);
                            }
                        });
                    }else {
                        callback.onStatusChanged(info);
                    }
                }
            }

            @Override
            public void onUpdate(DownloadInfo info) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdate(info);
                        }
                    });
                }else {
                    listener.onUpdate(info);
                }
            }

            @Override
            public void onRestart(DownloadInfo info) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRestart(info);
                        }
                    });
                }else {
                    listener.onRestart(info);
                }
            }

            @Override
            public void onConnected(DownloadInfo info) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConnected(info);
                        }
                    });
                }else {
                    listener.onConnected(info);
                }
            }

            @Override
            public void onIdle(DownloadInfo info) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIdle(info);
                        }
                    });
                }else {
                    listener.onIdle(info);
                }
            }

            @Override
            public void onFailure(DownloadInfo info, BaseException ex) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(info, ex);
                        }
                    });
                }else {
                    listener.onFailure(info, ex);
                }
            }

            @Override
            public void onRetry(DownloadInfo info, BaseException ex) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRetry(info, ex);
                        }
                    });
                }else {
                    listener.onRetry(info, ex);
                }
            }

            @Override
            public void onPause(DownloadInfo info) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPause(info);
                        }
                    });
                }else {
                    listener.onPause(info);
                }
            }

            @Override
            public void onCancel(DownloadInfo info) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel(info);
                        }
                    });
                }else {
                    listener.onCancel(info);
                }
            }

            @Override
            public void onStatusError(DownloadInfo info, BaseException ex) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStatusError(info, ex);
                        }
                    });
                }else {
                    listener.onStatusError(info, ex);
                }
            }

            @Override
            public void onSuccess(DownloadInfo info) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(info);
                        }
                    });
                }else {
                    listener.onSuccess(info);
                }
            }

            @Override
            public void onStart(DownloadInfo info) {
                if(mainTask){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(info);
                        }
                    });
                }else {
                    listener.onStart(info);
                }
            }

            // The id is the wrapped local listener's hashCode. Two stubs around the same listener
            // therefore report the same id, and distributeTasks, which keys its map by this id,
            // keeps only one of them.
            @Override
            public int getId() {
                return listener.hashCode();
            }
        };
    }

    /**
     * Rebuilds, on the engine's side, the task that a DownloadTaskList publishes: its record, and
     * each hook and listener as a local object that calls the remote one. A hook the task lacks
     * stays null.
     */
    public static DownloadTask toDownloadTask(DownloadTaskList list) throws RemoteException {
        DownloadTask task = new DownloadTask();
        task.downloadInfo = list.getDownloadInfo();
        SegmentInfo uriResolver = list.getUriResolver();
        task.uriResolver = uriResolver == null ? null : new UriResolverAdapter(uriResolver);
        IndexService indexService = list.getIndexService();
        task.segmentStrategy = indexService == null ? null : new SizeQueryAdapter(indexService);
        // toLocalListener already returns null when the list supplies no callback, so no separate
        // check is needed here.
        task.eventHook = toLocalListener(list.getCallback());
        // A null entry is not skipped: addListener is called with null in that position.
        for (int i = 0; i < list.getTaskCount(); i++) {
            DownloadInfoService handler = list.getTaskInfo(i);
            task.addListener(handler == null ? null : new DownloadInfoCallbackAdapter(handler));
        }
        Fetcher fetcher = list.getFetcher();
        task.notificationPolicy = fetcher == null ? null : new TaskRecordWrapper(fetcher);
        ServiceStatus accessor = list.getAccessor();
        task.eventSender = accessor == null ? null : new ChunkReaderAdapter(accessor);
        ErrorService errorService = list.getHandler();
        task.errorListener = errorService == null ? null : new DownloadErrorAdapter(errorService);
        ListenerService listenerService = list.getRetryPolicy();
        task.listenerRegistry = listenerService == null ? null : new ListenerRegistrationAdapter(listenerService);
        SpeedStats speedStats = list.getProgressListener();
        task.chunkSizeProvider = speedStats == null ? null : new SpeedProviderAdapter(speedStats);
        ProgressService progressService = list.getConfirmCallback();
        task.dataCollector = progressService == null ? null : new DownloadListenerAdapter(progressService);
        JsonStatusService monitor = list.getMonitor();
        task.monitor = monitor == null ? null : new ProxyCallbackAdapter(monitor);
        // The enum ordinal is the index passed to the remote list, so both sides must order
        // CallbackType the same way. For each type, the single listener from getSegmentInfo is
        // stored in tasksByType only when it is non-null, and then the type's multi-listener list
        // is filled.
        for (CallbackType type : CallbackType.values()) {
            DownloadListener listener = wrapListener(list.getSegmentInfo(type.ordinal()));
            if (listener != null) {
                task.tasksByType.put(type, listener);
            }
            // This runs for every type. For a type other than MAIN, SUB or NOTIFICATION,
            // distributeTasks still wraps the listeners but stores none of them.
            distributeTasks(task, list, type);
        }
        return task;
    }

    /**
     * @param task     任务管理器
     * @param list     多进程监听者管理类
     * @param callType 主次列表对应监听者类型
     * @throws RemoteException
     */
    public static void distributeTasks(DownloadTask task,
            DownloadTaskList list, CallbackType callType) throws RemoteException {

        /*
         * 预先获取远程监听器，并将其ID与回调封装类一一映射
         */
        SparseArray<DownloadListener> downloadListeners = new SparseArray<>();
        for (int i = 0; i < list.getListenerCount(callType.ordinal()); i++) {
            RemoteListener remoteListener = list.getListener(callType.ordinal(), i);
            if (remoteListener != null) {
                DownloadListener downloadListener = wrapListener(remoteListener);
                // Entries are keyed by the remote id, so a duplicate id overwrites the earlier
                // entry. For example, two remote listeners that both report id 42 leave only the
                // one fetched later.
                downloadListeners.put(remoteListener.getId(), downloadListener);
            }
        }

        try {
            //在对应类型的列表上加锁后更新
            if (callType == CallbackType.MAIN) {
                // The target collection itself is the monitor. The copy therefore cannot
                // interleave with any other block that synchronizes on the same collection; the
                // same holds for the two branches below.
                synchronized (task.mainTasks) {
                    task.copyNonNullTasks(task.mainTasks, downloadListeners);
                }
            } else if (callType == CallbackType.SUB) {
                synchronized (task.subTasks) {
                    task.copyNonNullTasks(task.subTasks, downloadListeners);
                }
            } else if (callType == CallbackType.NOTIFICATION) {
                synchronized (task.notificationTasks) {
                    task.copyNonNullTasks(task.notificationTasks, downloadListeners);
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
}

/*
 * Routes most DownloadProxy calls either to a download service reached through an AIDL binder or,
 * while no binder is held, to an in-process DownloadServiceImpl. The ServiceHost obtained in the
 * constructor is attached with this object as its callback, and its onServiceConnection calls set
 * or clear the volatile aidlService field that each forwarding method checks first. On connection,
 * the per-id independent flags kept by DownloadManager are replayed into the remote service. A
 * RemoteException is printed and swallowed, after which most methods return a fixed default such
 * as false, null, 0 or -1 rather than asking the local engine. Task submission, record insertion,
 * log level and teardown go to the ServiceHost itself.
 */
package app.download.service.handler;

import app.download.adapter.DownloadBridge;
import app.download.adapter.DualIntCallbackAdapter;
import app.download.adapter.TaskRecordWrapper;
import app.download.adapter.UriResolverAdapter;
import app.download.sdk.core.downloader.listener.DownloadEventListener;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.downloader.core.ipc.Fetcher;
import app.download.sdk.downloader.core.ipc.SegmentInfo;
import app.download.sdk.core.downloader.listener.UriResolver;
import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.log.DownloadLogger;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager;
import app.download.response.DownloadProxy;
import app.download.response.IDownloadService;
import app.download.response.ServiceCallback;
import app.download.response.ServiceHost;
import net.jalvovia.download.DownloadTask;

import android.app.Notification;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.List;

/**
 * 下载服务代理类
 * 
 * AIDL 服务已连接时将调用转发给远程服务，否则回退到本地实现，
 * 使用 ipcManager 管理 IPC 服务连接。
 */
public class RemoteDownloadProxy implements DownloadProxy, ServiceCallback {
    /**
     * Tag given to DownloadLogger for the warning and debug lines written by the
     * foreground-related methods further down.
     */
    public static final String logTag = "j";

    /** 远程 AIDL 服务 */
    public volatile IDownloadService aidlService;

    /** 服务管理器 */
    public ServiceHost<IndependentProcessDownloadService> ipcManager;

    /** 回退方案 */
    public DownloadProxy localService = new DownloadServiceImpl(false);

    /**
     * Required by ServiceCallback; the proxy takes no action when an info object changes.
     */
    @Override
    public void onInfoChanged(DownloadInfo info) {
    }

    /**
     * The host hands over the service's binder once bound, and null once the service is gone.
     */
    @Override
    public void onServiceConnection(IBinder binder) {
        // asInterface yields null for a null binder, so a disconnect clears aidlService and sends
        // every later routed call back to localService; for a binder in another process it returns
        // a proxy whose calls can throw RemoteException.
        aidlService = IDownloadService.Stub.asInterface(binder);
        // The ids marked independent before the bind are handed to the service's process.
        SparseArray<Boolean> marks = DownloadManager.getInstance().downloadStates;
        // The aidlService check in the loop condition ends the replay if the field is cleared
        // mid-loop. Each pass goes through setNotified, which sends the flag over IPC while
        // aidlService is set. For example, marks {7 → true, 12 → false} become setNotified(7,
        // true) and then setNotified(12, false).
        for (int i = 0; aidlService != null && i < marks.size(); i++) {
            setNotified(marks.keyAt(i), marks.valueAt(i));
        }
    }

    /**
     * Field initializers run before this body, so localService already exists when attach
     * registers this object, and it answers every routed call until a binder is delivered.
     */
    public RemoteDownloadProxy() {
        // 使用 DownloadComponentManager 的组件管理能力
        ipcManager = DownloadComponentManager.getSecondaryTaskHook();
        // Registers this proxy as the host's ServiceCallback, which is how the host hands over
        // binders through onServiceConnection.
        ipcManager.attach(this);
    }

    /**
     * A failed remote write is only printed; it is not repeated on localService, so the caller
     * gets no sign that the chunks were not stored.
     */
    @Override
    public void saveSegments(int id, List<DownloadChunk> chunkList) {
        if (aidlService == null) {
            localService.saveSegments(id, chunkList);
            return;
        }

        try {
            aidlService.saveSegments(id, chunkList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasTask(int id) {
        // false means either not completed or the remote call failed.
        if (aidlService == null) {
            return localService.hasTask(id);
        }

        try {
            return aidlService.hasTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A RemoteException yields false, the same answer as for a task that is not downloading.
     */
    @Override
    public boolean isDownloading(int id) {
        if (aidlService == null) {
            return localService.isDownloading(id);
        }

        try {
            return aidlService.isDownloading(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * There is no result to return, so a RemoteException leaves the caller unaware that the retry
     * did not reach the service.
     */
    @Override
    public void retry(int id) {
        if (aidlService == null) {
            localService.retry(id);
            return;
        }

        try {
            aidlService.retry(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must handle null: it is what a RemoteException produces, whether or not the remote
     * side has chunks for this id.
     */
    @Override
    public List<DownloadChunk> getSegments(int id) {
        if (aidlService == null) {
            return localService.getSegments(id);
        }

        try {
            return aidlService.getSegments(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Like the other writes, the record goes to exactly one store, the remote one while bound, and
     * a remote failure is only printed.
     */
    @Override
    public void insert(DownloadInfo info) {
        if (aidlService == null) {
            localService.insert(info);
            return;
        }

        try {
            aidlService.insert(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * null can mean either no record for the id or a failed remote call; findByUrlAndPath goes
     * through this method and inherits both cases.
     */
    @Override
    public DownloadInfo get(int id) {
        if (aidlService == null) {
            return localService.get(id);
        }

        try {
            return aidlService.get(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void replaceSegments(int id, List<DownloadChunk> chunkList) {
        if (aidlService == null) {
            // Segment writes go to localService while disconnected.
            localService.replaceSegments(id, chunkList);
            return;
        }

        try {
            aidlService.replaceSegments(id, chunkList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStatus(int id) {
        // 0 is returned when the remote call fails, so 0 alone does not
        // identify a real status.
        if (aidlService == null) {
            return localService.getStatus(id);
        }

        try {
            return aidlService.getStatus(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns false after a RemoteException, so false does not tell the caller whether the record
     * was absent or the call failed.
     */
    @Override
    public boolean update(DownloadInfo info) {
        if (aidlService == null) {
            return localService.update(info);
        }

        try {
            return aidlService.update(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null, not an empty list, when the remote query throws.
     */
    @Override
    public List<DownloadInfo> queryByTag(String tag) {
        if (aidlService == null) {
            return localService.queryByTag(tag);
        }

        try {
            return aidlService.queryByTag(tag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * No result is returned, so a failed remote resume is visible only in the printed stack trace.
     */
    @Override
    public void resume(int id) {
        if (aidlService == null) {
            localService.resume(id);
            return;
        }

        try {
            aidlService.resume(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single chunk is sent to the active store; nothing is merged or checked against chunks
     * already saved for its task.
     */
    @Override
    public void insertSegment(DownloadChunk segment) {
        if (aidlService == null) {
            localService.insertSegment(segment);
            return;
        }

        try {
            aidlService.insertSegment(segment);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * chunkIndex and downloadedBytes are passed through unchanged; the proxy performs no clamping
     * or range checks.
     */
    @Override
    public void updateProgress(int id, int chunkIndex, long downloadedBytes) {
        if (aidlService == null) {
            localService.updateProgress(id, chunkIndex, downloadedBytes);
            return;
        }

        try {
            aidlService.updateProgress(id, chunkIndex, downloadedBytes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 after a RemoteException, which cannot be told apart from a task with no bytes
     * written.
     */
    @Override
    public long getDownloadedBytes(int id) {
        if (aidlService == null) {
            return localService.getDownloadedBytes(id);
        }

        try {
            return aidlService.getDownloadedBytes(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Both indexes and the byte count are forwarded as given to whichever store is active.
     */
    @Override
    public void updateSegment(int id, int chunkIndex, int segmentIndex, long downloadedBytes) {
        if (aidlService == null) {
            localService.updateSegment(id, chunkIndex, segmentIndex, downloadedBytes);
            return;
        }

        try {
            aidlService.updateSegment(id, chunkIndex, segmentIndex, downloadedBytes);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as retry; when unbound, localService handles the forced retry.
     */
    @Override
    public void forceRetry(int id) {
        if (aidlService == null) {
            localService.forceRetry(id);
            return;
        }

        try {
            aidlService.forceRetry(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The status int is forwarded as is; the proxy does not interpret or validate it.
     */
    @Override
    public void updateSegmentStatus(int id, int chunkIndex, int segmentIndex, int status) {
        if (aidlService == null) {
            localService.updateSegmentStatus(id, chunkIndex, segmentIndex, status);
            return;
        }

        try {
            aidlService.updateSegmentStatus(id, chunkIndex, segmentIndex, status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false after a RemoteException, the same answer as for a task without saved chunks.
     */
    @Override
    public boolean hasSegments(int id) {
        if (aidlService == null) {
            return localService.hasSegments(id);
        }

        try {
            return aidlService.hasSegments(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * This is the only method here that still asks localService after a RemoteException; every
     * other routed call returns a default or nothing instead.
     */
    @Override
    public List<DownloadInfo> queryByUrl(String url) {
        // Disconnected, or after a failed remote call, the local engine answers.
        if (aidlService != null) {
            try {
                return aidlService.queryByUrl(url);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return localService.queryByUrl(url);
    }

    /**
     * Derives the id from url and path with the same generator findId uses, then goes through get,
     * so it follows get's routing and its null cases.
     */
    @Override
    public DownloadInfo findByUrlAndPath(String url, String path) {
        return get(DownloadComponentManager.generateTaskId(url, path));
    }

    /**
     * When unbound this reads DownloadManager's state rather than localService, which sets it
     * apart from getStatus; -1 marks a failed remote call.
     */
    @Override
    public int getDownloadStatus(int id) {
        if (aidlService == null) {
            return DownloadManager.getInstance().getDownloadState(id);
        }

        try {
            return aidlService.getDownloadStatus(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns false both when the remote side reports no removal and when the remote call throws.
     */
    @Override
    public boolean removeTask(int id) {
        if (aidlService == null) {
            return localService.removeTask(id);
        }

        try {
            return aidlService.removeTask(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Bypasses aidlService entirely: the task goes to the host's onEvent whether or not a binder
     * is held, and a null task or a null host makes the call do nothing.
     */
    @Override
    public void insertRecord(DownloadTask task) {
        if (task == null) {
            return;
        }

        if (ipcManager != null) {
            ipcManager.onEvent(task);
        }
    }

    /**
     * Chunk rows for the id are removed from the active store only; the other store is not
     * touched.
     */
    @Override
    public void deleteSegments(int id) {
        if (aidlService == null) {
            localService.deleteSegments(id);
            return;
        }

        try {
            aidlService.deleteSegments(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The remote side returns a SegmentInfo, which is wrapped in UriResolverAdapter to fit the
     * local UriResolver type; a null result stays null rather than becoming an empty adapter.
     */
    @Override
    public UriResolver getUriResolver(int id) {
        if (aidlService == null) {
            return localService.getUriResolver(id);
        }

        try {
            SegmentInfo uriResolver = aidlService.getUriResolver(id);
            return uriResolver != null ? new UriResolverAdapter(uriResolver) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Handled by the host, not by aidlService, so the level is passed on even before a binder
     * arrives; nothing happens if ipcManager is null.
     */
    @Override
    public void setLogLevel(int level) {
        if (ipcManager != null) {
            ipcManager.setLogLevel(level);
        }
    }

    /**
     * Returns false when the remote call throws, as well as when the remote side reports nothing
     * deleted.
     */
    @Override
    public boolean deleteInfo(int id) {
        if (aidlService == null) {
            return localService.deleteInfo(id);
        }

        try {
            return aidlService.deleteInfo(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The listener is wrapped by DownloadBridge before crossing the process boundary, and the
     * CallbackType travels as its ordinal, so reordering the CallbackType constants changes the
     * int the remote side receives.
     */
    @Override
    public void insertWithFlags(int id, int chunkCount, DownloadListener listener,
                                CallbackType dualIntMode, boolean requireSubthread, boolean isOriginalListener) {
        if (aidlService == null) {
            localService.insertWithFlags(id, chunkCount, listener, dualIntMode, requireSubthread, isOriginalListener);
            return;
        }

        try {
            // isSubstitute is false only for CallbackType.SUB and true for any other constant.
            // dualIntMode must be non-null on this path, because ordinal() would then throw a
            // NullPointerException, which the RemoteException catch does not handle.
            boolean isSubstitute = dualIntMode != CallbackType.SUB;

            aidlService.insertWithFlags(id, chunkCount,
                    DownloadBridge.wrapCallback(listener, isSubstitute),
                    dualIntMode.ordinal(), requireSubthread, isOriginalListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also driven by the replay in onServiceConnection; with aidlService set the flag goes to the
     * remote store, otherwise to localService.
     */
    @Override
    public void setNotified(int id, boolean independent) {
        if (aidlService == null) {
            localService.setNotified(id, independent);
            return;
        }

        try {
            aidlService.setNotified(id, independent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tryDownload(DownloadTask task) {
        if (task == null) {
            return;
        }

        // Null tasks are dropped; the task is handed to the host's tryDownload regardless of
        // connection state.
        if (ipcManager != null) {
            ipcManager.tryDownload(task);
        }
    }

    /**
     * Applies the same listener wrapping, SUB test and ordinal encoding as insertWithFlags before
     * the remote call.
     */
    @Override
    public void removeListener(int id, int chunkCount, DownloadListener listener,
                            CallbackType dualIntMode, boolean requireSubthread) {
        if (aidlService == null) {
            localService.removeListener(id, chunkCount, listener, dualIntMode, requireSubthread);
            return;
        }

        try {
            boolean isSubstitute = dualIntMode != CallbackType.SUB;

            aidlService.removeListener(id, chunkCount,
                    DownloadBridge.wrapCallback(listener, isSubstitute),
                    dualIntMode.ordinal(), requireSubthread);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same conversion as insertWithFlags and removeListener; the local path receives the listener
     * and CallbackType unconverted.
     */
    @Override
    public void replaceEntry(int id, int chunkCount, DownloadListener listener,
                             CallbackType dualIntMode, boolean requireSubthread) {
        if (aidlService == null) {
            localService.replaceEntry(id, chunkCount, listener, dualIntMode, requireSubthread);
            return;
        }

        try {
            boolean isSubstitute = dualIntMode != CallbackType.SUB;

            aidlService.replaceEntry(id, chunkCount,
                    DownloadBridge.wrapCallback(listener, isSubstitute),
                    dualIntMode.ordinal(), requireSubthread);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remote options are converted back with toLocalListener; the local path returns
     * localService's object without conversion.
     */
    @Override
    public DownloadOptions getDownloadOptions(int id) {
        if (aidlService == null) {
            return localService.getDownloadOptions(id);
        }

        try {
            return DownloadBridge.toLocalListener(aidlService.getDownloadOptions(id));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike most calls here, there is no local path: with no binder the request is dropped
     * without a log line.
     */
    @Override
    public void cancelTask(int id, boolean deleteFiles) {
        if (aidlService == null) {
            return;
        }

        try {
            aidlService.cancelTask(id, deleteFiles);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener is sent to the remote side as null rather than wrapped; a non-null one is
     * wrapped in DualIntCallbackAdapter first.
     */
    @Override
    public void addEventListener(DownloadEventListener listener) {
        if (aidlService != null) {
            try {
                aidlService.addEventListener(listener == null ? null :
                        new DualIntCallbackAdapter(listener));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            localService.addEventListener(listener);
        }
    }

    /**
     * The remote Fetcher is wrapped in TaskRecordWrapper to fit NotificationInfo, and a null
     * result stays null.
     */
    @Override
    public NotificationInfo getNotificationInfo(int id) {
        if (aidlService == null) {
            return localService.getNotificationInfo(id);
        }

        try {
            Fetcher notificationInfo = aidlService.getNotificationInfo(id);
            return notificationInfo != null ? new TaskRecordWrapper(notificationInfo) : null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * deleteFiles is forwarded unchanged to whichever store is active.
     */
    @Override
    public void pause(int id, boolean deleteFiles) {
        if (aidlService == null) {
            localService.pause(id, deleteFiles);
            return;
        }

        try {
            aidlService.pause(id, deleteFiles);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no binder the request is only logged as a warning; it is not redirected to
     * localService.
     */
    @Override
    public void startForeground(int id, Notification notification) {
        if (aidlService == null) {
            DownloadLogger.w(logTag, "startForeground, aidlService is null");
        } else {
            DownloadLogger.debug(logTag, "aidlService.startForeground, id = " + id);
            try {
                aidlService.startForeground(id, notification);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name list is forwarded as given; an empty or null list is not checked here.
     */
    @Override
    public void deleteByNames(List<String> names) {
        if (aidlService == null) {
            localService.deleteByNames(names);
            return;
        }

        try {
            aidlService.deleteByNames(names);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getDownloadOptions in the other direction: the options are converted before the
     * remote call and passed unchanged to localService.
     */
    @Override
    public void setDownloadOptions(int id, DownloadOptions headers) {
        if (aidlService != null) {
            try {
                // Headers are converted to the remote type before sending.
                aidlService.setDownloadOptions(id, DownloadBridge.toRemoteListener(headers));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            localService.setDownloadOptions(id, headers);
        }
    }

    /**
     * The remote call takes only removeNotification; as with startForeground, an unbound proxy
     * just logs a warning.
     */
    @Override
    public void stopForeground(boolean stopService, boolean removeNotification) {
        if (aidlService == null) {
            DownloadLogger.w(logTag, "stopForeground, aidlService is null");
        } else {
            DownloadLogger.debug(logTag, "aidlService.stopForeground");
            try {
                aidlService.stopForeground(removeNotification);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike cancelTask, this one falls back to localService when no binder is held.
     */
    @Override
    public void cancel(int id) {
        if (aidlService == null) {
            localService.cancel(id);
            return;
        }

        try {
            aidlService.cancel(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports false both when unbound and when the remote call throws, so false does not confirm
     * that a service is running in the background.
     */
    @Override
    public boolean isServiceForeground() {
        if (aidlService == null) {
            DownloadLogger.w(logTag, "isServiceForeground, aidlService is null");
        } else {
            DownloadLogger.debug(logTag, "aidlService.isServiceForeground");
            try {
                return aidlService.isServiceForeground();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns null after a RemoteException, like the other list queries except queryByUrl.
     */
    @Override
    public List<DownloadInfo> queryByPath(String path) {
        if (aidlService == null) {
            return localService.queryByPath(path);
        }

        try {
            return aidlService.queryByPath(path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean isInitialized() {
        // The engine's init in this process, as the local store reads it, whether or not
        // aidlService is connected.
        return localService.isInitialized();
    }

    /**
     * Matches by file name in the active store; a failed remote call yields null.
     */
    @Override
    public List<DownloadInfo> queryByFileName(String fileName) {
        if (aidlService == null) {
            return localService.queryByFileName(fileName);
        }

        try {
            return aidlService.queryByFileName(fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null, not an empty list, after a RemoteException; the local path returns whatever
     * localService gives.
     */
    @Override
    public List<DownloadInfo> getAll() {
        if (aidlService == null) {
            return localService.getAll();
        }

        try {
            return aidlService.getAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Delegates to the host's onDestroy; aidlService is not cleared here, so it stays set until
     * the host calls onServiceConnection with null.
     */
    @Override
    public void flush() {
        if (ipcManager != null) {
            ipcManager.onDestroy();
        }
    }

    /**
     * When bound, the remote service answers for itself; a failed call reads as not alive.
     */
    @Override
    public boolean isServiceAlive() {
        if (aidlService == null) {
            return localService.isServiceAlive();
        }

        try {
            return aidlService.isServiceAlive();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Closes only the active store; with a binder held, localService is not closed.
     */
    @Override
    public void close() {
        if (aidlService == null) {
            localService.close();
            return;
        }

        try {
            aidlService.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflects only whether a binder is held, not whether the remote process still answers;
     * isServiceAlive asks the service itself.
     */
    @Override
    public boolean isReady() {
        return aidlService != null;
    }

    /**
     * Returns null after a RemoteException; otherwise the active store's list for the group.
     */
    @Override
    public List<DownloadInfo> queryByGroup(String group) {
        if (aidlService == null) {
            return localService.queryByGroup(group);
        }

        try {
            return aidlService.queryByGroup(group);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Clears only the active store; records held by the other side are left in place.
     */
    @Override
    public void clearAll() {
        if (aidlService == null) {
            localService.clearAll();
            return;
        }
        try {
            aidlService.clearAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computed in this process from url and path with no call to either store, so it works whether
     * or not a binder is held.
     */
    @Override
    public int findId(String url, String path) {
        return DownloadComponentManager.generateTaskId(url, path);
    }

    /**
     * Same routing as deleteByNames; the names are forwarded to the active store unchanged.
     */
    @Override
    public void cancelByNames(List<String> names) {
        if (aidlService == null) {
            localService.cancelByNames(names);
            return;
        }

        try {
            aidlService.cancelByNames(names);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false after a RemoteException as well as when the store reports no deletion.
     */
    @Override
    public boolean deleteTask(DownloadInfo task) {
        if (aidlService == null) {
            return localService.deleteTask(task);
        }

        try {
            return aidlService.deleteTask(task);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the same connection test as addEventListener, so events go to the store where listeners
     * are registered while that connection state holds.
     */
    @Override
    public void notifyEventListeners(int id, int event) {
        if (aidlService != null) {
            try {
                aidlService.notifyEventListeners(id, event);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            localService.notifyEventListeners(id, event);
        }
    }

    /**
     * size is forwarded unchanged; the proxy does not check zero or negative values.
     */
    @Override
    public void setSizeLimit(int id, long size) {
        if (aidlService == null) {
            localService.setSizeLimit(id, size);
            return;
        }

        try {
            aidlService.setSizeLimit(id, size);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

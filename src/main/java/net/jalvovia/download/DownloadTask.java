/*
 * Holds one download's info, builder and collaborator objects, and keeps its listeners registered
 * by callback type. Each listener is stored by id in one of three SparseArrays for main, sub and
 * notification. tasksByType keeps the latest listener for each type, and typeByTaskId maps an id
 * back to its type so that removing by id can also clear the per-type entry. Each SparseArray and
 * typeByTaskId is locked on itself while it changes, and tasksByType is a ConcurrentHashMap. When
 * the same download is started again, addListenerToExistingTask passes the main and sub listeners
 * to DownloadManager and reports error 1003 instead of starting another download.
 */
package net.jalvovia.download;

import app.download.task.DownloadUtils;
import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.downloader.listener.DataCollector;
import app.download.sdk.core.downloader.listener.DownloadErrorListener;
import app.download.sdk.core.downloader.listener.DownloadInfoHandler;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.sdk.core.downloader.listener.EventSender;
import app.download.sdk.core.downloader.listener.JsonStatusCallback;
import app.download.sdk.core.downloader.listener.ListenerRegistry;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.core.downloader.listener.UriResolver;
import app.download.log.DownloadLogger;
import app.download.response.ChunkSizeProvider;
import app.download.response.DownloadManager;
import app.download.response.LongToIntConverter;
import app.download.service.handler.ConnectionResponse;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.util.SparseArray;

/**
 * 保存一个下载的信息、各类回调对象，以及按回调类型（主、子、通知）分组的监听器。
 */
public class DownloadTask {

    /**
     * Only the most recently set listener of each type is kept here, so a later setter call for
     * the same type replaces the earlier one.
     */
    public final Map<CallbackType, DownloadListener> tasksByType = new ConcurrentHashMap();
    /**
     * Written by the three setters and by putTask when byType is true, and read by removeTask when
     * it removes by id.
     */
    public final SparseArray<CallbackType> typeByTaskId = new SparseArray();

    public ConnectionResponse responseHolder;
    public LongToIntConverter segmentStrategy;
    public DataCollector dataCollector;
    public DownloadErrorListener errorListener;
    public NotificationInfo notificationPolicy;
    public EventSender eventSender;
    public ChunkSizeProvider chunkSizeProvider;
    public ListenerRegistry listenerRegistry;

    public JsonStatusCallback monitor;

    public boolean isRunning = false;
    /**
     * contains checks for duplicates under this list's own lock, so a handler added twice is kept
     * once.
     */
    public final List<DownloadInfoHandler> listeners = new ArrayList<>();
    public boolean isEnabled = true;

    public DownloadInfo downloadInfo;
    public DownloadInfo.Builder infoBuilder = new DownloadInfo.Builder();

    public DownloadOptions eventHook;
    public UriResolver uriResolver;
    public int taskFlag;


    /**
     * 主回调监听器，按 id 存放
     */
    public final SparseArray<DownloadListener> mainTasks = new SparseArray();

    /**
     * 子回调监听器，按 id 存放
     */
    public final SparseArray<DownloadListener> subTasks = new SparseArray();

    /**
     * 通知回调监听器，按 id 存放
     */
    public final SparseArray<DownloadListener> notificationTasks = new SparseArray();


    /**
     * Returns 0 until downloadInfo is set, so listeners dispatched before then are notified under
     * id 0.
     */
    public int getTaskId() {
        return downloadInfo == null ? 0 : downloadInfo.getId();
    }

    public DownloadListener getTask(CallbackType callbackType){
        return tasksByType.get(callbackType);
    }

    /**
     * Hands the main and sub listeners to DownloadManager instead of starting a second download.
     * Notification listeners are not passed on. Error 1003 is then reported to monitor.
     */
    public void addListenerToExistingTask(){
        DownloadLogger.debug("DownloadTask",
                "same task just tryDownloading, so add listener in last task instead of tryDownload");
        // The flag is only switched on here and is never reset in this class.
        if (downloadInfo != null && !downloadInfo.addListenerToSameTask){
            downloadInfo.addListenerToSameTask = true;
        }
        // 将主、子监听器重新分发给下载管理器
        dispatchToTasks(CallbackType.MAIN);
        dispatchToTasks(CallbackType.SUB);
        DownloadUtils.reportError(monitor, downloadInfo, new BaseException(1003,
                "has another same task, add Listener to old task"), 0);
    }

    /**
     * The type's array stays locked for the whole loop, so a put or remove on that type waits
     * until every listener has been passed on, and null slots are skipped. Only main, sub and
     * notification are valid here, because getTasksByType gives null for any other type.
     */
    public final void dispatchToTasks(CallbackType callbackType) {
        final SparseArray<DownloadListener> tasks = getTasksByType(callbackType);
        synchronized(tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                int id = tasks.keyAt(i);
                DownloadListener downloadListener = tasks.get(id);
                if (downloadListener != null) {
                    DownloadManager.getInstance().notifyDownload(getTaskId(), downloadListener, callbackType, false);
                }
            }
        }
    }

    /**
     * Any other type, including null, gives null, and putTask and removeTask check for that.
     */
    public SparseArray<DownloadListener> getTasksByType(CallbackType callbackType) {
        if(callbackType == CallbackType.MAIN){
            return mainTasks;
        }
        if (callbackType == CallbackType.SUB){
            return subTasks;
        }
        if (callbackType == CallbackType.NOTIFICATION){
            return notificationTasks;
        }
        return null;
    }



    /**
     * A null listener is ignored and nothing is recorded. The method returns this for chaining,
     * and the other two setters differ only in their target array and type.
     */
    public DownloadTask setMainTask(int id, DownloadListener downloadListener) {
        if(downloadListener != null){
            synchronized(mainTasks) {
                mainTasks.put(id, downloadListener);
            }
            tasksByType.put(CallbackType.MAIN, downloadListener);
            synchronized(typeByTaskId){
                typeByTaskId.put(id, CallbackType.MAIN);
            }
        }
        return this;
    }

    public DownloadTask setNotificationTask(int id, DownloadListener downloadListener) {
        if(downloadListener != null){
            synchronized(notificationTasks) {
                notificationTasks.put(id, downloadListener);
            }
            tasksByType.put(CallbackType.NOTIFICATION, downloadListener);
            synchronized(typeByTaskId){
                typeByTaskId.put(id, CallbackType.NOTIFICATION);
            }
        }
        return this;
    }

    public DownloadTask setSubTask(int id, DownloadListener downloadListener) {
        if(downloadListener != null){
            synchronized(subTasks) {
                subTasks.put(id, downloadListener);
            }
            tasksByType.put(CallbackType.SUB, downloadListener);
            synchronized(typeByTaskId){
                typeByTaskId.put(id, CallbackType.SUB);
            }
        }
        return this;
    }

    public DownloadTask addListener(DownloadInfoHandler handler) {
        synchronized(listeners) {
            if (handler != null && !listeners.contains(handler)) {
                listeners.add(handler);
            }
            return this;
        }
    }

    /**
     * @param byType 为 true 时同时按回调类型登记该监听器
     */
    public void putTask(int id, DownloadListener downloadListener, CallbackType callbackType, boolean byType) {
        // A null listener changes nothing, not even the per-type maps.
        if (downloadListener == null) {
            return;
        }
        if (byType) {
            Map<CallbackType, DownloadListener> typeMap = tasksByType;
            if (typeMap != null) {
                typeMap.put(callbackType, downloadListener);
                synchronized(typeByTaskId) {
                    typeByTaskId.put(id, callbackType);
                }
            }
        }
        // The id goes into the type's array even when byType is false, so a listener can be
        // reachable by id without being the current listener for its type.
        final SparseArray<DownloadListener> tasks = getTasksByType(callbackType);
        // For an unknown type, the method stops here after any per-type entry has already been
        // written.
        if (tasks == null) {
            return;
        }
        synchronized(tasks) {
            tasks.put(id, downloadListener);
        }
    }

    /**
     * @param byType 为 true 时按回调类型删除，否则按 id 删除
     */
    public void removeTask(int id, DownloadListener downloadListener,CallbackType callbackType, boolean byType) {
        final SparseArray<DownloadListener> tasks = getTasksByType(callbackType);
        if(tasks == null) {
            // For an unknown type, only the per-type entry is dropped, and only when byType is
            // true.
            if(byType && tasksByType.containsKey(callbackType)){
                tasksByType.remove(callbackType);
            }
            return;
        }

        synchronized(tasks) {
            if (byType) {
                if(tasksByType.containsKey(callbackType)){
                    // When a per-type entry exists, it replaces the listener that was passed in.
                    // Example: with MAIN set to A, a call passing B removes A from mainTasks and
                    // leaves B in place.
                    downloadListener = tasksByType.get(callbackType);
                    tasksByType.remove(callbackType);
                }
                if(downloadListener != null){
                    // SparseArray.indexOfValue compares by reference and finds the first slot
                    // holding this listener. typeByTaskId is left unchanged on this path.
                    final int taskIndex = tasks.indexOfValue(downloadListener);
                    if (taskIndex >= 0 && taskIndex < tasks.size()) {
                        tasks.removeAt(taskIndex);
                    }
                }
            } else {
                tasks.remove(id);
                synchronized(typeByTaskId) {
                    final CallbackType mapKey = typeByTaskId.get(id);
                    // The recorded type's entry is cleared even if it now holds a listener set
                    // under another id. Example: setMainTask(1, A), then setMainTask(2, B), then
                    // removing id 1 clears MAIN, which now holds B. If no per-type entry exists,
                    // the id stays in typeByTaskId.
                    if (mapKey != null && tasksByType.containsKey(mapKey)) {
                        tasksByType.remove(mapKey);
                        typeByTaskId.remove(id);
                    }
                }
            }
        }
    }

    /**
     * 清空 oldTasks 后，只复制 tmpTasks 中的非空监听器
     */
    public final void copyNonNullTasks(final SparseArray<DownloadListener> oldTasks, final SparseArray<DownloadListener> tmpTasks) {
        // Clearing first makes oldTasks an exact copy of tmpTasks without null values. Passing the
        // same array as both arguments leaves it empty.
        oldTasks.clear();
        for (int i = 0; i < tmpTasks.size(); i++) {
            final int key = tmpTasks.keyAt(i);
            final DownloadListener tmpTask = tmpTasks.get(key);
            if(tmpTask != null) {
                oldTasks.put(key, tmpTask);
            }
        }
    }

    /**
     * Removes by key only and ignores the values in wantRemovedTasks. No lock is taken on either
     * array.
     */
    public final void removeTasks(SparseArray<DownloadListener> fromTasks, SparseArray<DownloadListener> wantRemovedTasks) {
        if(fromTasks == null || wantRemovedTasks == null) {
            return;
        }
        final int wantRemovedTaskSize = wantRemovedTasks.size();
        for (int i = 0; i < wantRemovedTaskSize; i++) {
            fromTasks.remove(wantRemovedTasks.keyAt(i));
        }

    }

    /**
     * Null values are copied too, and keys already in ToTasks are overwritten. No lock is taken on
     * either array.
     */
    public final void copyTasks(SparseArray<DownloadListener> fromTasks, SparseArray<DownloadListener> ToTasks) {
        if(fromTasks == null || ToTasks == null) {
            return;
        }
        final int size = fromTasks.size();
        for (int i = 0; i < size; i++) {
            final int id = fromTasks.keyAt(i);
            final DownloadListener task = fromTasks.get(id);
            ToTasks.put(id, task);
        }

    }
}

/*
 * Implements DownloadProxy by handing each call to one of three collaborators that the constructor
 * picks up from DownloadComponentManager. These are an in-memory task cache, a persistent
 * DownloadStore and a primary or secondary ServiceHost. Cache-backed methods take the cache's own
 * monitor before reading or changing its task maps. Per-task lookups search those maps in a fixed
 * order, and bulk operations by name mark matching tasks and then call syncTask. The foreground
 * and liveness methods cast the host to AbstractDownloadService and drive the Android Service
 * through its weak reference, keeping its serviceBound flag in step. Event listeners sit in a
 * static list on DownloadComponentManager that several methods share.
 */
package app.download.service.handler;

import app.download.adapter.IoUtils;
import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.log.DownloadLogger;
import app.download.sdk.core.downloader.listener.DownloadEventListener;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.sdk.core.downloader.listener.JsonStatusCallback;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.core.downloader.listener.UriResolver;
import app.download.response.AbstractDownloadService;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager;
import app.download.response.DownloadManager2;
import app.download.response.DownloadRetryTask;
import app.download.response.DownloadStore;
import app.download.response.DownloadProxy;
import app.download.response.ServiceHost;
import app.download.settings.DownloadSettings;
import app.download.task.DownloadUtils;
import app.download.runner.DownloadTaskManager;
import app.download.runner.DownloadRunnable;
import app.dns.FileTask;
import app.util.text.StringFormatHelper;
import net.jalvovia.download.DownloadTask;

import android.app.Notification;
import android.app.Service;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Methods that use taskCache check it for null first and then return a neutral value such as
 * false, 0 or null, or do nothing. Several methods that forward to downloadDao, such as update,
 * insert, isReady, close and the chunk methods, call it without a null check.
 */
public class DownloadServiceImpl implements DownloadProxy {
    /**
     * Read once at construction from DownloadSettings.DEFAULT under key "service_alive",
     * defaulting to false, so later changes to that setting are not seen by this instance;
     * isServiceAlive needs both this flag and the host's own flag.
     */
    public final boolean serviceAlive;
    /**
     * Shared instance from DownloadComponentManager; its monitor is the lock that hasTask, the
     * lookup methods, the by-name scans, cancelTask, retry and the listener methods hold while
     * touching its SparseArray maps.
     */
    public final DownloadTaskCache taskCache; // 任务缓存管理器
    /**
     * Fixed by the constructor flag; startForeground, stopForeground, isServiceForeground and
     * isServiceAlive cast it to AbstractDownloadService, so another ServiceHost type would throw
     * ClassCastException there.
     */
    public final ServiceHost serviceHandler;  // 服务处理接口
    /**
     * Persistent record and chunk store used directly by the insert, query and chunk methods; the
     * cache also reaches a store through its own downloadStore field.
     */
    public final DownloadStore downloadDao;   // 下载数据存储

    /**
     * isSecondary false selects the primary task hook and true the secondary one; every field is
     * final and set only here.
     */
    public DownloadServiceImpl(boolean isSecondary) {
        this.taskCache = DownloadComponentManager.getTaskCache();
        this.downloadDao = DownloadComponentManager.getDownloadStore();
        if (!isSecondary) {
            this.serviceHandler = DownloadComponentManager.getPrimaryTaskHook();
        } else {
            this.serviceHandler = DownloadComponentManager.getSecondaryTaskHook();
        }
        this.serviceAlive = DownloadSettings.DEFAULT.getBoolean("service_alive", false);
    }

    /**
     * 检查主任务或通知任务中是否存在该任务
     * @param taskId 任务ID
     * @return 存在返回true,否则返回false
     */
    @Override
    public boolean hasTask(int taskId) {
        // 检查缓存是否可用
        if (taskCache == null) {
            // With no cache the answer is false; inside the lock id 0 is also always false, and
            // only the main and notification maps are consulted, not the sub or other maps.
            return false;
        }
        // 同步访问缓存
        synchronized(taskCache) {
            // 检查主任务和通知任务中是否存在该taskId
            return taskId != 0 && (taskCache.mainTasks.get(taskId) != null || 
                                 taskCache.notificationTasks.get(taskId) != null);
        }
    }


    /**
     * Reads through taskCache.getInfo rather than the maps; 0 is returned both for a missing cache
     * and for an unknown id, so callers cannot tell those apart from a real status of 0.
     */
    @Override
    public int getStatus(int downloadId) {
        // 1. 检查任务管理器是否初始化
        if (taskCache == null) {
            return 0;
        }
        // 2. 获取任务信息
        DownloadInfo downloadInfo = taskCache.getInfo(downloadId);
        // 3. 如果任务不存在返回0,否则返回任务状态
        return downloadInfo == null ? 0 : downloadInfo.getStatus();
    }

    /**
     * Returns whatever IoUtils.isRetryable decides for the status, save path and name; when it is
     * false nothing is removed, and when true the result stays true whichever removal path runs
     * below.
     */
    @Override
    public boolean deleteTask(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        int status = downloadInfo.getStatus();
        boolean isRetryable = IoUtils.isRetryable(status, downloadInfo.savePath, downloadInfo.name);
        if (isRetryable) {
            // With flag 33554432 set, removal goes through pause(id, true), which is finishTask on
            // the cache; otherwise the record is dropped inline here.
            if (DownloadUtils.hasFlag(33554432)) {
                pause(downloadInfo.getId(), true);
            } else {
                int downloadId = downloadInfo.getId();
                DownloadTaskCache taskManager = this.taskCache;
                if (taskManager != null) {
                    // The cached record is removed synchronously first; the removal notice is
                    // posted to the main handler and the DeleteTask goes to an executor, so both
                    // run after this method returns, and without a cache neither is scheduled.
                    DownloadInfo stored = taskManager.downloadStore.getInfo(downloadId);
                    if (stored != null) {
                        taskManager.removeInfo(stored);
                    }
                    taskManager.mainHandler.post(new TaskRemovedNotifier(taskManager, downloadId));
                    DownloadComponentManager.runOnExecutor(new DeleteTask(taskManager, downloadId, true), false);
                }
            }
        }
        return isRetryable;
    }

    @Override
    public NotificationInfo getNotificationInfo(int downloadId) {
        // Maps are searched in a fixed order: main, sub, notification, tasksByType, typeByTaskId.
        // The first task found decides. If that task has no dispatcher, later maps are not tried
        // and DownloadComponentManager.notifier is returned instead.
        NotificationInfo result = null;
        // 1. 检查任务管理器是否初始化
        if (taskCache != null) {
            // 2. 同步访问任务缓存
            synchronized(taskCache) {
                // 3. 依次检查主任务、子任务、通知任务和备份任务
                DownloadTask task = taskCache.mainTasks.get(downloadId);
                if (task != null) {
                    result = task.notificationPolicy;
                } else {
                    task = taskCache.subTasks.get(downloadId);
                    if (task != null) {
                        result = task.notificationPolicy;
                    } else {
                        task = taskCache.notificationTasks.get(downloadId);
                        if (task != null) {
                            result = task.notificationPolicy;
                        } else {
                            task = taskCache.tasksByType.get(downloadId);
                            if (task != null) {
                                result = task.notificationPolicy;
                            } else {
                                task = taskCache.typeByTaskId.get(downloadId);
                                // If no map holds the id, result stays null and the default
                                // notifier from DownloadComponentManager is returned, as it also
                                // is when the cache is null.
                                result = task != null ? task.notificationPolicy : null;
                            }
                        }
                    }
                }
            }
        }
        // 4. 如果找到任务则返回任务的进度分发器,否则返回默认值
        return result != null ? result : DownloadComponentManager.notifier;
    }

    /**
     * Names are compared against downloadInfo.mimeType; nothing is scanned unless
     * IoUtils.checkContext accepts the app context, and a null list throws only once a task with a
     * non-null mimeType is reached, which the catch below prints.
     */
    @Override
    public void deleteByNames(List<String> fileNames) {
        // 1. 检查缓存是否可用
        if (taskCache != null) {
            synchronized(taskCache) {
                try {
                    // 2. 检查上下文状态,满足时才处理
                    if (IoUtils.checkContext(DownloadComponentManager.getAppContext())) {
                        // 3. 遍历所有主任务
                        for (int i = 0; i < taskCache.mainTasks.size(); i++) {
                            // Iterates by index and fetches the task again by key; a key mapped to
                            // null is skipped.
                            int taskId = taskCache.mainTasks.keyAt(i);
                            DownloadTask task = taskCache.mainTasks.get(taskId);
                            if (task != null) {
                                DownloadInfo downloadInfo = task.downloadInfo;
                                if (downloadInfo != null) {
                                    String fileName = downloadInfo.mimeType;
                                    // 4. 匹配名称
                                    if (fileName != null && fileNames.contains(fileName)) {
                                        // A matching task qualifies only when its status is
                                        // canceled and isPauseReserveOnWifi is true; every other
                                        // matching task is left untouched.
                                        boolean canDelete = false;
                                        // 5. 判断是否满足条件
                                        if (downloadInfo.isStatusCanceled()) {
                                            canDelete = downloadInfo.isPauseReserveOnWifi();
                                        }
                                        // Both flags are set before syncTask, while defaultRetry is set
                                        // only after it, so the sync sees defaultRetry at its earlier
                                        // value.
                                        if (canDelete) {
                                            // 6. 更新标记并同步任务
                                            downloadInfo.defaultPaused = true;
                                            downloadInfo.defaultResume = true;
                                            taskCache.syncTask(task);
                                            downloadInfo.defaultRetry = true;
                                            // Throws NullPointerException if no DownloadManager2
                                            // instance is returned; that is caught below and ends
                                            // the scan, so later tasks are not processed.
                                            Objects.requireNonNull(DownloadManager2.getInstance(DownloadComponentManager.getAppContext()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the whole scan while tasks handled before it keep the
                    // flags already set; the lock is released normally on exit.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the task to the host's onEvent; with no host the task is dropped without any report.
     */
    @Override
    public void insertRecord(DownloadTask task) {
        // 1. 检查服务处理器是否可用
        if (this.serviceHandler != null) {
            // 2. 添加任务事件到处理器
            this.serviceHandler.onEvent(task);
        }
    }

    /**
     * With a host the task goes to its tryDownload; without one a non-null task gets an error
     * report instead, and a null task is ignored.
     */
    @Override
    public void tryDownload(DownloadTask task) {
        // 1. 检查服务处理器是否可用
        if (this.serviceHandler != null) {
            // 2. 交给服务处理器处理
            this.serviceHandler.tryDownload(task);
        } else {
            // 3. 如果任务不为空,处理无效任务
            if (task != null) {
                JsonStatusCallback callback = task.monitor;
                DownloadInfo downloadInfo = task.downloadInfo;
                // The error carries code 1003 together with the task's current status, or 0 when
                // it has no DownloadInfo.
                BaseException exception = new BaseException(1003, "downloadServiceHandler is null");
                DownloadInfo downloadInfo2 = task.downloadInfo;
                int status = downloadInfo2 != null ? downloadInfo2.getStatus() : 0;
                // 4. 上报错误信息
                DownloadUtils.reportError(callback, downloadInfo, exception, status);
            }
        }
    }

    /**
     * A null listener is ignored; duplicates are not filtered. The add is made under the list's
     * own lock, the same one notifyEventListeners takes.
     */
    @Override
    public void addEventListener(DownloadEventListener downloadProgressListener) {
        // 1. 检查监听器是否为空,不为空则添加到监听器列表中
        if (downloadProgressListener != null) {
            synchronized(DownloadComponentManager.pendingDownloads) {
                DownloadComponentManager.pendingDownloads.add(downloadProgressListener);
            }
        }
    }

    /**
     * Writes only to a task in the main map. Tasks found through the other maps read by
     * getDownloadOptions are left as they are.
     */
    @Override
    public void setDownloadOptions(int downloadId, DownloadOptions headerMap) {
        // 1. 检查任务管理器是否可用
        if (taskCache != null) {
            // 2. 同步访问任务缓存
            synchronized(taskCache) {
                // 3. 获取主任务并更新头信息
                DownloadTask task = taskCache.mainTasks.get(downloadId);
                if (task != null) {
                    // eventHook is the same field getDownloadOptions returns, so a task replaced
                    // here is visible to that lookup at once; an id with no main task is ignored.
                    task.eventHook = headerMap;
                }
            }
        }
    }

    /**
     * Delegates to the store's insertInfo and passes its boolean back, whereas insert uses
     * saveInfo and returns nothing.
     */
    @Override
    public boolean update(DownloadInfo downloadInfo) {
        // 更新下载信息
        return this.downloadDao.insertInfo(downloadInfo);
    }

    @Override
    public boolean deleteInfo(int downloadId) {
        return this.downloadDao.hasInfo(downloadId);
    }

    /**
     * Delegates to the cache's own isDownloading check; no store lookup is made.
     */
    @Override
    public boolean isDownloading(int downloadId) {
        // 1. 检查下载任务是否正在下载
        if (taskCache != null) {
            return taskCache.isDownloading(downloadId);
        }
        return false;
    }

    @Override
    public boolean removeTask(int downloadId) {
        // 1. 检查下载任务是否正在运行
        return downloadDao.removeTask(downloadId);
    }

    /**
     * Reports the host's serviceBound flag, which startForeground sets and stopForeground clears.
     * Like those methods, this requires serviceHandler to be an AbstractDownloadService, or the
     * cast throws.
     */
    @Override
    public boolean isServiceForeground() {
        if (this.serviceHandler != null) {
            AbstractDownloadService service = (AbstractDownloadService) this.serviceHandler;
            DownloadLogger.debug(AbstractDownloadService.TAG, StringFormatHelper.newBuilder("isServiceForeground = ").append(service.serviceBound).toString());
            return service.serviceBound;
        }
        return false;
    }

    /**
     * Takes the DownloadComponentManager class monitor so the read pairs with any writer that
     * synchronizes on that class.
     */
    @Override
    public boolean isInitialized() {
        synchronized(DownloadComponentManager.class) {
            return DownloadComponentManager.componentInit;
        }
    }

    /**
     * True only when tasksByType holds a task whose downloadInfo is non-null; the main, sub and
     * notification maps are not consulted.
     */
    @Override
    public boolean hasSegments(int downloadId) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            synchronized(this.taskCache) {
                DownloadTask downloadTask = this.taskCache.tasksByType.get(downloadId);
                if (downloadTask != null && downloadTask.downloadInfo != null) {
                    return true;
                } else {
                    // 结果不参与判断
                    this.taskCache.downloadStore.getInfo(downloadId);
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Asks the DownloadManager singleton, unlike getStatus, which reads the cached DownloadInfo.
     */
    @Override
    public int getDownloadStatus(int downloadId) {
        return DownloadManager.getInstance().getDownloadStatus(downloadId);
    }

    /**
     * Uses the same map order as getNotificationInfo, and the first task found decides even if its
     * eventHook is null; there is no default fallback.
     */
    @Override
    public DownloadOptions getDownloadOptions(int downloadId) {
        // 1. 检查缓存是否可用
        if (taskCache != null) {
            DownloadOptions options;
            synchronized(taskCache) {
                // 2. 查询任务信息并返回下载头信息
                DownloadTask task = taskCache.mainTasks.get(downloadId);
                if (task != null) {
                    options = task.eventHook;
                } else {
                    task = taskCache.subTasks.get(downloadId);
                    if (task != null) {
                        options = task.eventHook;
                    } else {
                        task = taskCache.notificationTasks.get(downloadId);
                        if (task != null) {
                            options = task.eventHook;
                        } else {
                            task = taskCache.tasksByType.get(downloadId);
                            if (task != null) {
                                options = task.eventHook;
                            } else {
                                task = taskCache.typeByTaskId.get(downloadId);
                                options = task != null ? task.eventHook : null;
                            }
                        }
                    }
                }
            }
            // The lock is released before returning, so the caller gets the options object itself
            // with no further guard.
            return options;
        } else {
            return null;
        }
    }

    // 获取任务的状态监听器
    @Override
    public UriResolver getUriResolver(int taskId) {
        // 1. 检查缓存是否可用
        if (taskCache != null) {
            // Same main, sub, notification, tasksByType, typeByTaskId order as the other lookups;
            // null when no map holds the id or the cache is missing.
            UriResolver uriResolver;
            // 2. 同步访问缓存
            synchronized(taskCache) {
                // 3. 依次在各个缓存中查找任务
                DownloadTask task = taskCache.mainTasks.get(taskId);
                if (task != null) {
                    uriResolver = task.uriResolver;
                } else {
                    task = taskCache.subTasks.get(taskId);
                    if (task != null) {
                        uriResolver = task.uriResolver;
                    } else {
                        task = taskCache.notificationTasks.get(taskId);
                        if (task != null) {
                            uriResolver = task.uriResolver;
                        } else {
                            task = taskCache.tasksByType.get(taskId);
                            if (task != null) {
                                uriResolver = task.uriResolver;
                            } else {
                                task = taskCache.typeByTaskId.get(taskId);
                                uriResolver = task != null ? task.uriResolver : null;
                            }
                        }
                    }
                }
            }
            return uriResolver;
        }
        return null;
    }

    /**
     * The id comes only from the url and savePath pair, so findByUrlAndPath with the same pair
     * resolves to the same record.
     */
    @Override
    public int findId(String url, String savePath) {
        return DownloadComponentManager.generateTaskId(url, savePath);
    }

    /**
     * Writes through the store's saveInfo; the cache is not updated here.
     */
    @Override
    public void insert(DownloadInfo downloadInfo) {
        this.downloadDao.saveInfo(downloadInfo);
    }

    /**
     * Cancels each id from getAllKeys in turn without holding the cache lock across the loop, so
     * tasks added meanwhile may be missed.
     */
    @Override
    public void clearAll() {
        // 1. 检查任务管理器是否可用
        if (taskCache != null) {
            List<Integer> taskIds = taskCache.getAllKeys();
            // 2. 遍历并取消所有任务
            for (Integer id : taskIds) {
                taskCache.cancelTask(id);
            }
        }
    }

    /**
     * Goes straight to taskCache.cancelTask, without the status rewrite and listener notification
     * done by cancelTask(int, boolean).
     */
    @Override
    public void cancel(int downloadId) {
        // 1. 检查任务管理器是否可用
        if (taskCache != null) {
            // 2. 取消指定ID的任务
            taskCache.cancelTask(downloadId);
        }
    }

    // 处理通知任务中名称匹配的任务
    @Override
    public void cancelByNames(List<String> fileNames) {
        // 1. 检查缓存是否可用
        if (taskCache != null) {
            // Walks the notification map rather than the main map, matching names against mimeType
            // as deleteByNames does.
            synchronized(taskCache) {
                try {
                    // 2. 根据标志检查上下文状态
                    boolean isWifiConnected = true;
                    // With flag 1048576 unset, isWifiConnected stays true, so the onlyWifi check
                    // below never blocks a task; with the flag set, onlyWifi tasks pass only when
                    // checkContext accepts the context.
                    if (DownloadUtils.hasFlag(1048576)) {
                        isWifiConnected = IoUtils.checkContext(DownloadComponentManager.getAppContext());
                    }
                    // 3. 遍历通知任务
                    for (int i = 0; i < taskCache.notificationTasks.size(); i++) {
                        int taskId = taskCache.notificationTasks.keyAt(i);
                        DownloadTask task = taskCache.notificationTasks.get(taskId);
                        if (task != null) {
                            DownloadInfo downloadInfo = task.downloadInfo;
                            if (downloadInfo != null) {
                                String fileName = downloadInfo.mimeType;
                                if (fileName != null && fileNames.contains(fileName)) {
                                    boolean canCancel;
                                    // 4. 判断是否满足条件
                                    if (downloadInfo.onlyWifi && !isWifiConnected) {
                                        canCancel = false;
                                    } else {
                                        canCancel = true;
                                    }
                                    if (canCancel) {
                                        // 5. 更新标记并同步任务
                                        downloadInfo.defaultPaused = true;
                                        downloadInfo.defaultResume = true;
                                        // Sets defaultPaused and defaultResume before syncTask but
                                        // leaves defaultRetry alone, unlike deleteByNames.
                                        taskCache.syncTask(task);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the scan; tasks already marked keep their flags.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only removeNotification is used; it goes to Service.stopForeground as its flag.
     * serviceBound is cleared before the call, so it reads false even if stopForeground throws. A
     * cleared service reference returns early and leaves serviceBound unchanged.
     */
    @Override
    public void stopForeground(boolean stopService, boolean removeNotification) {
        // 1. 检查服务处理器是否可用
        if (this.serviceHandler != null) {
            // The cast throws when the host is not an AbstractDownloadService, and that exception
            // is not caught here because it happens before the try block.
            AbstractDownloadService service = (AbstractDownloadService) this.serviceHandler;
            WeakReference<Service> serviceRef = service.serviceRef;
            if (serviceRef == null || serviceRef.get() == null) {
                return;
            }
            DownloadLogger.debug(AbstractDownloadService.TAG, StringFormatHelper.newBuilder("stopForeground  service = ").append(service.serviceRef.get()).append(",  isServiceAlive = ").append(service.serviceAlive).toString());
            try {
                service.serviceBound = false;
                service.serviceRef.get().stopForeground(removeNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty url returns null even when the cache exists; any other url returns the
     * store's non-empty list, or else a new list built from the main tasks, which may be empty.
     */
    @Override
    public List<DownloadInfo> queryByUrl(String url) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            List<DownloadInfo> result = null;
            synchronized(this.taskCache) {
                if (!TextUtils.isEmpty(url)) {
                    result = this.taskCache.downloadStore.queryByUrl(url);
                    // 2. 存储中没有时,在主任务中查找
                    if (result == null || result.isEmpty()) {
                        result = new ArrayList<>();
                        int size = this.taskCache.mainTasks.size();
                        for (int i = 0; i < size; i++) {
                            DownloadTask task = this.taskCache.mainTasks.valueAt(i);
                            if (task != null) {
                                DownloadInfo downloadInfo = task.downloadInfo;
                                if (downloadInfo != null && url.equals(downloadInfo.url)) {
                                    result.add(task.downloadInfo);
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Matches on mimeType, the same field deleteByNames and cancelByNames compare with file names.
     * This method does not take the cache lock and reads each id through getInfo. It returns null
     * for an empty key or a missing cache.
     */
    @Override
    public List<DownloadInfo> queryByTag(String key) {
        ArrayList<DownloadInfo> result = null;
        // 遍历缓存中的所有任务,按字段匹配
        if (this.taskCache != null) {
            if (!TextUtils.isEmpty(key)) {
                Iterator<Integer> iterator = this.taskCache.getAllKeys().iterator();
                result = new ArrayList<>();
                while (iterator.hasNext()) {
                    DownloadInfo downloadInfo = this.taskCache.getInfo(iterator.next());
                    if (downloadInfo != null && key.equals(downloadInfo.mimeType)) {
                        result.add(downloadInfo);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves through get, so the record comes from taskCache.getInfo; null when the cache is
     * missing or the id is unknown.
     */
    @Override
    public DownloadInfo findByUrlAndPath(String url, String savePath) {
        int id = DownloadComponentManager.generateTaskId(url, savePath);
        // 1. 获取下载任务并返回下载信息
        DownloadInfo downloadInfo = get(id);
        if (downloadInfo == null) {
            return null;
        }
        return downloadInfo;
    }

    /**
     * The key goes unchanged to the store's findInfos; null only when there is no store.
     */
    @Override
    public List<DownloadInfo> queryByGroup(String key) {
        // 检查存储是否可用
        if (this.downloadDao != null) {
            return this.downloadDao.findInfos(key);
        }
        return null;
    }

    /**
     * Forwards to the store's path query; like the other store queries it returns null only when
     * downloadDao is missing.
     */
    @Override
    public List<DownloadInfo> queryByPath(String fileName) {
        // 检查存储是否可用
        if (this.downloadDao != null) {
            return this.downloadDao.queryByPath(fileName);
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryByFileName(String fileName) {
        // 检查存储是否可用
        if (this.downloadDao != null) {
            return this.downloadDao.queryByName(fileName);
        }
        return null;
    }

    /**
     * Returns the store's list from getAllInfos as it is.
     */
    @Override
    public List<DownloadInfo> getAll() {
        // 检查存储是否可用
        if (this.downloadDao != null) {
            return this.downloadDao.getAllInfos();
        }
        return null;
    }

    /**
     * Reports the store's ensureSyncSuccess result; no null check is made on the store.
     */
    @Override
    public boolean isReady() {
        return this.downloadDao.ensureSyncSuccess();
    }

    /**
     * Clears only the store; the cache maps and any running tasks are left as they are.
     */
    @Override
    public void close() {
        this.downloadDao.clear();
    }

    /**
     * True only when the setting read at construction is on and the host's own serviceAlive flag
     * is set; with the setting off the host is never cast.
     */
    @Override
    public boolean isServiceAlive() {
        boolean alive = false;
        // 仅在开启配置且服务存活时返回true
        if (this.serviceAlive) {
            if (this.serviceHandler != null && ((AbstractDownloadService) this.serviceHandler).serviceAlive) {
                alive = true;
            }
        }
        return alive;
    }

    /**
     * Forwards the id and the independent flag to the DownloadManager singleton's notifyDownload.
     */
    @Override
    public void setNotified(int downloadId, boolean independent) {
        // 1. 设置任务状态
        DownloadManager.getInstance().notifyDownload(downloadId, independent);
    }

    /**
     * Writes a static field, so the level applies to every DownloadLogger user in the process.
     */
    @Override
    public void setLogLevel(int level) {
        // 设置日志级别
        DownloadLogger.logLevel = level;
    }

    /**
     * The download id doubles as the notification id passed to Service.startForeground; a cleared
     * service reference only logs a warning and returns.
     */
    @Override
    public void startForeground(int downloadId, Notification notification) {
        // 1. 检查服务处理器是否可用
        if (this.serviceHandler != null) {
            AbstractDownloadService service = (AbstractDownloadService) this.serviceHandler;
            WeakReference<Service> serviceRef = service.serviceRef;
            if (serviceRef == null || serviceRef.get() == null) {
                DownloadLogger.w(AbstractDownloadService.TAG, "startForeground: downloadService is null, do nothing!");
                return;
            }
            DownloadLogger.debug(AbstractDownloadService.TAG, StringFormatHelper.buildString("startForeground  id = ", downloadId, ", service = ").append(service.serviceRef.get()).append(",  isServiceAlive = ").append(service.serviceAlive).toString());
            try {
                service.serviceRef.get().startForeground(downloadId, notification);
                // serviceBound is set only after startForeground returns, so a thrown exception
                // leaves the previous value in place.
                service.serviceBound = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs under the cache lock from the task lookup to finishTask. If the main map has no task,
     * findTask is tried only when flag 65536 is set. finishTask(downloadId, deleteFiles) is reached
     * even when no task was found at all.
     */
    @Override
    public void cancelTask(int downloadId, boolean deleteFiles) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            // The whole sequence runs under the cache lock, so other cache-locked methods cannot
            // see the task between the lookup and finishTask.
            synchronized(this.taskCache) {
                DownloadTask task = this.taskCache.mainTasks.get(downloadId);
                if (task == null && DownloadUtils.hasFlag(65536)) {
                    task = this.taskCache.findTask(downloadId);
                }
                if (task != null) {
                    // The setting "fix_on_cancel_call_twice" defaults to true; only when it is
                    // false does a DownloadRetryTask also run with -4, before the listener notice
                    // is posted.
                    if (!DownloadSettings.getSettings(downloadId).getBoolean("fix_on_cancel_call_twice", true)) {
                        new DownloadRetryTask(task, this.taskCache.mainHandler).execute(-4, null, true);
                    }
                    DownloadInfo downloadInfo = task.downloadInfo;
                    // The MAIN and NOTIFICATION listener sets are captured now, while the
                    // StatusNotifier runs later on the main handler.
                    SparseArray<DownloadListener> mainTasks = task.getTasksByType(CallbackType.MAIN);
                    SparseArray<DownloadListener> notificationTasks = task.getTasksByType(CallbackType.NOTIFICATION);
                    this.taskCache.mainHandler.post(new StatusNotifier(this.taskCache, mainTasks, downloadInfo, notificationTasks));
                }
                DownloadInfo stored = this.taskCache.downloadStore.getInfo(downloadId);
                // With flag 65536 set, any stored record is moved to status -4; without it, only a
                // record whose current status passes isCancelStatus is changed.
                if (DownloadUtils.hasFlag(65536)) {
                    if (stored != null) {
                        stored.setStatus(-4);
                    }
                } else if (stored != null && DownloadUtils.isCancelStatus(stored.getStatus())) {
                    stored.setStatus(-4);
                }
                this.taskCache.finishTask(downloadId, deleteFiles);
            }
        }
    }

    /**
     * Calls finishTask without the cache lock, whereas cancelTask calls it while holding
     * the lock.
     */
    @Override
    public void pause(int downloadId, boolean deleteFiles) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            this.taskCache.finishTask(downloadId, deleteFiles);
        }
    }

    /**
     * Reads through taskCache.getInfo; null when the cache is missing.
     */
    @Override
    public DownloadInfo get(int downloadId) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            return this.taskCache.getInfo(downloadId);
        }
        return null;
    }

    /**
     * Resuming is done by removeById on the cache, the same call retry uses for ids absent from
     * the main map.
     */
    @Override
    public void resume(int downloadId) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            this.taskCache.removeById(downloadId);
        }
    }

    /**
     * Left empty; nothing is buffered in this class that would need flushing.
     */
    @Override
    public void flush() {
    }

    /**
     * A task still in the main map is kept and only has defaultRetry cleared before syncTask. An id
     * absent from the main map goes on from its stored record, as removeById resumes it.
     */
    @Override
    public void retry(int downloadId) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            synchronized(taskCache) {
                DownloadTask task = taskCache.mainTasks.get(downloadId);
                if (task != null) {
                    DownloadInfo downloadInfo = task.downloadInfo;
                    if (downloadInfo != null) {
                        // Cleared before syncTask so the sync sees the new value; a task without
                        // DownloadInfo is still synced.
                        downloadInfo.defaultRetry = false;
                    }
                    taskCache.syncTask(task);
                } else {
                    taskCache.removeById(downloadId);
                }
            }
        }
    }

    // 从任务中移除监听项
    @Override
    public void removeListener(int downloadId, int segmentId, DownloadListener linkUpdateStatusListener, CallbackType monitorType, boolean showDetail) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            // Looks in findTask first and then falls back to backupTasks; when neither has the id
            // nothing is removed.
            synchronized(this.taskCache) {
                DownloadTask pendingRequest = this.taskCache.findTask(downloadId);
                if (pendingRequest == null) {
                    pendingRequest = this.taskCache.backupTasks.get(downloadId);
                }
                if (pendingRequest != null) {
                    pendingRequest.removeTask(segmentId, linkUpdateStatusListener, monitorType, showDetail);
                }
            }
        }
    }

    // 添加监听项,不加锁
    @Override
    public void insertWithFlags(int downloadId, int segmentId, DownloadListener linkUpdateStatusListener, CallbackType monitorType, boolean showDetail, boolean force) {
        // Runs without the cache lock and passes force through as given, unlike replaceEntry,
        // which locks and always forces.
        if (this.taskCache != null) {
            this.taskCache.addTask(downloadId, segmentId, linkUpdateStatusListener, monitorType, showDetail, force);
        }
    }

    /**
     * The chunk methods below forward ids and lists to the store unchanged and never touch the
     * cache.
     */
    @Override
    public void insertSegment(DownloadChunk downloadSegment) {
        this.downloadDao.saveSegment(downloadSegment);
    }

    @Override
    public List<DownloadChunk> getSegments(int downloadId) {
        return this.downloadDao.getSegments(downloadId);
    }

    @Override
    public void saveSegments(int downloadId, List<DownloadChunk> downloadSegmentList) {
        this.downloadDao.setSegments(downloadId, downloadSegmentList);
    }

    @Override
    public void deleteSegments(int downloadId) {
        this.downloadDao.clearSegments(downloadId);
    }

    @Override
    public void replaceSegments(int downloadId, List<DownloadChunk> downloadSegmentList) {
        this.downloadDao.updateSegments(downloadId, downloadSegmentList);
    }

    // 加锁添加监听项
    @Override
    public void replaceEntry(int downloadId, int segmentId, DownloadListener linkUpdateStatusListener, CallbackType monitorType, boolean showDetail) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            // Same addTask call as insertWithFlags but under the cache lock and with force fixed
            // to true.
            synchronized(this.taskCache) {
                this.taskCache.addTask(downloadId, segmentId, linkUpdateStatusListener, monitorType, showDetail, true);
            }
        }
    }

    /**
     * Only a main-map task with DownloadInfo is marked and synced; unlike retry, a missing task is
     * not resumed and an info-less task is not synced.
     */
    @Override
    public void forceRetry(int downloadId) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            synchronized(this.taskCache) {
                DownloadTask pendingRequest = this.taskCache.mainTasks.get(downloadId);
                if (pendingRequest != null) {
                    DownloadInfo downloadInfo = pendingRequest.downloadInfo;
                    if (downloadInfo != null) {
                        downloadInfo.forceRetry = true;
                        this.taskCache.syncTask(pendingRequest);
                    }
                }
            }
        }
    }

    @Override
    public void updateSegmentStatus(int downloadId, int segmentIndex, int newStatus, int segmentType) {
        // Arguments reach the store's updateSegmentRange in the same order they arrive.
        this.downloadDao.updateSegmentRange(downloadId, segmentIndex, newStatus, segmentType);
    }

    @Override
    public void updateSegment(int downloadId, int segmentIndex, int segmentSize, long totalBytes) {
        this.downloadDao.updateSegmentProgress(downloadId, segmentIndex, segmentSize, totalBytes);
    }

    /**
     * Returns 0 when there is no store or no record; single-chunk downloads read the record's
     * current bytes directly.
     */
    @Override
    public long getDownloadedBytes(int downloadId) {
        // 1. 检查存储是否可用
        if (this.downloadDao == null) {
            return 0L;
        }
        DownloadInfo downloadInfo = this.downloadDao.getInfo(downloadId);
        if (downloadInfo == null) {
            return 0L;
        }
        int chunkCount = downloadInfo.chunkCount;
        // Example: chunkCount 0 or 1 returns getCurBytes; chunkCount 3 with three stored chunks
        // returns IoUtils.totalLength of those chunks.
        if (chunkCount <= 1) {
            return downloadInfo.getCurBytes();
        }
        List<DownloadChunk> segments = this.downloadDao.getSegments(downloadId);
        // A chunk list whose size differs from chunkCount, such as two chunks stored for a count
        // of 3, yields 0 rather than a partial total.
        if (segments == null || segments.size() != chunkCount) {
            return 0L;
        }
        return IoUtils.totalLength(segments);
    }

    @Override
    public void setSizeLimit(int downloadId, long newSize) {
        // 1. 检查缓存是否可用
        if (this.taskCache != null) {
            DownloadInfo downloadInfo = this.taskCache.downloadStore.getInfo(downloadId);
            if (downloadInfo != null) {
                // Only the cached record's field changes; a missing record is skipped, but the
                // running-task lookup below still happens.
                downloadInfo.sizeLimit = newSize;
            }
            DownloadTaskManager taskManager = TaskRegistry.taskManager;
            if (taskManager != null) {
                DownloadRunnable runnableNode = taskManager.tasks.get(downloadId);
                
                if (runnableNode != null && runnableNode.chunkTask != null && (runnableNode.chunkTask instanceof FileTask)) {
                    try {
                        FileTask packetTask = (FileTask) runnableNode.chunkTask;
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Listeners get the two ints in this method's parameter order. The lock is held only while the
     * list reference is read; the loop walks the shared list itself, not a copy.
     */
    @Override
    public void notifyEventListeners(int id, int event) {
        List<DownloadEventListener> downloadProgressListeners;
        synchronized(DownloadComponentManager.pendingDownloads) {
            downloadProgressListeners = DownloadComponentManager.pendingDownloads;
        }
        if (downloadProgressListeners != null) {
            List<DownloadEventListener> downloadProgressListeners2;
            synchronized(DownloadComponentManager.pendingDownloads) {
                downloadProgressListeners2 = DownloadComponentManager.pendingDownloads;
            }
            for (DownloadEventListener downloadProgressListener : downloadProgressListeners2) {
                if (downloadProgressListener != null) {
                    // Null entries in the shared list are skipped, and each listener gets the id
                    // first and the event second.
                    downloadProgressListener.onChange(id, event);
                }
            }
        }
    }

    @Override
    public void updateProgress(int downloadId, int bytesDownloaded, long totalSize) {
        // The int byte count and the long total go unchanged to the store's updateDownloaded; the
        // cache is not updated.
        this.downloadDao.updateDownloaded(downloadId, bytesDownloaded, totalSize);
    }
}

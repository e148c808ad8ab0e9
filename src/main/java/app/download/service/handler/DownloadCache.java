/*
 * Serves download records and their segment chunks from an in-memory DownloadInfoStore and copies
 * most writes to a persistent store. A write usually updates the in-memory copy first. In
 * multi-process mode it then goes to the DownloadProxy from EngineHolder.getInstance(true), or to
 * sqlStore when that returns null; in single-process mode it goes to sqlStore directly. Reads come
 * from memory, and getSegmentMap and getSubTasks fall back to sqlStore when memory has nothing.
 * The constructor starts loading persisted records through sqlStore.onDownloadsLoaded,
 * ensureSyncSuccess lets callers wait for syncSuccess, and scheduleResume later runs
 * resumeUnCompleteTask, which does nothing while syncSuccess is false.
 */
package app.download.service.handler;

import app.download.adapter.IoUtils;
import download.cache.sqlite.SqlCacheConnection;
import download.cache.sqlite.SqlDownloadCache;
import app.download.common.SyncState;
import app.download.runner.WeakHandler;
import app.download.log.DownloadLogger;
import app.download.response.DefaultServiceCreator;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadFeature;
import app.download.response.DownloadStore;
import app.download.response.DownloadProxy;
import app.download.response.DownloadBatchCallback;
import download.segment.Segment;
import app.download.settings.DownloadSettings;
import app.download.library.sdk.notification.DownloadNotifications.DownloadNotifyFeature;
import app.download.task.DownloadUtils;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps download records in memory (downloadInfoStore) and mirrors writes to a persistent store.
 * In multi-process mode writes go to the engine from EngineHolder, falling back to
 * sqlStore whenever that engine is null.
 */
public class DownloadCache implements DownloadStore {
    /**
     * The in-memory copy that reads are served from. The constructor and resumeUnCompleteTask lock
     * on this object while iterating its infos and chunks arrays, and saveSegment locks it while
     * writing a chunk.
     */
    public final DownloadInfoStore downloadInfoStore = new DownloadInfoStore();
    /**
     * Set to false in the constructor. resumeUnCompleteTask returns at once while it is false, and
     * ensureSyncSuccess reads it without a lock, which volatile makes visible across threads.
     */
    public volatile boolean syncSuccess;
    /**
     * Chosen once in the constructor. It takes single-process writes, multi-process writes when
     * EngineHolder yields no engine, and calls such as clearTaskData and saveCacheMap that go here
     * in both modes.
     */
    public DownloadBatchCallback sqlStore;
    /**
     * Set by the first resumeUnCompleteTask call that gets past the syncSuccess check, so later
     * calls log a warning and return.
     */
    public volatile boolean resumed;
    public WeakHandler.MessageListener resumeCallback = new WeakHandler.MessageListener() {
        // Runs on the main looper through resumeHandler and handles only message 1. The resume
        // work is moved to the CPU executor, and any exception from it is printed instead of
        // propagated.
        @Override
        public void onMessage(Message message) {
            if (message.what == 1) {
                DownloadComponentManager.getCpuExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            resumeUnCompleteTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    /**
     * Built in the constructor on the main looper with resumeCallback; scheduleResume needs it to
     * be non-null.
     */
    public WeakHandler resumeHandler = null;

    /**
     * sqlStore is picked first because the load at the end calls it. It becomes a
     * SqlCacheConnection carrying a listener only when the DownloadSettings flag read here is
     * true, resume is disabled and an app host exists; the other two branches give a
     * SqlDownloadCache.
     */
    public DownloadCache() {
        if (DownloadSettings.DEFAULT.getBoolean("fix_sigbus_downloader_db", false)) {
            if (!IoUtils.isResumeEnabled() && DownloadComponentManager.hasAppHost()) {
                DownloadComponentManager.HostCallback hostCallback = DownloadComponentManager.hostCallback;
                DownloadComponentManager.HostCallback.Listener listener = new DownloadComponentManager.HostCallback.Listener() {
                    @Override
                    public Context getAppContext() {
                        return null;
                    }

                    @Override
                    public String getExternalFilesDir() {
                        return null;
                    }
                };
                // Throws NullPointerException if hostCallback is null, and the cast throws
                // ClassCastException if it is not a DefaultServiceCreator, so construction fails
                // in either case.
                Objects.requireNonNull((DefaultServiceCreator) hostCallback);
                SqlCacheConnection sqlCacheConnection = new SqlCacheConnection();
                sqlCacheConnection.hostListener = listener;
                sqlStore = sqlCacheConnection;
            } else {
                sqlStore = new SqlDownloadCache();
            }
        } else {
            sqlStore = new SqlDownloadCache();
        }
        syncSuccess = false;
        resumeHandler = new WeakHandler(Looper.getMainLooper(), resumeCallback);

        // Sync start is announced before the snapshot is taken and the load begins.
        DownloadComponentManager.dispatchSyncState(SyncState.SYNC_START);

        // The snapshot is taken under the downloadInfoStore lock. Id 0 and null entries are
        // skipped, and each chunk list is copied into a new CopyOnWriteArrayList, so the loader
        // gets lists separate from the live store's.
        SparseArray<DownloadInfo> downloadInfoSparseArray = new SparseArray<>();
        SparseArray<List<DownloadChunk>> downloadChunkMap = new SparseArray<>();
        synchronized (downloadInfoStore) {
            SparseArray<DownloadInfo> infoSparseArray = downloadInfoStore.infos;
            for (int i = 0; i < infoSparseArray.size(); i++) {
                int downloadId = infoSparseArray.keyAt(i);
                if (downloadId != 0) {
                    DownloadInfo downloadInfo = infoSparseArray.get(downloadId);
                    if (downloadInfo != null) {
                        downloadInfoSparseArray.put(downloadId, downloadInfo);
                    }
                }
            }

            SparseArray<List<DownloadChunk>> listSparseArray = downloadInfoStore.chunks;
            for (int i = 0; i < listSparseArray.size(); i++) {
                int downloadId = listSparseArray.keyAt(i);
                if (downloadId != 0) {
                    List<DownloadChunk> chunks = listSparseArray.get(downloadId);
                    if (chunks != null) {
                        downloadChunkMap.put(downloadId, new CopyOnWriteArrayList<DownloadChunk>(chunks));
                    }
                }
            }
        }

        // Passes both snapshots to sqlStore along with a CacheMergeTask built from this cache and
        // the same arrays. The constructor itself leaves syncSuccess false.
        sqlStore.onDownloadsLoaded(downloadInfoSparseArray, downloadChunkMap, new CacheMergeTask(this, downloadInfoSparseArray, downloadChunkMap));
    }

    /**
     * A null or empty list returns before anything is touched. Memory is always updated, but the
     * persistent copy only when IoUtils.isSegmentUpdateEnabled() is true, and then only through
     * sqlStore, not the multi-process engine.
     */
    @Override
    public void setSegments(int downloadId, List<DownloadChunk> chunks) {
        if (chunks == null || chunks.size() == 0) {
            return;
        }
        downloadInfoStore.setSegments(downloadId, chunks);
        if (IoUtils.isSegmentUpdateEnabled()) {
            sqlStore.updateSegments(downloadId, chunks);
        }
    }

    /**
     * Unlike insertInfo, this updates memory only and persists nothing; a null record is ignored.
     */
    @Override
    public void saveInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        downloadInfoStore.insertInfo(downloadInfo);
    }

    @Override
    public DownloadInfo getInfo(int downloadId) {
        return downloadInfoStore.getInfo(downloadId);
    }

    /**
     * Changes the cached record with setStatus(2) before persisting it. An unknown id returns null
     * and writes nothing.
     */
    @Override
    public DownloadInfo getInfoByTaskId(int downloadId) {
        DownloadInfo downloadInfo = downloadInfoStore.getInfo(downloadId);

        if (downloadInfo != null) {
            downloadInfo.setStatus(2);
        }
        persistInfo(downloadInfo, true);

        return downloadInfo;
    }

    @Override
    public List<DownloadChunk> getSegments(int downloadId) {
        return downloadInfoStore.getSegments(downloadId);
    }

    /**
     * Same steps as getInfoByTaskId but with status 1; an unknown id gives null, and persistInfo
     * then writes nothing.
     */
    @Override
    public DownloadInfo setPending(int downloadId) {
        DownloadInfo downloadInfo = downloadInfoStore.getInfo(downloadId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(1);
        }
        persistInfo(downloadInfo, true);

        return downloadInfo;
    }

    /**
     * persistInfo ignores the null returned for an unknown id, so nothing is written in that case.
     */
    @Override
    public DownloadInfo removeInfo(int downloadId) {
        DownloadInfo remove = downloadInfoStore.removeInfo(downloadId);
        persistInfo(remove, true);
        return remove;
    }

    /**
     * Reinserts the current in-memory record first, which also persists it through insertInfo; for
     * an unknown id the record is null and insertInfo returns false without writing. A null chunks
     * argument means the in-memory segments are written, which is how resetTask, pauseAt and
     * stopAt persist their state. Any exception is printed and swallowed, so callers cannot tell
     * whether the write happened.
     */
    @Override
    public void updateSegments(int downloadId, List<DownloadChunk> chunks) {
        try {
            insertInfo(downloadInfoStore.getInfo(downloadId));
            if (chunks == null) {
                chunks = downloadInfoStore.getSegments(downloadId);
            }
            if (IoUtils.isMultiProcess()) {
                DownloadProxy engine = EngineHolder.getInstance(true);
                if (engine != null) {
                    engine.replaceSegments(downloadId, chunks);
                } else {
                    sqlStore.updateSegments(downloadId, chunks);
                }
            } else {
                sqlStore.updateSegments(downloadId, chunks);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the task on the persistent side: engine.deleteInfo in multi-process mode with an
     * engine, otherwise sqlStore.hasInfo, whose result is not used. It then clears the record, its
     * segments and its task data from memory and returns true in every case.
     */
    @Override
    public boolean hasInfo(int downloadId) {
        if (IoUtils.isMultiProcess()) {
            DownloadProxy engine = EngineHolder.getInstance(true);
            if (engine != null) {
                engine.deleteInfo(downloadId);
            } else {
                sqlStore.hasInfo(downloadId);
            }
        } else {
            sqlStore.hasInfo(downloadId);
        }
        downloadInfoStore.removeTask(downloadId);
        downloadInfoStore.clearSegments(downloadId);
        downloadInfoStore.clearTaskData(downloadId);
        return true;
    }

    /**
     * Null records are ignored. In multi-process mode nothing is written unless z is true. In
     * single-process mode z has no effect and the record always goes to sqlStore.
     */
    public final void persistInfo(DownloadInfo downloadInfo, boolean z) {
        if (downloadInfo == null) {
            return;
        }
        if (IoUtils.isMultiProcess()) {
            if (z) {
                DownloadProxy engine = EngineHolder.getInstance(true);

                if (engine != null) {

                    engine.update(downloadInfo);
                }

                else {

                    sqlStore.insertInfo(downloadInfo);
                }
            }
        } else {
            sqlStore.insertInfo(downloadInfo);
        }
    }

    @Override
    public List<DownloadInfo> findInfos(String mimeType) {
        return downloadInfoStore.findInfos(mimeType);
    }

    /**
     * Memory is cleared before the persistent side; in multi-process mode with an engine, the
     * delete goes through deleteSegments.
     */
    @Override
    public void clearSegments(int downloadId) {
        downloadInfoStore.clearSegments(downloadId);
        if (IoUtils.isMultiProcess()) {
            DownloadProxy engine = EngineHolder.getInstance(true);
            if (engine != null) {
                engine.deleteSegments(downloadId);
            } else {
                sqlStore.clearSegments(downloadId);
            }
        } else {
            sqlStore.clearSegments(downloadId);
        }
    }

    /**
     * Only the in-memory write holds the downloadInfoStore lock. The persistent write happens
     * after the lock is released, so another thread can see the new chunk in memory before it is
     * stored.
     */
    @Override
    public void saveSegment(DownloadChunk downloadChunk) {
        synchronized (downloadInfoStore) {
            downloadInfoStore.saveSegment(downloadChunk);
        }

        if (IoUtils.isMultiProcess()) {

            DownloadProxy engine = EngineHolder.getInstance(true);
            if (engine!= null) {
                engine.insertSegment(downloadChunk);
            }

            else sqlStore.saveSegment(downloadChunk);
        }
        else {
            sqlStore.saveSegment(downloadChunk);
        }
    }

    /**
     * Applies the offset for chunk chunkIndex of task id to memory first, then to the engine
     * through updateProgress or to sqlStore.
     */
    @Override
    public void updateDownloaded(int id, int chunkIndex, long offset) {
        downloadInfoStore.updateDownloaded(id, chunkIndex, offset);
        if (IoUtils.isMultiProcess()) {
            DownloadProxy engine = EngineHolder.getInstance(true);
            if (engine != null) {
                engine.updateProgress(id, chunkIndex, offset);
            } else {
                sqlStore.updateDownloaded(id, chunkIndex, offset);
            }
        } else {
            sqlStore.updateDownloaded(id, chunkIndex, offset);
        }
    }

    /**
     * Only SQLiteException is caught, so after such a failure the in-memory record is still
     * removed. Any other exception from the persistent call propagates and leaves the in-memory
     * record in place. Returns true whenever it returns normally.
     */
    @Override
    public boolean removeTask(int downloadId) {
        try {
            if (IoUtils.isMultiProcess()) {
                DownloadProxy engine = EngineHolder.getInstance(true);
                if (engine != null) {
                    engine.removeTask(downloadId);
                } else {
                    sqlStore.removeTask(downloadId);
                }
            } else {
                sqlStore.removeTask(downloadId);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        downloadInfoStore.removeTask(downloadId);
        return true;
    }

    /**
     * Changes only the persistent copy; this call changes nothing in the in-memory store.
     */
    @Override
    public void updateSegmentProgress(int taskId, int segmentIndex, int progress, long status) {
        if (IoUtils.isMultiProcess()) {
            DownloadProxy engine = EngineHolder.getInstance(true);
            if (engine != null) {
                engine.updateSegment(taskId, segmentIndex, progress, status);
            } else {
                sqlStore.updateSegmentProgress(taskId, segmentIndex, progress, status);
            }
        } else {
            sqlStore.updateSegmentProgress(taskId, segmentIndex, progress, status);
        }
    }

    /**
     * Sets status -7 on the cached record and persists it; an unknown id returns null and writes
     * nothing.
     */
    @Override
    public DownloadInfo markFailed(int downloadId) {
        DownloadInfo downloadInfo = downloadInfoStore.getInfo(downloadId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(-7);
        }
        persistInfo(downloadInfo, true);
        return downloadInfo;
    }

    /**
     * Persistent only, like updateSegmentProgress; in multi-process mode with an engine, the call
     * is updateSegmentStatus.
     */
    @Override
    public void updateSegmentRange(int taskId, int segmentIndex, int startP, int range) {
        if (IoUtils.isMultiProcess()) {
            DownloadProxy engine = EngineHolder.getInstance(true);
            if (engine != null) {
                engine.updateSegmentStatus(taskId, segmentIndex, startP, range);
            } else {
                sqlStore.updateSegmentRange(taskId, segmentIndex, startP, range);
            }
        } else {
            sqlStore.updateSegmentRange(taskId, segmentIndex, startP, range);
        }
    }

    /**
     * Reads memory first. A null or empty map triggers a read from sqlStore (never the engine),
     * and that result is cached in memory. If sqlStore also returns an empty map, the next call
     * reads sqlStore again, because the cached map is still empty.
     */
    @Override
    public Map<Long, Segment> getSegmentMap(int taskId) {
        Map<Long, Segment> segmentMap = downloadInfoStore.getSegmentMap(taskId);
        if (segmentMap == null || segmentMap.isEmpty()) {
            segmentMap = sqlStore.getSegmentMap(taskId);
            downloadInfoStore.saveCacheMap(taskId, segmentMap);
        }
        return segmentMap;
    }

    /**
     * Order matters here. An unsynced cache returns without setting resumed, so a later call can
     * still run. resumed is set before the isResumeEnabled check, so a disabled resume still
     * counts as done and is not retried. Records are snapshotted under the downloadInfoStore lock
     * and processed outside it.
     */
    public void resumeUnCompleteTask() {
        if (!syncSuccess) {
            return;
        }
        if (resumed) {
            DownloadLogger.w("DefaultDownloadCache", "resumeUnCompleteTask: has resumed, return!!!");
            return;
        }

        resumed = true;
        if (!IoUtils.isResumeEnabled()) {
            return;
        }

        // The feature is read under the DownloadComponentManager class lock. When it is null,
        // neither list is built, and the collecting step below is skipped.
        DownloadFeature networkMonitor;
        synchronized (DownloadComponentManager.class) {
            networkMonitor = DownloadComponentManager.downloadFeature;
        }
        ArrayList<String> networkInterceptMimes;
        List<DownloadInfo> networkWaitTasks;
        if (networkMonitor != null) {
            networkInterceptMimes = new ArrayList<>(2);
            networkInterceptMimes.add("application/vnd.android.package-archive");
            networkInterceptMimes.add("application/ttpatch");
            if (!networkInterceptMimes.isEmpty()) {
                networkWaitTasks = new ArrayList<>();
            }
            else {
                networkWaitTasks = null;
            }
        } else {
            networkInterceptMimes = null;
            networkWaitTasks = null;
        }

        // Id 0 and null records are left out, as in the constructor. An empty snapshot ends the
        // method before any status is sent.
        SparseArray<DownloadInfo> clone = new SparseArray<>();
        synchronized (downloadInfoStore) {
            SparseArray<DownloadInfo> infos = downloadInfoStore.infos;
            for (int i = 0; i < infos.size(); i++) {
                int downloadId = infos.keyAt(i);
                if (downloadId != 0) {
                    DownloadInfo info = infos.get(downloadId);
                    if (info != null) {
                        clone.put(downloadId, info);
                    }
                }
            }
        }

        if (clone.size() == 0) {
            return;
        }
        for (int i = 0; i < clone.size(); i++) {
            int downloadId = clone.keyAt(i);
            if (downloadId != 0) {
                DownloadInfo downloadInfo = clone.get(downloadId);
                if (downloadInfo != null) {
                    int status = downloadInfo.getRawStatus();
                    int pendingState = downloadInfo.statusAtDbInit;
                    // Any record whose statusAtDbInit value falls in 1..11 inclusive gets status -5 sent
                    // through queueMsg.
                    if (pendingState >= 1 && pendingState <= 11) {
                        DownloadUtils.sendStatus(DownloadComponentManager.queueMsg, downloadInfo, null, -5);
                    }

                    // Example: a record with one of the listed mime types, status -2,
                    // "enable_notification_ui" at 0 and isPauseReserveOnWifi() false is skipped.
                    // The same record with status -1 is collected and gets defaultRetry set to
                    // false.
                    if (networkInterceptMimes != null && networkWaitTasks != null) {
                        String independentFinal = downloadInfo.mimeType;
                        // A record is collected only if its mime type is one of the two listed. It
                        // must also have "enable_notification_ui" at 2 or more, a status other
                        // than -2, or isPauseReserveOnWifi() true.
                        if (independentFinal != null && networkInterceptMimes.contains(independentFinal)
                                && (DownloadSettings.getSettings(downloadInfo.getId()).getInt("enable_notification_ui", 0) >= 2
                                || status != -2 || downloadInfo.isPauseReserveOnWifi())) {
                            downloadInfo.defaultRetry = false;
                            networkWaitTasks.add(downloadInfo);
                        }
                    }
                }
            }
        }

        // The collected records go to notifyDownloads with 1 only when at least one was collected.
        // The cast throws ClassCastException if the feature is not a DownloadNotifyFeature.
        if (networkMonitor != null && networkWaitTasks != null && !networkWaitTasks.isEmpty()) {
            ((DownloadNotifyFeature) networkMonitor).notifyDownloads(networkWaitTasks, 1);
        }
    }


    /**
     * Posts message 1 to resumeHandler after 4000 ms when "task_resume_delay" is true, otherwise
     * after 1000 ms. Repeated calls post repeated messages, and the resumed flag lets only the
     * first run that gets past the syncSuccess check do the work.
     */
    public void scheduleResume() {
        long j;
        if (DownloadSettings.DEFAULT.getBoolean("task_resume_delay", false)) {
            j = 4000;
        } else {
            j = 1000;
        }
        Message obtainMessage = resumeHandler.obtainMessage(1);
        resumeHandler.sendMessageDelayed(obtainMessage, j);
    }

    @Override
    public void clearTaskData(int downloadId) {
        downloadInfoStore.clearTaskData(downloadId);
        // Goes straight to sqlStore even in multi-process mode.
        sqlStore.clearTaskData(downloadId);
    }

    /**
     * Falls back to sqlStore when memory has null or an empty list. Unlike getSegmentMap, it does
     * not cache the result, so each such call reads sqlStore again.
     */
    @Override
    public List<Segment> getSubTasks(int downloadId) {
        List<Segment> subTasks = downloadInfoStore.getSubTasks(downloadId);
        if (subTasks == null || subTasks.size() == 0) {
            subTasks = sqlStore.getSubTasks(downloadId);
        }
        return subTasks;
    }

    /**
     * The in-memory store performs the reset; updateSegments(downloadId, null) then persists the
     * record and its in-memory segments.
     */
    @Override
    public DownloadInfo resetTask(int downloadId, long curBytes) {
        DownloadInfo downloadInfo = downloadInfoStore.resetTask(downloadId, curBytes);
        updateSegments(downloadId, null);
        return downloadInfo;
    }

    @Override
    public DownloadInfo pauseAt(int downloadId, long downloaded) {
        DownloadInfo downloadInfo = downloadInfoStore.getInfo(downloadId);
        if (downloadInfo != null) {
            // Applies updateCurBytes(downloaded, false) and setStatus(-2) to the cached record.
            // updateSegments then persists the record and its segments.
            downloadInfo.updateCurBytes(downloaded, false);
            downloadInfo.setStatus(-2);
        }
        updateSegments(downloadId, null);
        return downloadInfo;
    }

    /**
     * Unlike saveSegment, this touches only the persistent side and leaves the in-memory store as
     * it is.
     */
    @Override
    public void saveSegmentNow(DownloadChunk downloadChunk) {
        if (IoUtils.isMultiProcess()) {
            DownloadProxy engine = EngineHolder.getInstance(true);
            if (engine != null) {
                engine.insertSegment(downloadChunk);
            } else {
                sqlStore.saveSegment(downloadChunk);
            }
        } else {
            sqlStore.saveSegment(downloadChunk);
        }
    }

    /**
     * The in-memory store builds and keeps the new record; persistInfo skips a null result.
     */
    @Override
    public DownloadInfo createTask(int id, long totalBytes, String eTag, String name) {
        DownloadInfo downloadInfo;
        downloadInfo = downloadInfoStore.createTask(id, totalBytes, eTag, name);
        persistInfo(downloadInfo, true);
        return downloadInfo;
    }

    @Override
    public DownloadInfo stopAt(int downloadId, long downloaded) {
        DownloadInfo downloadInfo = downloadInfoStore.getInfo(downloadId);
        if (downloadInfo != null) {
            downloadInfo.updateCurBytes(downloaded, false);
            // Like pauseAt but with setStatus(-1), and pendingRetry is also cleared.
            downloadInfo.setStatus(-1);
            downloadInfo.pendingRetry = false;
        }
        updateSegments(downloadId, null);
        return downloadInfo;
    }

    /**
     * Writes the map to memory and then to sqlStore, bypassing the engine even in multi-process
     * mode.
     */
    @Override
    public boolean saveCacheMap(int taskId, Map<Long, Segment> segmentMap) {
        downloadInfoStore.saveCacheMap(taskId, segmentMap);
        sqlStore.saveCacheMap(taskId, segmentMap);

        return false;
    }

    @Override
    public List<DownloadInfo> queryByUrl(String url) {
        return downloadInfoStore.queryByUrl(url);
    }

    @Override
    public List<DownloadInfo> queryByName(String name) {
        return downloadInfoStore.queryByName(name);
    }

    @Override
    public List<DownloadInfo> queryByPath(String savePath) {
        return downloadInfoStore.queryByPath(savePath);
    }

    @Override
    public boolean isEmpty() {
        return syncSuccess;
    }

    /**
     * The unlocked volatile read is a fast path, and the flag is checked again inside the lock
     * before waiting. wait(5000) releases this object's monitor and waits at most 5000 ms or until
     * a notify on this object. It is not repeated, so the result can still be false after a
     * timeout. An interrupt is printed and not passed on, because the exception clears the
     * thread's interrupted status.
     */
    @Override
    public boolean ensureSyncSuccess() {
        if (syncSuccess) {
            return true;
        }
        synchronized (this) {
            if (!syncSuccess) {
                DownloadLogger.debug("DefaultDownloadCache", "ensureDownloadCacheSyncSuccess: waiting start!!!!");
                try {
                    wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DownloadLogger.debug("DefaultDownloadCache", "ensureDownloadCacheSyncSuccess: waiting end!!!!");
            }
        }
        return syncSuccess;
    }

    /**
     * Persists the in-memory result with z true; a null result writes nothing.
     */
    @Override
    public DownloadInfo findInfoByPair(int taskId, int modId) {
        DownloadInfo downloadInfo = downloadInfoStore.findInfoByPair(taskId, modId);
        persistInfo(downloadInfo, true);
        return downloadInfo;
    }

    @Override
    public List<DownloadInfo> getAllInfos() {
        return downloadInfoStore.getAllInfos();
    }

    /**
     * A SQLiteException from clearing memory is printed, and the persistent clear still runs. In
     * multi-process mode with an engine, engine.close() is called instead of sqlStore.clear().
     */
    @Override
    public void clear() {
        try {
            downloadInfoStore.clear();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (IoUtils.isMultiProcess()) {
            DownloadProxy engine = EngineHolder.getInstance(true);
            if (engine != null) {
                engine.close();
            } else {
                sqlStore.clear();
            }
        } else {
            sqlStore.clear();
        }
    }

    /**
     * The returned flag comes from the in-memory insert only; persistInfo runs whatever that flag
     * is.
     */
    @Override
    public boolean insertInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return false;
        }
        boolean insertInfo = downloadInfoStore.insertInfo(downloadInfo);
        persistInfo(downloadInfo, true);
        return insertInfo;
    }

    /**
     * Passes false to persistInfo, so in multi-process mode the result is not written anywhere,
     * while in single-process mode it still goes to sqlStore.
     */
    @Override
    public DownloadInfo findInfoAt(int downloadId, long curBytes) {
        DownloadInfo downloadInfo = downloadInfoStore.findInfoAt(downloadId, curBytes);
        persistInfo(downloadInfo, false);
        return downloadInfo;
    }
}

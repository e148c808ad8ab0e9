/*
 * Serves binder calls in the download process by forwarding almost every one to a single engine
 * instance, so other processes see the same downloads, records and chunks as local code. Listener
 * and hook objects change form at the boundary. Incoming remote ones are wrapped by DownloadBridge
 * or ProgressForwarder, and local ones going out are wrapped as stubs, with null passed through as
 * null. tryDownload goes to the task cache instead, and DownloadManager, not the engine, keeps the
 * notified state.
 */
package app.download.service.handler;

import app.download.adapter.DownloadBridge;
import app.download.adapter.FetcherAdapter;
import app.download.adapter.IoUtils;
import app.download.adapter.ProgressForwarder;
import app.download.adapter.UriResolverStub;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager;
import app.download.response.DownloadProxy;
import app.download.response.IDownloadService;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.core.downloader.listener.UriResolver;
import app.download.sdk.downloader.core.ipc.Fetcher;
import app.download.sdk.downloader.core.ipc.RemoteDownloadListener;
import app.download.sdk.downloader.core.ipc.RemoteListener;
import app.download.sdk.downloader.core.ipc.RemoteProgressListener;
import app.download.sdk.downloader.core.ipc.SegmentInfo;
import net.jalvovia.download.DownloadTaskList;

import android.app.Notification;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * The binder of IndependentProcessDownloadService: each call of RemoteDownloadProxy reaches the
 * download engine of the service's process, with remote hooks and listeners wrapped as local ones
 * and local ones handed back as stubs.
 */
public class DownloadServiceStub extends IDownloadService.Stub {
    /**
     * getInstance is called with false here; every forwarding call below uses this one instance
     * for the process.
     */
    public final DownloadProxy engine = EngineHolder.getInstance(false);

    /**
     * The service is running, so the task goes straight to the task cache, as a live host hands
     * it on.
     */
    @Override
    public void tryDownload(DownloadTaskList list) throws RemoteException {
        // A null list is ignored. Otherwise DownloadBridge rebuilds the DownloadTask, and dispatch
        // starts it after merging the stored record for its id. If that id is already running,
        // dispatch instead adds the task's listeners to the running task.
        if (list != null) {
            DownloadComponentManager.getTaskCache().dispatch(DownloadBridge.toDownloadTask(list));
        }
    }

    @Override
    public void insert(DownloadInfo info) {
        // Record and chunk calls from here to getDownloadedBytes pass their arguments and results
        // straight through to the engine.
        engine.insert(info);
    }

    @Override
    public DownloadInfo get(int id) {
        return engine.get(id);
    }

    @Override
    public boolean update(DownloadInfo info) {
        return engine.update(info);
    }

    @Override
    public boolean deleteTask(DownloadInfo info) {
        return engine.deleteTask(info);
    }

    @Override
    public void resume(int id) {
        engine.resume(id);
    }

    @Override
    public List<DownloadInfo> getAll() {
        return engine.getAll();
    }

    @Override
    public List<DownloadInfo> queryByFileName(String name) {
        return engine.queryByFileName(name);
    }

    @Override
    public List<DownloadInfo> queryByUrl(String url) {
        return engine.queryByUrl(url);
    }

    @Override
    public List<DownloadInfo> queryByGroup(String group) {
        return engine.queryByGroup(group);
    }

    @Override
    public List<DownloadInfo> queryByTag(String tag) {
        return engine.queryByTag(tag);
    }

    @Override
    public List<DownloadInfo> queryByPath(String path) {
        return engine.queryByPath(path);
    }

    @Override
    public List<DownloadChunk> getSegments(int id) {
        return engine.getSegments(id);
    }

    @Override
    public void saveSegments(int id, List<DownloadChunk> chunks) {
        engine.saveSegments(id, chunks);
    }

    @Override
    public void replaceSegments(int id, List<DownloadChunk> chunks) {
        engine.replaceSegments(id, chunks);
    }

    @Override
    public void insertSegment(DownloadChunk chunk) {
        engine.insertSegment(chunk);
    }

    @Override
    public void deleteSegments(int id) {
        engine.deleteSegments(id);
    }

    /**
     * The name-list operations let one call reach many downloads; what a name matches is decided
     * by the engine.
     */
    @Override
    public void cancelByNames(List<String> names) {
        engine.cancelByNames(names);
    }

    @Override
    public void deleteByNames(List<String> names) {
        engine.deleteByNames(names);
    }

    @Override
    public int getStatus(int id) {
        return engine.getStatus(id);
    }

    @Override
    public boolean hasTask(int id) {
        return engine.hasTask(id);
    }

    @Override
    public boolean isDownloading(int id) {
        return engine.isDownloading(id);
    }

    @Override
    public boolean deleteInfo(int id) {
        return engine.deleteInfo(id);
    }

    @Override
    public boolean hasSegments(int id) {
        return engine.hasSegments(id);
    }

    @Override
    public void retry(int id) {
        engine.retry(id);
    }

    @Override
    public void forceRetry(int id) {
        engine.forceRetry(id);
    }

    @Override
    public void cancel(int id) {
        engine.cancel(id);
    }

    @Override
    public boolean removeTask(int id) {
        return engine.removeTask(id);
    }

    /**
     * Progress updates name a chunk by index, and the two segment updates also name a sub-part of
     * it by subIndex, so callers address the stored chunk layout by position.
     */
    @Override
    public void updateProgress(int id, int chunkIndex, long bytes) {
        engine.updateProgress(id, chunkIndex, bytes);
    }

    @Override
    public void updateSegment(int id, int chunkIndex, int subIndex, long bytes) {
        engine.updateSegment(id, chunkIndex, subIndex, bytes);
    }

    @Override
    public void updateSegmentStatus(int id, int chunkIndex, int subIndex, int value) {
        engine.updateSegmentStatus(id, chunkIndex, subIndex, value);
    }

    @Override
    public void setSizeLimit(int id, long size) {
        engine.setSizeLimit(id, size);
    }

    /**
     * Reaches the engine's event listeners in this process, including the remote ones added
     * through addEventListener.
     */
    @Override
    public void notifyEventListeners(int id, int event) {
        engine.notifyEventListeners(id, event);
    }

    @Override
    public void cancelTask(int id, boolean deleteFiles) {
        engine.cancelTask(id, deleteFiles);
    }

    /**
     * In the download process the engine answers an id's independent state from its own record,
     * which setNotified keeps.
     */
    @Override
    public int getDownloadStatus(int id) {
        return DownloadManager.getInstance().getDownloadState(id);
    }

    @Override
    public void setNotified(int id, boolean independent) {
        // Writes the flag that getDownloadStatus reads back; neither call touches engine.
        DownloadManager.getInstance().setDownloadState(id, independent);
    }

    @Override
    public long getDownloadedBytes(int id) {
        return engine.getDownloadedBytes(id);
    }

    @Override
    public void setDownloadOptions(int id, RemoteDownloadListener options) {
        // The remote listener is wrapped as a local one before the engine stores it, and
        // getDownloadOptions converts the stored local one back for the caller.
        engine.setDownloadOptions(id, DownloadBridge.toLocalListener(options));
    }

    @Override
    public RemoteDownloadListener getDownloadOptions(int id) {
        return DownloadBridge.toRemoteListener(engine.getDownloadOptions(id));
    }

    @Override
    public void removeListener(int id, int listenerId, RemoteListener listener, int type, boolean async) {
        // The int type becomes a CallbackType through IoUtils.toListenerType, matching the ordinal
        // that crosses processes, and DownloadBridge.wrapListener wraps the remote listener.
        engine.removeListener(id, listenerId, DownloadBridge.wrapListener(listener), IoUtils.toListenerType(type), async);
    }

    @Override
    public void replaceEntry(int id, int listenerId, RemoteListener listener, int type, boolean async) {
        engine.replaceEntry(id, listenerId, DownloadBridge.wrapListener(listener), IoUtils.toListenerType(type), async);
    }

    @Override
    public void insertWithFlags(int id, int listenerId, RemoteListener listener, int type, boolean useMainThread, boolean async) {
        // useMainThread and async reach the engine unchanged; the same wrapping applies as in
        // removeListener.
        engine.insertWithFlags(id, listenerId, DownloadBridge.wrapListener(listener), IoUtils.toListenerType(type), useMainThread, async);
    }

    @Override
    public void addEventListener(RemoteProgressListener listener) {
        // A null listener stays null rather than being wrapped in a ProgressForwarder.
        engine.addEventListener(listener == null ? null : new ProgressForwarder(listener));
    }

    @Override
    public SegmentInfo getUriResolver(int id) {
        UriResolver listener = engine.getUriResolver(id);
        // A resolver that the engine holds goes back as a UriResolverStub binder; with none, the
        // caller gets null.
        return listener == null ? null : new UriResolverStub(listener);
    }

    @Override
    public Fetcher getNotificationInfo(int id) {
        NotificationInfo info = engine.getNotificationInfo(id);
        // The notification policy follows the same pattern, wrapped as a FetcherAdapter.
        return info == null ? null : new FetcherAdapter(info);
    }

    @Override
    public void startForeground(int id, Notification notification) {
        engine.startForeground(id, notification);
    }

    @Override
    public void pause(int id, boolean deleteFiles) {
        engine.pause(id, deleteFiles);
    }

    @Override
    public void stopForeground(boolean removeNotification) {
        // The remote interface carries only removeNotification; the engine's first argument is
        // always false from this entry point.
        engine.stopForeground(false, removeNotification);
    }

    @Override
    public boolean isServiceForeground() {
        return engine.isServiceForeground();
    }

    @Override
    public boolean isServiceAlive() {
        return engine.isServiceAlive();
    }

    @Override
    public void close() {
        // close and clearAll take no id; they act on the shared engine as a whole.
        engine.close();
    }

    @Override
    public void clearAll() {
        engine.clearAll();
    }
}

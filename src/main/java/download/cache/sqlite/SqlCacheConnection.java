/*
 * Implements the record store by forwarding each call to the SqlCacheBase held in remote, which
 * onServiceConnected sets and onServiceDisconnected clears; while remote is null, reads give null
 * or false and writes do nothing. The start-up load needs both the connection and
 * onDownloadsLoaded, in either order, and whichever comes second calls load(). The loaded records
 * are copied into the caller's arrays before the merger runs.
 */
package download.cache.sqlite;

import app.download.response.DownloadBatchCallback;
import app.download.response.DownloadComponentManager;
import download.segment.Segment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.Map;

/**
 * DownloadCache's record store when the database lives in the download process: it binds and
 * starts SqlDownloadCacheService and calls its store over the binder. Until the service is
 * connected, writes are dropped and reads find nothing; the start-up load waits for it.
 */
public class SqlCacheConnection implements ServiceConnection, DownloadBatchCallback {
    public DownloadComponentManager.HostCallback.Listener hostListener;
    /**
     * Volatile so a store call on any thread sees the binder that the connection callbacks on the
     * main thread set or clear.
     */
    public volatile SqlCacheBase remote;
    /**
     * The caller's own arrays, filled in place by the load, so the caller sees the records without
     * any return value.
     */
    public SparseArray<DownloadInfo> loadedInfos;
    public SparseArray<List<DownloadChunk>> loadedChunks;
    /**
     * Set by onDownloadsLoaded; onServiceConnected takes a non-null merger as the sign that a load
     * was asked for.
     */
    public CacheMerger merger;

    public SqlCacheConnection() {
        // The connection arrives later through onServiceConnected, so remote starts null and early
        // calls get the empty answers.
        new SqlCacheServiceStarter(this).run();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // asInterface gives the store itself when the service runs in this process, else a binder
        // proxy.
        remote = SqlCacheBase.asInterface(binder);
        // A reconnect after the service restarts loads again into the same arrays and merges
        // again.
        if (merger != null) {
            load();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        remote = null;
    }

    /**
     * The service loads its records and hands them back; they go into the given arrays, and
     * merger merges them, as SqlDownloadCache's own load does.
     */
    @Override
    public void onDownloadsLoaded(SparseArray<DownloadInfo> downloads, SparseArray<List<DownloadChunk>> chunks, CacheMerger merger) {
        this.loadedInfos = downloads;
        this.loadedChunks = chunks;
        this.merger = merger;
        // If the service is not connected yet, onServiceConnected runs the load when it is.
        if (remote != null) {
            load();
        }
    }

    public void load() {
        // The listener is set first so it is already in place on the service when loadAll produces
        // the answer.
        remote.setListener(new SqlCacheLoadCallback.Stub() {
            @Override
            public void onLoadComplete(Map downloadInfos, Map downloadChunks) throws RemoteException {
                // The maps arrive untyped from the Parcel; each key is cast to Integer and put
                // into the SparseArray, replacing any entry with the same id.
                for (Object entry : downloadInfos.entrySet()) {
                    Map.Entry<Integer, DownloadInfo> info = (Map.Entry<Integer, DownloadInfo>) entry;
                    loadedInfos.put(info.getKey(), info.getValue());
                }
                for (Object entry : downloadChunks.entrySet()) {
                    Map.Entry<Integer, List<DownloadChunk>> chunks = (Map.Entry<Integer, List<DownloadChunk>>) entry;
                    loadedChunks.put(chunks.getKey(), chunks.getValue());
                }
                // Runs only after both arrays are filled.
                merger.mergeCaches();
            }
        });
        // The records come back through the listener, not as a return value.
        remote.loadAll();
    }

    @Override
    public void setSegments(int id, List<DownloadChunk> chunkList) {
        if (remote != null) {
            remote.setSegments(id, chunkList);
        }
    }

    @Override
    public void saveInfo(DownloadInfo info) {
        if (remote != null) {
            remote.saveInfo(info);
        }
    }

    @Override
    public DownloadInfo getInfo(int id) {
        // Before the connection, null here cannot be told apart from an id with no record.
        return remote == null ? null : remote.getInfo(id);
    }

    @Override
    public DownloadInfo getInfoByTaskId(int id) {
        return remote == null ? null : remote.getInfoByTaskId(id);
    }

    @Override
    public List<DownloadChunk> getSegments(int id) {
        return remote == null ? null : remote.getSegments(id);
    }

    @Override
    public DownloadInfo setPending(int id) {
        return remote == null ? null : remote.setPending(id);
    }

    @Override
    public DownloadInfo removeInfo(int id) {
        return remote == null ? null : remote.removeInfo(id);
    }

    @Override
    public void updateSegments(int id, List<DownloadChunk> chunkList) {
        if (remote != null) {
            remote.updateSegments(id, chunkList);
        }
    }

    @Override
    public boolean hasInfo(int id) {
        // False before the connection, the same answer as for an id with no record.
        return remote == null ? false : remote.hasInfo(id);
    }

    @Override
    public List<DownloadInfo> findInfos(String mimeType) {
        return remote == null ? null : remote.findInfos(mimeType);
    }

    @Override
    public void clearSegments(int id) {
        if (remote != null) {
            remote.clearSegments(id);
        }
    }

    @Override
    public void saveSegment(DownloadChunk chunk) {
        if (remote != null) {
            remote.saveSegment(chunk);
        }
    }

    @Override
    public void updateDownloaded(int id, int chunkIndex, long offset) {
        // Each progress update is one synchronous transaction, so every call costs a cross-process
        // round trip.
        if (remote != null) {
            remote.updateDownloaded(id, chunkIndex, offset);
        }
    }

    @Override
    public boolean removeTask(int id) {
        return remote == null ? false : remote.removeTask(id);
    }

    @Override
    public void updateSegmentProgress(int id, int chunkIndex, int hostChunkIndex, long offset) {
        if (remote != null) {
            remote.updateSegmentProgress(id, chunkIndex, hostChunkIndex, offset);
        }
    }

    @Override
    public DownloadInfo markFailed(int id) {
        return remote == null ? null : remote.markFailed(id);
    }

    @Override
    public void updateSegmentRange(int id, int chunkIndex, int hostChunkIndex, int newChunkIndex) {
        if (remote != null) {
            remote.updateSegmentRange(id, chunkIndex, hostChunkIndex, newChunkIndex);
        }
    }

    @Override
    public Map<Long, Segment> getSegmentMap(int id) {
        // The map crosses through the Parcel's value writing, so its keys and values must be types
        // a Parcel can carry.
        return remote == null ? null : remote.getSegmentMap(id);
    }

    @Override
    public void clearTaskData(int id) {
        if (remote != null) {
            remote.clearTaskData(id);
        }
    }

    @Override
    public List<Segment> getSubTasks(int id) {
        return remote == null ? null : remote.getSubTasks(id);
    }

    @Override
    public DownloadInfo resetTask(int id, long curBytes) {
        return remote == null ? null : remote.resetTask(id, curBytes);
    }

    @Override
    public DownloadInfo pauseAt(int id, long curBytes) {
        return remote == null ? null : remote.pauseAt(id, curBytes);
    }

    @Override
    public void saveSegmentNow(DownloadChunk chunk) {
        if (remote != null) {
            remote.saveSegmentNow(chunk);
        }
    }

    @Override
    public DownloadInfo createTask(int id, long totalBytes, String eTag, String name) {
        return remote == null ? null : remote.createTask(id, totalBytes, eTag, name);
    }

    @Override
    public DownloadInfo stopAt(int id, long curBytes) {
        return remote == null ? null : remote.stopAt(id, curBytes);
    }

    @Override
    public boolean saveCacheMap(int id, Map<Long, Segment> segmentMap) {
        return remote == null ? false : remote.saveCacheMap(id, segmentMap);
    }

    @Override
    public List<DownloadInfo> queryByUrl(String url) {
        return remote == null ? null : remote.queryByUrl(url);
    }

    @Override
    public List<DownloadInfo> queryByName(String mimeType) {
        return remote == null ? null : remote.queryByName(mimeType);
    }

    @Override
    public List<DownloadInfo> queryByPath(String mimeType) {
        return remote == null ? null : remote.queryByPath(mimeType);
    }

    @Override
    public boolean isEmpty() {
        // Answers false while disconnected, so an unconnected store never looks empty.
        return remote == null ? false : remote.isEmpty();
    }

    @Override
    public boolean ensureSyncSuccess() {
        return remote == null ? false : remote.ensureSyncSuccess();
    }

    @Override
    public DownloadInfo findInfoByPair(int id, int chunkCount) {
        return remote == null ? null : remote.findInfoByPair(id, chunkCount);
    }

    @Override
    public List<DownloadInfo> getAllInfos() {
        return remote == null ? null : remote.getAllInfos();
    }

    @Override
    public void clear() {
        if (remote != null) {
            remote.clear();
        }
    }

    @Override
    public boolean insertInfo(DownloadInfo info) {
        return remote == null ? false : remote.insertInfo(info);
    }

    @Override
    public DownloadInfo findInfoAt(int id, long curBytes) {
        // Like every forwarder here, passes its arguments unchanged as one transaction numbered by
        // SqlCacheBase.calls().
        return remote == null ? null : remote.findInfoAt(id, curBytes);
    }
}

/*
 * Declares the storage contract for downloads keyed by int id. It covers whole DownloadInfo
 * records, the DownloadChunk list of each record, and Segment maps and lists. Several state
 * changes (setPending, markFailed, pauseAt, stopAt, resetTask, createTask) return a DownloadInfo
 * rather than void. There are lookups by id, by url, by name and by path, plus whole-store
 * operations such as getAllInfos, clear, isEmpty and ensureSyncSuccess. Chunk progress and chunk
 * ranges are written by separate methods.
 */
package app.download.response;

import download.segment.Segment;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.List;
import java.util.Map;

public interface DownloadStore {
    void setSegments(int id, List<DownloadChunk> chunkList);

    void saveInfo(DownloadInfo info);

    DownloadInfo getInfo(int id);

    DownloadInfo getInfoByTaskId(int id);

    List<DownloadChunk> getSegments(int id);

    DownloadInfo setPending(int id);

    DownloadInfo removeInfo(int id);

    void updateSegments(int id, List<DownloadChunk> chunkList);

    boolean hasInfo(int id);

    List<DownloadInfo> findInfos(String mimeType);

    void clearSegments(int id);

    void saveSegment(DownloadChunk chunk);

    void updateDownloaded(int id, int chunkIndex, long offset);

    boolean removeTask(int id);

    /**
     * Takes the same id and index triple as updateSegmentRange. Only progress versus index
     * differs.
     */
    void updateSegmentProgress(int id, int chunkIndex, int hostChunkIndex, long offset);

    DownloadInfo markFailed(int id);

    void updateSegmentRange(int id, int chunkIndex, int hostChunkIndex, int newChunkIndex);

    Map<Long, Segment> getSegmentMap(int id);

    void clearTaskData(int id);

    List<Segment> getSubTasks(int id);

    DownloadInfo resetTask(int id, long curBytes);

    DownloadInfo pauseAt(int id, long curBytes);

    void saveSegmentNow(DownloadChunk chunk);

    DownloadInfo createTask(int id, long totalBytes, String eTag, String name);

    DownloadInfo stopAt(int id, long curBytes);

    boolean saveCacheMap(int id, Map<Long, Segment> segmentMap);

    List<DownloadInfo> queryByUrl(String url);

    List<DownloadInfo> queryByName(String mimeType);

    List<DownloadInfo> queryByPath(String mimeType);

    boolean isEmpty();

    boolean ensureSyncSuccess();

    DownloadInfo findInfoByPair(int id, int chunkCount);

    List<DownloadInfo> getAllInfos();

    void clear();

    boolean insertInfo(DownloadInfo info);

    DownloadInfo findInfoAt(int id, long curBytes);
}

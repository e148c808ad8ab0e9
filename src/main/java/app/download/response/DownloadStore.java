package app.download.response;

import download.segment.Segment;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.Map;

/**
 * Storage contract for download records and their chunks, keyed by download id. Segments come
 * either as a list or as a map keyed by Long.
 */
public interface DownloadStore {
    DownloadInfo findInfo(int id);

    void setSegments(int id, List<com.ss.android.socialbase.downloader.model.b> chunkList);

    void saveInfo(DownloadInfo info);

    List<DownloadInfo> queryByTag(String tag);

    List<com.ss.android.socialbase.downloader.model.b> getSegments(int id);

    void updateProgress(int id, int segmentIndex, long progress);

    void insertSegment(com.ss.android.socialbase.downloader.model.b chunk);

    DownloadInfo getInfo(int id);

    void resetSegments(int id);

    DownloadInfo get(int id);

    boolean hasInfo(int id);

    List<Segment> getSegmentList(int id);

    void clear();

    DownloadInfo findInfoAt(int id, long position);

    DownloadInfo loadInfo(int id);

    List<DownloadInfo> getAllInfos();

    void updateChunk(com.ss.android.socialbase.downloader.model.b chunk);

    DownloadInfo getInfoByTaskId(int taskId);

    void replaceSegments(int id, List<com.ss.android.socialbase.downloader.model.b> chunkList);

    DownloadInfo getInfoAtOffset(int offset, long position);

    /**
     * Takes the same mode and index triple as updateSegmentStatus. Only progress versus status
     * differs.
     */
    void updateSegment(int mode, int chunkIndex, int segmentIndex, long progress);

    boolean replaceSegmentMap(int id, Map<Long, Segment> segmentMap);

    Map<Long, Segment> getSegmentMap(int id);

    boolean isEmpty();

    boolean isDuplicate(DownloadInfo info);

    void delete(int id);

    DownloadInfo getInfoByKey(int id, long size, String tag, String path);

    boolean isPaused(int id);

    boolean isReady();

    DownloadInfo getInfoAt(int id, long position);

    List<DownloadInfo> queryByPath(String path);

    DownloadInfo getInfoFor(int id, int value);

    DownloadInfo getInfoByRange(int id, long rangeStart);

    void updateSegmentStatus(int mode, int chunkIndex, int segmentIndex, int status);

    List<DownloadInfo> queryByGroup(String group);

    List<DownloadInfo> queryByFileName(String fileName);
}

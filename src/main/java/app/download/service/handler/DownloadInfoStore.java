/*
 * Keeps download state in memory in three SparseArrays: DownloadInfo records by id, lists of
 * DownloadChunk, and maps of Segment. The status methods fetch a record through getInfo, change it
 * in place and return it, or return null when no record exists. Chunk methods group chunks into
 * lists; setSegments replaces those lists with a flat copy that holds parents and their children.
 * removeTask clears all three arrays for one id, and clear empties them all.
 */
package app.download.service.handler;

import app.download.response.DownloadStore;
import download.segment.Segment;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadInfoStore implements DownloadStore {
    /**
     * DownloadInfo records keyed by their getId().
     */
    public final SparseArray<DownloadInfo> infos=new SparseArray<>();
    /**
     * Chunk lists keyed by each chunk's rowId, as saveSegment files them.
     */
    public final SparseArray<List<DownloadChunk>> chunks=new SparseArray<>();
    /**
     * Segment maps keyed by the int given to saveCacheMap, and by Long inside each map.
     */
    public final SparseArray<Map<Long,Segment>> segmentMaps=new SparseArray<>();
    @Override
    public synchronized boolean insertInfo(DownloadInfo info){
        if(info==null){
            return true;
        }
        boolean isUpdate=infos.get(info.getId())!=null;
        infos.put(info.getId(),info);
        return isUpdate;
    }

    @Override
    public synchronized boolean hasInfo(int downloadId) {
        infos.remove(downloadId);
        return true;
    }
    @Override
    public DownloadInfo getInfoByTaskId(int id){
        DownloadInfo info=getInfo(id);
        if(info!=null){
            info.setStatus(2);
        }
        return info;
    }
    @Override
    public synchronized DownloadInfo getInfo(int id){
        try{
            return infos.get(id);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public synchronized List<DownloadInfo> getAllInfos(){
        // An empty store gives null, not an empty list, so callers must handle both cases. Null
        // values are skipped.
        if (infos.size() == 0) {
            return null;
        }
        List<DownloadInfo> infoList = new ArrayList<>(infos.size());
        for (int i = 0; i < infos.size(); i++) {
            DownloadInfo info = infos.valueAt(i);
            if (info != null) {
                infoList.add(info);
            }
        }
        return infoList;
    }

    @Override
    public synchronized List<DownloadInfo> queryByName(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        if (infos.size() == 0) {
            return null;
        }

        List<DownloadInfo> result = new ArrayList<>();

        for (int i = 0; i < infos.size(); i++) {
            int id = infos.keyAt(i);
            DownloadInfo info = infos.get(id);
            if (info != null && !TextUtils.isEmpty(info.mimeType)
                    && info.mimeType.equals(tag)) {

                int status = info.getStatus();
                boolean isStopped = (status == -1
                        || status == -2
                        || status == -7
                        || status == -4
                        || status == -5);

                if (isStopped) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<DownloadInfo> findInfos(String flag) {
        if (TextUtils.isEmpty(flag)) {
            return null;
        }

        if (infos.size() == 0) {
            return null;
        }

        List<DownloadInfo> list = new ArrayList<>();

        for (int i = 0; i < infos.size(); i++) {
            int key = infos.keyAt(i);
            DownloadInfo info = infos.get(key);
            if (info != null && !TextUtils.isEmpty(info.mimeType)
                    && info.mimeType.equals(flag)) {

                int status = info.getStatus();
                boolean isWorking = (status == -1
                        || status == -7);

                if (isWorking) {
                    list.add(info);
                }
            }
        }

        return list;
    }

    @Override
    public void saveInfo(DownloadInfo info) {
        insertInfo(info);
    }

    @Override
    public boolean removeTask(int id) {
        hasInfo(id);
        clearSegments(id);
        clearTaskData(id);
        return true;
    }
    @Override
    public synchronized List<DownloadChunk> getSegments(int downloadId){
        return chunks.get(downloadId);
    }
    @Override
    public void saveSegment(DownloadChunk chunk) {
        int id = chunk.rowId;
        List<DownloadChunk> chunkList = chunks.get(id);
        if (chunkList == null) {
            chunkList = new ArrayList<>();
            chunks.put(id, chunkList);
        }
        chunkList.add(chunk);
    }

    @Override
    public void saveSegmentNow(DownloadChunk chunk) {

    }

    @Override
    public synchronized void updateDownloaded(int downloadId, int chunkIndex, long offset) {
        List<DownloadChunk> chunkList = getSegments(downloadId);
        if (chunkList == null) {
            return;
        }

        for (DownloadChunk chunk : chunkList) {
            if (chunk != null && chunk.chunkIndex == chunkIndex) {
                chunk.setCurOffset(offset);
                break;
            }
        }
    }

    @Override
    public void updateSegmentRange(int chunkId, int segmentIdx, int status, int errStatus) {

    }

    @Override
    public synchronized void updateSegmentProgress(int taskId, int segmentNum, int offsetIdx, long current) {
        List<DownloadChunk> chunkList = getSegments(taskId);
        if (chunkList == null) {
            return;
        }

        // offsetIdx selects the host chunk, segmentNum the sub-chunk inside it
        for (DownloadChunk chunk : chunkList) {
            if (chunk == null || chunk.chunkIndex != offsetIdx) {
                continue;
            }

            // A host without children is skipped, and the search goes on to a later chunk with the
            // same index. A host with children ends the whole search once its children have been
            // scanned, whether or not one matched.
            if (!chunk.hasChildren()) {
                continue;
            }

            List<DownloadChunk> children = chunk.children;
            if (children == null) {
                // Returns, rather than skipping, when hasChildren() holds but the children list is
                // null.
                return;
            }

            for (DownloadChunk subChunk : children) {
                if (subChunk != null && subChunk.chunkIndex == segmentNum) {
                    subChunk.setCurOffset(current);
                    break;
                }
            }
            break;
        }
    }
    @Override
    public synchronized void clearSegments(int downloadId){
        chunks.remove(downloadId);
    }

    @Override
    public void updateSegments(int chunkId, List<DownloadChunk> chunks) {

    }

    @Override
    public synchronized void setSegments(int taskId, List<DownloadChunk> details) {
        if (details == null) {
            return;
        }

        clearSegments(taskId);

        for (DownloadChunk chunk : details) {
            if (chunk == null) {
                continue;
            }

            saveSegment(chunk);

            if (chunk.hasChildren()) {
                List<DownloadChunk> subChunks = chunk.children;
                for (DownloadChunk subChunk : subChunks) {
                    saveSegment(subChunk);
                }
            }
        }
    }


    @Override
    public synchronized DownloadInfo findInfoByPair(int taskId, int count) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.chunkCount = count;
        }

        return info;
    }

    @Override
    public DownloadInfo findInfoAt(int taskId, long curBytes) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.updateCurBytes(curBytes, false);
            if (info.getStatus() == -3
                    || info.getStatus() == -2
                    || info.getStatus() == -1
                    || info.getStatus() == -7
                    || info.getStatus() == -4) {
                // status left unchanged
            } else {
                info.setStatus(4);
            }
        }

        return info;
    }

    @Override
    public DownloadInfo removeInfo(int taskId) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.setStatus(5);
            info.pendingRetry = false;
        }

        return info;
    }

    @Override
    public DownloadInfo createTask(int taskId, long totalLength, String currentETag, String name) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.totalBytes = totalLength;
            info.eTag = currentETag;
            // A name that is already recorded is never overwritten, and an empty one is never
            // stored.
            if (TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(name)) {
                info.name = name;
            }
            info.setStatus(3);
        }

        return info;
    }


    @Override
    public DownloadInfo resetTask(int taskId, long curBytes) {
        DownloadInfo downloadInfo = getInfo(taskId);
        if (downloadInfo != null) {
            downloadInfo.updateCurBytes(curBytes, false);
            downloadInfo.setStatus(-3);
            downloadInfo.pendingRetry = false;
            downloadInfo.redirected = false;
        }

        return downloadInfo;
    }
    @Override
    public DownloadInfo pauseAt(int taskId, long curBytes) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.updateCurBytes(curBytes, false);
            info.setStatus(-2);
        }
        return info;
    }

    @Override
    public DownloadInfo setPending(int taskId) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.setStatus(1);
        }
        return info;
    }

    @Override
    public synchronized void clear() {
        infos.clear();
        chunks.clear();
        segmentMaps.clear();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean ensureSyncSuccess() {
        return false;
    }

    @Override
    public DownloadInfo stopAt(int id, long downloadedBytes) {
        DownloadInfo info = getInfo(id);
        if (info != null) {
            info.updateCurBytes(downloadedBytes, false);
            info.setStatus(-1);
            info.pendingRetry = false;
        }
        return info;
    }
    @Override
    public DownloadInfo markFailed(int id) {
        DownloadInfo info = getInfo(id);
        if (info != null) {
            info.setStatus(-7);
        }
        return info;
    }

    @Override
    public synchronized List<DownloadInfo> queryByUrl(String group) {
        List<DownloadInfo> res = new ArrayList<>();
        try {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                DownloadInfo info = infos.valueAt(i);
                if (group != null && group.equals(info.url)) {
                    res.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public synchronized List<DownloadInfo> queryByPath(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        if (infos.size() == 0) {
            return null;
        }

        List<DownloadInfo> result = new ArrayList<>();

        for (int i = 0; i < infos.size(); i++) {
            int id = infos.keyAt(i);
            DownloadInfo info = infos.get(id);
            if (info != null && !TextUtils.isEmpty(info.mimeType)
                    && info.mimeType.equals(tag)
                    && info.getStatus() == -3) {
                result.add(info);
            }
        }

        return result;
    }
    @Override
    public synchronized Map<Long, Segment> getSegmentMap(int segmentNum) {
        return segmentMaps.get(segmentNum);
    }

    @Override
    public synchronized boolean saveCacheMap(int segmentNum, Map<Long, Segment> map) {
        segmentMaps.put(segmentNum, map);
        return false;
    }

    @Override
    public synchronized void clearTaskData(int segmentNum) {
        segmentMaps.remove(segmentNum);
    }

    @Override
    public synchronized List<Segment> getSubTasks(int segmentNum) {
        Map<Long, Segment> segmentMap = segmentMaps.get(segmentNum);
        if (segmentMap == null || segmentMap.isEmpty()) {
            return null;
        }
        return new ArrayList<>(segmentMap.values());
    }
}

package app.download.service.handler;

import app.download.response.DownloadStore;
import download.segment.Segment;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * In-memory store: infos, chunks and segment maps are kept in SparseArrays keyed by download id.
 */
public class DownloadInfoStore implements DownloadStore {
    public final SparseArray<DownloadInfo> infos=new SparseArray<>();
    public final SparseArray<List<b>> chunks=new SparseArray<>();
    public final SparseArray<Map<Long,Segment>> segmentMaps=new SparseArray<>();
    @Override
    public synchronized boolean putInfo(DownloadInfo info){
        if(info==null){
            return true;
        }
        boolean isUpdate=infos.get(info.OooOoO())!=null;
        infos.put(info.OooOoO(),info);
        return isUpdate;
    }

    @Override
    public synchronized boolean removeInfo(int downloadId) {
        infos.remove(downloadId);
        return true;
    }
    @Override
    public DownloadInfo getInfoByTaskId(int id){
        DownloadInfo info=getInfo(id);
        if(info!=null){
            info.o0ooOOo(2);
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
    public synchronized List<DownloadInfo> getAll(){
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
    public synchronized List<DownloadInfo> queryByTag(String tag) {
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
            if (info != null && !TextUtils.isEmpty(info.OooOoo0)
                    && info.OooOoo0.equals(tag)) {

                int status = info.Oooo0O0();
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
    public synchronized List<DownloadInfo> queryActive(String flag) {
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
            if (info != null && !TextUtils.isEmpty(info.OooOoo0)
                    && info.OooOoo0.equals(flag)) {

                int status = info.Oooo0O0();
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
        putInfo(info);
    }

    @Override
    public boolean deleteInfo(int id) {
        removeInfo(id);
        clearChunks(id);
        clearSegmentMap(id);
        return true;
    }
    @Override
    public synchronized List<b> getSegments(int downloadId){
        return chunks.get(downloadId);
    }
    @Override
    public void addChunk(b chunk) {
        int id = chunk.OooO;
        List<b> chunkList = chunks.get(id);
        if (chunkList == null) {
            chunkList = new ArrayList<>();
            chunks.put(id, chunkList);
        }
        chunkList.add(chunk);
    }

    @Override
    public void updateChunk(b chunk) {

    }

    @Override
    public synchronized void updateChunkOffset(int downloadId, int chunkIndex, long offset) {
        List<b> chunkList = getSegments(downloadId);
        if (chunkList == null) {
            return;
        }

        // Only the first chunk whose index matches gets the new offset.
        for (b chunk : chunkList) {
            if (chunk != null && chunk.OooOOO == chunkIndex) {
                chunk.OooOO0O(offset);
                break;
            }
        }
    }

    @Override
    public void updateSegmentStatus(int chunkId, int segmentIdx, int status, int errStatus) {

    }

    @Override
    public synchronized void updateSegmentOffset(int taskId, int segmentNum, int offsetIdx, long current) {
        List<b> chunkList = getSegments(taskId);
        if (chunkList == null) {
            return;
        }

        // offsetIdx selects the host chunk, segmentNum the sub-chunk inside it
        for (b chunk : chunkList) {
            // Only the first host chunk with a matching index is searched. A null child list ends
            // the update.
            if (chunk == null || chunk.OooOOO != offsetIdx) {
                continue;
            }

            if (chunk.OooOOOO()) {
                continue;
            }

            List<b> children = chunk.OooOOo0;
            if (children == null) {
                return;
            }

            for (b subChunk : children) {
                if (subChunk != null && subChunk.OooOOO == segmentNum) {
                    subChunk.OooOO0O(current);
                    break;
                }
            }
            break;
        }
    }
    @Override
    public synchronized void clearChunks(int downloadId){
        chunks.remove(downloadId);
    }

    @Override
    public void saveSegments(int chunkId, List<b> chunks) {

    }

    @Override
    public synchronized void setSegments(int taskId, List<b> details) {
        if (details == null) {
            return;
        }

        clearChunks(taskId);

        for (b chunk : details) {
            if (chunk == null) {
                continue;
            }

            addChunk(chunk);

            if (chunk.OooOOOO()) {
                List<b> subChunks = chunk.OooOOo0;
                for (b subChunk : subChunks) {
                    addChunk(subChunk);
                }
            }
        }
    }


    @Override
    public synchronized DownloadInfo setChunkCount(int taskId, int count) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.OooooOo = count;
        }

        return info;
    }

    @Override
    public DownloadInfo markResuming(int taskId, long curBytes) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.o00o0O(curBytes, false);
            if (info.Oooo0O0() == -3
                    || info.Oooo0O0() == -2
                    || info.Oooo0O0() == -1
                    || info.Oooo0O0() == -7
                    || info.Oooo0O0() == -4) {
                // status left unchanged
            } else {
                info.o0ooOOo(4);
            }
        }

        return info;
    }

    @Override
    public DownloadInfo markCompleted(int taskId) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.o0ooOOo(5);
            info.Ooooooo = false;
        }

        return info;
    }

    @Override
    public DownloadInfo markDownloading(int taskId, long totalLength, String currentETag, String savePath) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.Oooooo = totalLength;
            info.Oooo0o0 = currentETag;
            // A save path that is already recorded is never overwritten, and an empty one is never
            // stored.
            if (TextUtils.isEmpty(info.OooO) && !TextUtils.isEmpty(savePath)) {
                info.OooO = savePath;
            }
            info.o0ooOOo(3);
        }

        return info;
    }


    @Override
    public DownloadInfo markInterrupted(int taskId, long curBytes) {
        DownloadInfo downloadInfo = getInfo(taskId);
        if (downloadInfo != null) {
            downloadInfo.o00o0O(curBytes, false);
            downloadInfo.o0ooOOo(-3);
            downloadInfo.Ooooooo = false;
            downloadInfo.o0OoOo0 = false;
        }

        return downloadInfo;
    }
    @Override
    public DownloadInfo markFailed(int taskId, long curBytes) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.o00o0O(curBytes, false);
            info.o0ooOOo(-2);
        }
        return info;
    }

    @Override
    public DownloadInfo markDeleting(int taskId) {
        DownloadInfo info = getInfo(taskId);
        if (info != null) {
            info.o0ooOOo(1);
        }
        return info;
    }

    @Override
    public synchronized void clear() {
        infos.clear();
        chunks.clear();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isFlushed() {
        return false;
    }

    @Override
    public DownloadInfo markError(int id, long downloadedBytes) {
        DownloadInfo info = getInfo(id);
        if (info != null) {
            info.o00o0O(downloadedBytes, false);
            info.o0ooOOo(-1);
            info.Ooooooo = false;
        }
        return info;
    }
    @Override
    public DownloadInfo markQueued(int id) {
        DownloadInfo info = getInfo(id);
        if (info != null) {
            info.o0ooOOo(-7);
        }
        return info;
    }

    @Override
    public synchronized List<DownloadInfo> queryByGroup(String group) {
        List<DownloadInfo> res = new ArrayList<>();
        try {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                DownloadInfo info = infos.valueAt(i);
                if (group != null && group.equals(info.OooOO0O)) {
                    res.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public synchronized List<DownloadInfo> queryInterrupted(String tag) {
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
            if (info != null && !TextUtils.isEmpty(info.OooOoo0)
                    && info.OooOoo0.equals(tag)
                    && info.Oooo0O0() == -3) {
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
    public synchronized boolean setSegmentMap(int segmentNum, Map<Long, Segment> map) {
        segmentMaps.put(segmentNum, map);
        return false;
    }

    @Override
    public synchronized void clearSegmentMap(int segmentNum) {
        segmentMaps.remove(segmentNum);
    }

    @Override
    public synchronized List<Segment> getSegmentList(int segmentNum) {
        Map<Long, Segment> segmentMap = segmentMaps.get(segmentNum);
        if (segmentMap == null || segmentMap.isEmpty()) {
            return null;
        }
        return new ArrayList<>(segmentMap.values());
    }
}

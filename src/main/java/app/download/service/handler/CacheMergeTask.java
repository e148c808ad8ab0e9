/*
 * Copies download records and chunk lists into the DownloadCache store, then marks the cache as
 * synced. The merge holds the store's lock while it writes both SparseArrays. It then sets
 * syncSuccess and calls notifyAll under the DownloadCache's own monitor, so threads waiting on
 * that monitor wake only after the data is in place. Finally it calls scheduleResume and
 * dispatches SYNC_SUCCESS.
 */
package app.download.service.handler;

import download.cache.sqlite.CacheMerger;
import app.download.response.DownloadComponentManager;
import app.download.common.SyncState;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.List;

public class CacheMergeTask implements CacheMerger {


    public final DownloadCache downloader;
    public final SparseArray downloadInfos;
    public final SparseArray chunkLists;

    public CacheMergeTask(DownloadCache downloader, SparseArray downloadInfos, SparseArray chunkLists) {

        this.downloader = downloader;

        this.downloadInfos = downloadInfos;

        this.chunkLists = chunkLists;

    }

    /*
     *远程数据同步到本地缓存。用来提供实时缓存支持。
    *然后通知缓存同步完毕事件。
     */
    @Override
    public void mergeCaches() {


        synchronized (downloader.downloadInfoStore) {

            /** 获取本地缓存数据源  */
            SparseArray<DownloadInfo> infos = downloader.downloadInfoStore.infos;

            // A null array skips only its own merge, and the sync is still marked successful
            // below.
            if (downloadInfos != null) {
                /** 增量更新*/
                for (int a = 0; a < downloadInfos.size(); a++) {

                    int key = downloadInfos.keyAt(a);

                    // Key 0 is skipped in both loops. Any other key overwrites an entry already
                    // stored under the same key, and stored keys absent from the incoming arrays
                    // are left as they are.
                    if (key != 0) {

                        DownloadInfo val = (DownloadInfo) downloadInfos.get(key);

                        infos.put(key, val);
                    }
                }
            }


            /** 获取本地缓存数据源  */
            SparseArray<List<DownloadChunk>> chunks = downloader.downloadInfoStore.chunks;

            if (chunkLists != null) {
                /** 增量更新 */

                for (int a = 0; a < chunkLists.size(); a++) {

                    int key = chunkLists.keyAt(a);

                    if (key != 0) {

                        chunks.put(key, (List<DownloadChunk>) chunkLists.get(key));
                    }

                }
            }
        }


        /* 修改同步状态。 */
        synchronized (downloader) {

            downloader.syncSuccess = true;

            downloader.notifyAll();
        }

        downloader.scheduleResume();


        /*提供同步完毕事件分发。*/
        DownloadComponentManager.dispatchSyncState(SyncState.SYNC_SUCCESS);
    }
}

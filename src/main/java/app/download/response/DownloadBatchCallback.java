package app.download.response;

import download.cache.sqlite.CacheMerger;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.List;

public interface DownloadBatchCallback extends DownloadStore {
    /**
     * Downloads, their chunk lists and CacheMerger arrive together in one call.
     */
    void onDownloadsLoaded(SparseArray<DownloadInfo> downloads,
            SparseArray<List<DownloadChunk>> chunks, CacheMerger stats);
}

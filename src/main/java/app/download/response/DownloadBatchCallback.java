package app.download.response;

import download.cache.sqlite.ChunkStats;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public interface DownloadBatchCallback extends DownloadStore {
    /**
     * Downloads, their chunk lists and ChunkStats arrive together in one call.
     */
    void onDownloadsLoaded(SparseArray<DownloadInfo> downloads,
            SparseArray<List<com.ss.android.socialbase.downloader.model.b>> chunks, ChunkStats stats);
}

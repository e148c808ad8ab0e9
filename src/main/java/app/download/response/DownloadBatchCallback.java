package app.download.response;

import download.cache.sqlite.ChunkStats;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.List;

public interface DownloadBatchCallback extends DownloadStore {
    /**
     * Downloads, their chunk lists and ChunkStats arrive together in one call.
     */
    void onDownloadsLoaded(SparseArray<DownloadInfo> downloads,
            SparseArray<List<DownloadChunk>> chunks, ChunkStats stats);
}

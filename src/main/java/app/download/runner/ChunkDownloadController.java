/*
 * Abstract link from a chunk worker back to its download: the shared download record, plus
 * callbacks for HTTP errors, failures, retry decisions, next-chunk lookup and removal of a
 * finished worker. DownloadRunnable is the implementation shown here.
 */
package app.download.runner;

import app.dns.ChunkTask;
import app.download.result.ResultCode;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * What a ChunkRunnable reports to the download it belongs to.
 */
public abstract class ChunkDownloadController implements ChunkLock {
    public DownloadInfo downloadInfo;

    public abstract void onHttpError(ChunkTask response);

    public abstract void onFailure(BaseException e);

    public abstract void handleError(BaseException e, boolean lengthError);

    public abstract boolean canRetry(BaseException e);

    /**
     * Both retry calls answer with a ResultCode, which tells the caller whether to send its
     * request again.
     */
    public abstract ResultCode retryChunk(DownloadChunk chunk, BaseException e, long written);

    public abstract ResultCode retryDownload(BaseException e, long written);

    public abstract DownloadChunk nextChunk(int chunkIndex);

    public abstract void removeRunnable(ChunkRunnable runnable);
}

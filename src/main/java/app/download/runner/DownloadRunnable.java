/*
 * Drives one download on a worker thread, from start to end. run reuses stored segments when the
 * record has more than one chunk; otherwise connect opens the first request and splits the byte
 * range. runChunks then hands each chunk to the chunk executor and waits on the runnables list
 * until removeRunnable has emptied it. Chunk workers report back through the controller callbacks:
 * recordWritten counts progress, onFailure keeps the first error and cancels the others, and
 * retryDownload spends the shared retry budget. In its finally step end reads the cancelled
 * status, stopped and failure to pick the final status.
 */
package app.download.runner;

import app.dns.ChunkTask;
import app.download.adapter.IoUtils;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadRetryTask;
import app.download.response.DownloadStore;
import app.download.response.LongToIntConverter;
import app.download.result.ResultCode;
import net.jalvovia.download.DownloadTask;
import net.jalvovia.download.HttpResponse;

import android.os.Handler;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One download: it connects, splits the file into chunks, runs a ChunkRunnable a chunk, counts
 * the bytes written and ends the download as succeeded, failed, paused or cancelled.
 */
public class DownloadRunnable extends ChunkDownloadController implements Runnable {
    public final DownloadTask task;
    public final Handler handler;
    public final DownloadStore store = DownloadComponentManager.getDownloadStore();
    /**
     * Set only after end has run, so true means the final status has already been sent.
     */
    public final AtomicBoolean finished = new AtomicBoolean();
    public final List<ChunkRunnable> runnables = new ArrayList<>();
    public volatile Future future;
    // The first response, which the first chunk reads.
    public volatile ChunkTask chunkTask;
    /**
     * Holds the first error only; onFailure drops any that come later.
     */
    public volatile BaseException failure;
    /**
     * Set by stop or by an interrupt. end treats it as a pause unless the record is already marked
     * cancelled (-4).
     */
    public volatile boolean stopped;
    public volatile boolean deleteFiles;
    /**
     * Status of the last non-200/206 response; canRetry uses it to tell server errors apart.
     */
    public volatile int lastHttpStatus;
    /**
     * Byte count at the last progress event; recordWritten sends the next event 64 KiB past it.
     */
    public long notifiedBytes;

    public DownloadRunnable(DownloadTask task, Handler handler) {
        this.task = task;
        this.handler = handler;
        this.downloadInfo = task.downloadInfo;
    }

    public int getTaskId() {
        return task.getTaskId();
    }

    @Override
    public void run() {
        try {
            // Resets the retry budget on each run, so a resumed download gets all its retries
            // again.
            downloadInfo.curRetryTime = 0;
            notifyStatus(1, null);
            // Stored segments are loaded only for a multi-chunk record; a single-chunk record or
            // an empty result goes through connect.
            List<DownloadChunk> chunks = downloadInfo.chunkCount > 1 ? store.getSegments(getTaskId()) : null;
            if (chunks == null || chunks.isEmpty()) {
                chunks = connect();
            }
            // Null means the download was stopped during connect; runChunks is skipped and end
            // reports a pause.
            if (chunks != null) {
                downloadInfo.setStatus(4);
                runChunks(chunks);
            }
        } catch (BaseException e) {
            // onFailure keeps the error and cancels any chunk runnables, and end then reports -1.
            onFailure(e);
        } catch (InterruptedException e) {
            stopped = true;
        } finally {
            // Runs on every exit path, so the listeners always hear a final status from end.
            end();
            finished.set(true);
        }
    }

    /**
     * Sends the first request from the bytes already written, learns the length and whether the
     * server takes ranges, and splits the file into chunks. Null when stopped.
     */
    public final List<DownloadChunk> connect() throws BaseException, InterruptedException {
        DownloadInfo info = downloadInfo;
        // A download resumes only when a total is known. For example, with totalBytes 1000 and
        // curBytes 400 the request starts at byte 400; with an unknown total it starts at 0.
        long offset = info.totalBytes > 0 ? info.getCurBytes() : 0;
        HttpResponse response;
        while (true) {
            if (stopped) {
                return null;
            }
            try {
                List<HttpHeader> headers = IoUtils.buildRangeHeaders(info.extraHeaders, info.eTag, offset, 0);
                IoUtils.applyRequestHeaders(headers, info);
                // Kept in chunkTask so the first chunk can read this response instead of sending
                // its own.
                chunkTask = DownloadComponentManager.requestGet(info.defaultHttpBackup, info.maxCount, info.getRealUrl(), headers);
                response = new HttpResponse(info.getRealUrl(), chunkTask);
                // Only 200 and 206 are accepted. Any other code is saved through onHttpError and
                // thrown as 1002, which canRetry lets through only for 5xx.
                if (response.statusCode != 200 && response.statusCode != 206) {
                    onHttpError(chunkTask);
                    throw new BaseException(1002, String.format("Http response error , code is : %s ", response.statusCode));
                }
                break;
            } catch (Throwable t) {
                BaseException e = toBaseException(t);
                releaseResponse();
                // The written count is 0 because no bytes came from this request. RETURN means the
                // download was stopped during the back-off.
                if (stopped || !canRetry(e) || retryDownload(e, 0) == ResultCode.RETURN) {
                    throw e;
                }
            }
        }
        if (response.statusCode == 200) {
            // The server sends the whole file, so the download starts over.
            offset = 0;
            info.updateCurBytes(0, true);
        }
        // A 206 answers only the remaining range, so the full size comes from getTotalLength; a
        // 200 carries the whole file in its content length.
        long total = response.statusCode == 206 ? response.getTotalLength() : response.getContentLength();
        store.createTask(getTaskId(), total, response.getEtag(), info.name);
        notifyStatus(3, null);
        int count = 1;
        // The file is split only on a fresh start with a known length and range support. Resumed
        // or unknown-length downloads stay as one chunk.
        if (total > 0 && offset == 0 && response.supportsRange()) {
            LongToIntConverter strategy = task.segmentStrategy != null ? task.segmentStrategy : DownloadComponentManager.longToIntConverter;
            // The chunk count comes from the chunk size provider, given the converted total and
            // the thread count, and is at least 1.
            count = (int) Math.max(1, DownloadComponentManager.chunkSizeProvider.sizeOfRange(strategy.convert(total), DownloadComponentManager.chunkThreadCount));
        }
        List<DownloadChunk> chunks = new ArrayList<>();
        // Example: total 1000, offset 0, count 3 gives length 333, so the chunks cover 0–332,
        // 333–665 and 666–999, and the last chunk takes the remainder. With an unknown total,
        // length is -1 and the start stays at offset.
        long length = total > 0 ? (total - offset) / count : -1;
        for (int i = 0; i < count; i++) {
            DownloadChunk.Builder builder = new DownloadChunk.Builder(getTaskId());
            builder.chunkIndex = i;
            builder.startOffset = offset + i * Math.max(length, 0);
            builder.curOffset = builder.startOffset;
            // An end of -1 marks a chunk with an unknown length.
            builder.endOffset = total <= 0 ? -1 : (i == count - 1 ? total - 1 : builder.startOffset + length - 1);
            builder.chunkContentLen = total <= 0 ? -1 : builder.endOffset - builder.startOffset + 1;
            chunks.add(builder.build());
        }
        store.findInfoByPair(getTaskId(), count);
        // Segments are stored only when split, which matches run reading them back only for a
        // record with more than one chunk.
        if (count > 1) {
            store.setSegments(getTaskId(), chunks);
        }
        return chunks;
    }

    public final void runChunks(List<DownloadChunk> chunks) throws InterruptedException {
        List<ChunkRunnable> started = new ArrayList<>();
        synchronized (runnables) {
            for (DownloadChunk chunk : chunks) {
                // Finished chunks, whose current offset is past their end, are skipped; a chunk
                // whose end is -1 always runs. For a kept chunk ending at 665 with curOffset 500,
                // the next line sets 166 bytes left.
                if (chunk.endOffset > 0 && chunk.getCurOffset() > chunk.endOffset) {
                    continue;
                }
                // A chunk counts its length from where it starts this time.
                chunk.chunkContentLen = chunk.endOffset > 0 ? chunk.endOffset - chunk.getCurOffset() + 1 : -1;
                ChunkRunnable runnable = new ChunkRunnable(chunk, task, this);
                // The open first response goes to the chunk that starts where the first chunk now
                // stands. chunkTask is cleared so only that chunk owns it and releaseResponse
                // below leaves it alone.
                if (chunkTask != null && chunk.getCurOffset() == chunks.get(0).getCurOffset()) {
                    runnable.chunkResponse = chunkTask;
                    chunkTask = null;
                }
                runnables.add(runnable);
                started.add(runnable);
            }
        }
        // Releases the first response when no chunk took it, for example when the first chunk was
        // already finished.
        releaseResponse();
        // Submitted after the lock is released, so a fast worker's removeRunnable never waits on
        // this loop.
        for (ChunkRunnable runnable : started) {
            DownloadComponentManager.getChunkExecutor().execute(runnable);
        }
        synchronized (runnables) {
            // wait releases the lock, and each removeRunnable calls notifyAll. The loop recheck
            // covers wakeups with runnables still listed, and an interrupt goes up to run, which
            // marks the download stopped.
            while (!runnables.isEmpty()) {
                runnables.wait();
            }
        }
    }

    /**
     * Ends the download by what happened: cancelled (the canceller told the listeners), paused,
     * failed, or succeeded, when the temp file becomes the downloaded file.
     */
    public final void end() {
        DownloadInfo info = downloadInfo;
        int id = getTaskId();
        // Only the file deletion happens here; no status is sent for a cancelled download.
        if (info.getStatus() == -4) {
            if (deleteFiles) {
                IoUtils.deleteDownloadFiles(info, false);
            }
        } else if (stopped) {
            // Saves the byte count reached so a later run can resume from it.
            store.pauseAt(id, info.getCurBytes());
            notifyStatus(-2, null);
        } else if (failure != null) {
            store.stopAt(id, info.getCurBytes());
            // A failed task is also kept by id in the task cache's notificationTasks.
            DownloadComponentManager.getTaskCache().notificationTasks.put(id, task);
            notifyStatus(-1, failure);
        } else {
            File temp = new File(info.getDirectory(), info.getTempFileName());
            File target = new File(info.savePath, info.name);
            // Any old file at the target is removed first, so the rename does not meet an existing
            // file.
            target.delete();
            // && binds tighter than ||. With a known total of 1000 and 998 bytes written, the
            // download fails as 1001 without trying the rename; with an unknown total only the
            // rename result counts.
            if (info.totalBytes > 0 && info.getCurBytes() != info.totalBytes || !temp.renameTo(target)) {
                failure = new BaseException(1001, "download did not complete: " + info.getCurBytes() + " of " + info.totalBytes + " bytes to " + target);
                store.stopAt(id, info.getCurBytes());
                notifyStatus(-1, failure);
                // Skips resetTask, so a failed finish is stored as stopped, not completed.
                return;
            }
            store.resetTask(id, info.getCurBytes());
            notifyStatus(-3, null);
        }
    }

    /**
     * Pauses the download (or, once it is marked cancelled, stops it and deletes its temp file
     * when deleteFiles is set).
     */
    public void stop(boolean deleteFiles) {
        // Written before the volatile stopped, so any thread that sees stopped also sees this
        // flag.
        this.deleteFiles = deleteFiles;
        stopped = true;
        synchronized (runnables) {
            for (ChunkRunnable runnable : runnables) {
                // Pauses the running chunks; connect checks stopped at the top of each attempt.
                runnable.pause();
            }
        }
    }

    public final void notifyStatus(int status, BaseException e) {
        new DownloadRetryTask(task, handler).execute(status, e, true);
    }

    /**
     * Counts bytes written; true, and a progress event, every 64 KiB.
     */
    public boolean recordWritten(int count) {
        // Example: with notifiedBytes 0, the write that brings curBytes to 65536 sends event 4 and
        // moves notifiedBytes to 65536; the next event comes at 131072.
        long bytes = downloadInfo.getCurBytes() + count;
        downloadInfo.updateCurBytes(bytes, true);
        if (bytes - notifiedBytes >= 64 * 1024) {
            notifiedBytes = bytes;
            notifyStatus(4, null);
            return true;
        }
        return false;
    }

    @Override
    public void onHttpError(ChunkTask response) {
        lastHttpStatus = response.getStatusCode();
    }

    @Override
    public void onFailure(BaseException e) {
        // Every chunk is cancelled even when an earlier failure is already kept.
        if (failure == null) {
            failure = e;
        }
        synchronized (runnables) {
            for (ChunkRunnable runnable : runnables) {
                runnable.cancel();
            }
        }
    }

    @Override
    public void handleError(BaseException e, boolean lengthError) {
        // Every error, a length error or not, fails the whole download.
        onFailure(e);
    }

    /**
     * Network failures and server errors (5xx) are tried again while the task's retry count
     * lasts.
     */
    @Override
    public boolean canRetry(BaseException e) {
        // Example: with retryCount 3 and curRetryTime 3 there is no retry. A 1002 after a 404 is
        // not retried, but after a 503 it is; any other error code is retried while the budget
        // lasts.
        return !stopped && failure == null && downloadInfo.curRetryTime < downloadInfo.retryCount
                && (e.getErrorCode() != 1002 || lastHttpStatus >= 500);
    }

    @Override
    public ResultCode retryChunk(DownloadChunk chunk, BaseException e, long written) {
        // Chunk retries share the download's single budget and back-off.
        return retryDownload(e, written);
    }

    /**
     * Uses a retry: the bytes written since the last sync are counted off, the listeners hear it,
     * and the request goes again after a back-off of 300 ms a retry used.
     */
    @Override
    public ResultCode retryDownload(BaseException e, long written) {
        int retry;
        synchronized (this) {
            // Locked because several chunk threads may retry at once; the counter and the byte
            // rewind change together. Example: the second retry with 5000 bytes written rewinds
            // curBytes by 5000 and sleeps 600 ms.
            retry = ++downloadInfo.curRetryTime;
            downloadInfo.updateCurBytes(downloadInfo.getCurBytes() - written, true);
        }
        notifyStatus(7, e);
        try {
            Thread.sleep(300L * retry);
        } catch (InterruptedException ignored) {
            // An interrupt during the back-off counts as a stop, so the caller gets RETURN.
            stopped = true;
        }
        return stopped ? ResultCode.RETURN : ResultCode.CONTINUE;
    }

    @Override
    public DownloadChunk nextChunk(int chunkIndex) {
        // No chunk is handed out beyond the first split.
        return null;
    }

    @Override
    public void removeRunnable(ChunkRunnable runnable) {
        synchronized (runnables) {
            runnables.remove(runnable);
            // Wakes runChunks so it can check whether the list is empty.
            runnables.notifyAll();
        }
    }

    public final void releaseResponse() {
        // Cleared before release, so later callers find nothing left to release.
        ChunkTask response = chunkTask;
        if (response != null) {
            chunkTask = null;
            response.release();
        }
    }

    public static BaseException toBaseException(Throwable t) {
        try {
            // The converted exception is caught and returned; null is returned only if
            // throwBaseException returns without throwing.
            IoUtils.throwBaseException(t, "connect");
        } catch (BaseException e) {
            return e;
        }
        return null;
    }
}

/*
 * Streams one download chunk's response body into the task's temp file, starting at the chunk's
 * saved offset. It stops at end of stream or once the chunk's expected length is written. Each
 * write records progress and may flush while holding syncLock, the same lock pause() takes, so a
 * pause cannot interleave with a progress update. pause() and cancel() only set volatile flags and
 * schedule FinishResponseTask, and download() sees the flags at the top of its next loop
 * iteration. flushOutput() advances lastFlushOffset only after a successful flush and sync, and
 * download() fails the chunk if that offset trails currentOffset at the end.
 */
package app.download.response;

import app.download.adapter.IoUtils;
import app.download.service.handler.DownloadCache;
import app.download.service.handler.DownloadInfoStore;
import app.download.service.handler.EngineHolder;
import app.download.settings.DownloadSettings;
import app.download.task.DownloadUtils;
import app.download.runner.ChunkLock;
import app.download.runner.DownloadRunnable;
import app.dns.ChunkTask;
import app.foreground.ForegroundMonitor;
import download.cache.sqlite.SqlDownloadCache;
import download.segment.ReadBuffer;
import app.download.log.DownloadLogger;
import net.jalvovia.download.BufferedFileWriter;

import app.download.common.Tags;
import app.download.core.engine.base.reader.AsyncBufferReader;
import app.download.core.engine.base.reader.BufferReader;
import app.download.core.engine.base.reader.SyncBufferReader;

import android.os.SystemClock;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public class ResponseHandler {
    /**
     * Set from DownloadUtils.hasFlag(65536); when true, progress recording and the final flush are
     * skipped once paused is set.
     */
    public final boolean useBuffer;
    /**
     * Absolute file position of the next byte to write; only download() advances it, by the bytes
     * actually written in each iteration.
     */
    public long currentOffset;
    /**
     * Fixed at construction, so currentOffset minus startOffset is the byte count this handler has
     * written, the figure compared with chunkLength.
     */
    public long startOffset;
    /**
     * Written by pause() from another thread and polled by the download loop, hence volatile.
     */
    public volatile boolean paused;
    public volatile boolean cancelled;
    /**
     * Expected bytes for this handler; a negative value disables both the per-write clamp and the
     * final length check, since each requires chunkLength to be non-negative.
     */
    public volatile long chunkLength;
    /**
     * Holds currentOffset as of the last flushOutput() whose flush and sync both succeeded; starts
     * at 0.
     */
    public volatile long lastFlushOffset;
    /**
     * Read only when building the length-mismatch error message.
     */
    public volatile long rangeEnd;
    /**
     * Uptime in milliseconds of the last flush attempted through maybeFlush, whether or not it
     * succeeded; starting at 0 makes the first check measure from boot.
     */
    public volatile long lastFlushTime;
    /**
     * Holds the exception download() rethrows, and is passed to the chunk stats in its finally
     * block.
     */
    public BaseException lastException;

    public final String url;
    public final DownloadInfo downloadInfo;
    public final boolean monitorRw;
    public final ChunkLock syncLock;
    public final ChunkTask response;
    public final DownloadSettings settings;
    public DownloadInfoStore memoryStore;
    public DownloadStore store;
    public DownloadBatchCallback sqlStore;
    public BufferedFileWriter outputFile;
    public final ForegroundMonitor foregroundMonitor;
    public final DownloadChunk downloadChunk;
    public final boolean syncEnabled;
    public final long fgSyncIntervalMs;
    public final long bgSyncIntervalMs;
    public long readTimeNs;
    public long writeTimeNs;
    public long flushTimeNs;
    public long totalTimeNs;
    public boolean usingConcurrentReader;

    public ResponseHandler(DownloadInfo downloadInfo, String url, ChunkTask response, DownloadChunk downloadChunk, ChunkLock syncLock) {
        this.lastFlushOffset = 0;
        this.lastFlushTime = 0;
        this.downloadInfo = downloadInfo;
        this.url = url;
        this.store = DownloadComponentManager.getDownloadStore();
        // memoryStore and sqlStore are set only for a DownloadCache dispatcher. Otherwise
        // they stay null, and notifyProgress with them does nothing.
        if (this.store instanceof DownloadCache) {
            DownloadCache cache = (DownloadCache) this.store;
            this.memoryStore = cache.downloadInfoStore;
            this.sqlStore = cache.sqlStore;
        }
        this.response = response;
        this.downloadChunk = downloadChunk;
        // Both offsets start at the chunk's saved position, so a resumed chunk continues where it
        // left off and counts only new bytes.
        this.startOffset = this.currentOffset = downloadChunk.getCurOffset();
        // 设置要下载的区块长度：主区块直接取区块内容长度，否则取保留长度
        if (downloadChunk.isHost()) this.chunkLength = downloadChunk.chunkContentLen;
        else this.chunkLength = downloadChunk.getRetainLength(false);
        this.rangeEnd = downloadChunk.endOffset;
        this.syncLock = syncLock;
        this.foregroundMonitor = ForegroundMonitor.Holder.instance;
        this.settings = DownloadSettings.getSettings(downloadInfo.getId());
        // Only a value of exactly 1 turns on time-based syncing; any other value uses the
        // byte-and-time rule in maybeFlush.
        this.syncEnabled = settings.getInt("sync_strategy", 0) == 1;
        if (this.syncEnabled) {
            int fg = settings.getInt("sync_interval_ms_fg", 5000);
            int bg = settings.getInt("sync_interval_ms_bg", 1000);
            // Both intervals are floored at 500 ms, so a configured 200 becomes 500; the defaults
            // are 5000 ms in the foreground and 1000 ms in the background.
            this.fgSyncIntervalMs = Math.max(fg, 500);
            this.bgSyncIntervalMs = Math.max(bg, 500);
        } else {
            // These zeros are never read, because maybeFlush consults the intervals only when
            // syncEnabled is true.
            this.fgSyncIntervalMs = 0;
            this.bgSyncIntervalMs = 0;
        }
        // When on, read, write and flush durations are summed in nanoseconds and handed to the
        // chunk stats.
        this.monitorRw = settings.getInt("monitor_rw", 0) == 1;
        this.useBuffer = DownloadUtils.hasFlag(65536);
    }

    public final BufferReader createReader(InputStream inputStream) {
        // Both reader kinds use the same shared buffer size.
        final int size = DownloadComponentManager.bufferSize;
        final boolean is_drf_on = settings.getInt("rw_concurrent", 0) == 1;
        // The async reader is used only when rw_concurrent is 1, chunkCount is 1 and totalBytes exceeds
        // 20971520 bytes. If its construction throws, the sync reader is used.
        if (is_drf_on &&
                downloadInfo.chunkCount == 1 &&
                downloadInfo.totalBytes > 20 * 1024 * 1024 // > 20MB
        ) {
            // 使用异步读取器
            int max_buffer = settings.getInt("rw_concurrent_max_buffer_count", 4);
            try {
                AsyncBufferReader asyncReader = new AsyncBufferReader(inputStream, size, max_buffer); // 异步读取
                // Recorded so download() can store which reader was chosen in the task's settings
                // under rw_concurrent.
                usingConcurrentReader = true;
                return asyncReader;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // 同步读取 read
        SyncBufferReader bufferReader = new SyncBufferReader(inputStream, size); // 同步读取
        usingConcurrentReader = false;
        return bufferReader;
    }

    /**
     * With syncEnabled only elapsed time counts and triggerByThreshold is ignored: in the
     * foreground with a 5000 ms interval, a flush happens once more than 5000 ms have passed.
     * Otherwise a flush happens when the caller's threshold was crossed, or when more than 65536
     * bytes and more than 500 ms have passed since the last flush. For example, 70000 bytes after
     * 600 ms flushes, but the same bytes after 300 ms do not.
     */
    public final void maybeFlush(boolean triggerByThreshold) {
        long now = SystemClock.uptimeMillis();
        long timeSinceFlush = now - lastFlushTime;
        if (syncEnabled) {
            long intervalThreshold = foregroundMonitor.isAppInForeground() ? fgSyncIntervalMs : bgSyncIntervalMs;
            if (timeSinceFlush > intervalThreshold) {
                flushOutput();
                // The timestamp moves even if flushOutput failed, since it reports no error; the
                // byte count still includes the unflushed data because lastFlushOffset did not
                // move.
                this.lastFlushTime = now;
            }
        } else {
            long bytesSinceFlush = currentOffset - lastFlushOffset;
            boolean needFlush = triggerByThreshold ||
                    (bytesSinceFlush > 64 * 1024 && timeSinceFlush > 500);
            if (needFlush) {
                flushOutput();
                this.lastFlushTime = now;
            }
        }
    }


    /**
     * Idempotent: a second call returns at once. Unlike pause(), it sets the flag without taking
     * syncLock. Releasing the response is left to FinishResponseTask on the CPU executor, and
     * nothing is scheduled when no executor exists.
     */
    public void cancel() {
        if (this.cancelled) {
            return;
        }
        this.cancelled = true;
        if (this.response != null) {
            ExecutorService executor = DownloadComponentManager.getCpuExecutor();
            if (executor != null) executor.execute(new FinishResponseTask(this));
        }
    }

    /**
     * Runs the copy loop on the calling thread. It returns quietly if already stopped or when
     * there is no chunk, and throws BaseException on failures. After a normal finish it checks the
     * last flush and the written length.
     */
    public void download() throws BaseException {
        if (this.isStopped()) {
            return;
        }
        if (this.downloadChunk == null) {
            return;
        }
        long contentLength = IoUtils.parseContentLength(this.response);
        // A parsed content length of zero fails with code 1004 before any file is opened.
        if (contentLength == 0L) {
            throw new com.ss.android.socialbase.downloader.exception.UnusableResponseException(1004, "the content-length is 0");
        }
        long chunkStartOffset = this.downloadChunk.startOffset;
        long startTime = System.nanoTime();
        // Snapshot so the loop and the finally block agree on whether to time work.
        boolean doMonitorRw = this.monitorRw;
        BufferReader reader = null;
        try {
            // 初始化
            final String dir = downloadInfo.getDirectory();
            final String tempFileName = downloadInfo.getTempFileName();
            // Defaults to -1 when the setting is absent; the value is passed to IoUtils.openOutput
            // as is.
            final int flushBuffer = settings.getInt("flush_buffer_size_byte", -1);
            outputFile = IoUtils.openOutput(downloadInfo, dir, tempFileName, flushBuffer);
            try {
                // Positioning at currentOffset makes this chunk write its own region of the temp
                // file; a seek failure becomes code 1054.
                outputFile.randomAccessFile.seek(currentOffset); // 调整文件指针到当前偏移
            } catch (IOException e) {
                throw new BaseException(1054, e);
            }
            InputStream inputStream = response.openStream(); // 打开输入流
            if (inputStream == null) {
                // 输入流不存在
                throw new BaseException(1042, new IOException("inputStream is null"));
            }
            // Only the first connection of the task sets this timestamp; later calls keep it.
            if (downloadInfo.connectStartTime == 0L) {
                downloadInfo.connectStartTime = System.nanoTime();
            }
            reader = createReader(inputStream);
            downloadInfo.putSettingValue("rw_concurrent", usingConcurrentReader ? 1 : 0);
            String tag = Tags.TAG;
            System.currentTimeMillis();
            while (true) {
                // Checked once per buffer, so a pause or cancel takes effect after at most one
                // more write. The return still runs the finally block but skips the checks after
                // the loop.
                if (isStopped()) {
                    return;
                }
                // --- Read ---
                long readStartTime = 0;
                if (doMonitorRw) readStartTime = System.nanoTime();
                ReadBuffer readBuffer = reader.read();
                if (doMonitorRw) readTimeNs += (System.nanoTime() - readStartTime);
                int length = readBuffer.length;

                if (length == -1) {
                    break; // 流结束
                } else {
                    int channelLen = length;
                    // 不超出本区块的理论长度
                    if (this.chunkLength > this.currentOffset - this.startOffset && this.chunkLength < this.currentOffset - this.startOffset + length) {
                        channelLen = (int) (this.chunkLength - (this.currentOffset - this.startOffset));
                    }
                    if (doMonitorRw) readStartTime = System.nanoTime();
                    outputFile.bufferedStream.write(readBuffer.data, 0, channelLen); // 写入文件
                    if (doMonitorRw) writeTimeNs += (System.nanoTime() - readStartTime);
                    // The buffer goes back to the reader only after its bytes are written, since
                    // the reader may refill it.
                    reader.recycle(readBuffer);
                    this.currentOffset += channelLen;

                    // Progress and flush run under syncLock, which is the lock pause() takes. With
                    // useBuffer, nothing is recorded once paused. The cast requires syncLock to be
                    // a DownloadRunnable.
                    synchronized (this.syncLock) {
                        if (this.useBuffer) {
                            if (!this.paused) {
                                boolean passThreshold = ((DownloadRunnable) syncLock).recordWritten(channelLen);
                                notifyProgress(memoryStore);
                                maybeFlush(passThreshold);
                            }
                        } else {
                            boolean passThreshold = ((DownloadRunnable) syncLock).recordWritten(channelLen);
                            notifyProgress(memoryStore);
                            maybeFlush(passThreshold);
                        }
                    }
                    // Network and resume rules are rechecked after every write, so a change
                    // mid-download fails the chunk with the matching exception.
                    if (!downloadInfo.isNetworkAllowed()) {
                        throw new com.ss.android.socialbase.downloader.exception.OnlyWifiException();
                    } else if (!downloadInfo.isResumeAllowed()) {
                        throw new com.ss.android.socialbase.downloader.exception.PauseReserveWifiException();
                    } else {
                        // 已写满本区块的理论长度
                        if (this.chunkLength >= 0 && this.chunkLength <= this.currentOffset - this.startOffset) break;
                    }
                }
            }
        } catch (BaseException e) {
            DownloadLogger.debug("ResponseHandler", "handleResponse: BaseException e = " + e);
            // With ignore_base_ex_on_stop_status true and the handler stopped, the exception is
            // dropped and download() returns normally. Otherwise it is logged, kept in
            // lastException and rethrown.
            if (!settings.getBoolean("ignore_base_ex_on_stop_status", false) || !isStopped()) {
                if (DownloadLogger.isEnabled()) {
                    e.printStackTrace();
                }
                this.lastException = e;
                throw e;  // 向外抛出异常
            }
            return;
        } catch (Throwable e) {
            String tag = "ResponseHandler";
            DownloadLogger.debug(tag, "handleResponse: e = " + e);
            // Other throwables are converted by IoUtils.throwBaseException only when not stopped,
            // and the BaseException it throws is recorded and rethrown. When stopped, the error is
            // swallowed.
            if (!isStopped()) {
                if (DownloadLogger.isEnabled()) {
                    e.printStackTrace();
                }
                try {
                    IoUtils.throwBaseException(e, "ResponseHandler");
                } catch (BaseException baseException) {
                    this.lastException = baseException;
                    throw baseException;
                }
            }
            return;
        } finally {
            // The response and reader are released before the final flush on every exit path,
            // including returns and exceptions.
            if (response != null) response.release();
            if (reader != null) reader.close();
            try {
                // A last progress update and flush persist bytes written since the previous flush;
                // with useBuffer and paused already set, both are skipped.
                if (this.useBuffer) {
                    synchronized (this.syncLock) {
                        if (!this.paused) {
                            notifyProgress(this.memoryStore);
                            if (this.outputFile != null) flushOutput();
                        }
                    }
                } else {
                    this.notifyProgress(this.memoryStore);
                    if (this.outputFile != null) flushOutput();
                }

            } finally {
                // The nested finally closes the file even if the final progress update or flush
                // throws.
                IoUtils.closeQuietly(this.outputFile);
            }
            totalTimeNs = System.nanoTime() - startTime;
            // Stats are recorded on every exit, with the bytes this handler wrote and the pause,
            // cancel and exception state.
            DownloadUtils.recordChunkStats(settings, downloadInfo, url, response, cancelled, paused, lastException, currentOffset - startOffset, totalTimeNs, monitorRw, readTimeNs, writeTimeNs, flushTimeNs);
        }
        // Reached only after a break (end of stream or chunk filled). A stop returns from inside
        // the loop, so a paused or cancelled run skips these checks. A failed last flush left
        // bytes this chunk counts outside the file.
        if (lastFlushOffset != currentOffset) {
            throw new BaseException(1047, "flush failed, bytes not written from offset " + lastFlushOffset);
        }
        // Example: chunkLength 1000 and a stream that ends after 800 bytes give downloadLen 800
        // and fail with code 1051; a negative chunkLength skips this check.
        long downloadLen = currentOffset - startOffset; // 已下载的数据长度
        if (downloadLen >= 0
                && chunkLength >= 0 // 有理论长度
                && chunkLength != downloadLen) { // 已下载的实际长度不等于理论值
            String msg = String.format("handle data length[%d] != content length[%d] downloadChunkContentLen[%d], range[%d, %d) , current offset[%d] , handle start from %d", downloadLen, contentLength, chunkLength, chunkStartOffset, rangeEnd, currentOffset, startOffset);
            throw new BaseException(1051, msg);
        }
    }

    /**
     * Setting paused under syncLock means a write already inside its synchronized block finishes
     * its progress update and flush first, and every later block sees the flag. The response is
     * then released asynchronously, as in cancel().
     */
    public void pause() {
        if (this.paused) {
            return;
        }
        synchronized (this.syncLock) {
            this.paused = true;
        }
        if (this.response != null) {
            ExecutorService executor = DownloadComponentManager.getCpuExecutor();
            if (executor != null) executor.execute(new FinishResponseTask(this));
        }
    }

    public final boolean isStopped() {
        return this.cancelled || this.paused;
    }

    /**
     * Flush the buffer, then sync the descriptor so the bytes are on disk before progress is
     * persisted. Errors are not thrown here. On failure lastFlushOffset stays put, so the next
     * byte-threshold check still counts the unflushed bytes, and download() fails the chunk when
     * its last flush fails.
     */
    public final void flushOutput() {
        // Read once so the whole flush uses the same writer even if the field changes.
        final BufferedFileWriter output = this.outputFile;
        final boolean isMonitored = this.monitorRw;
        long startTime = 0L;
        if (isMonitored) {
            startTime = System.nanoTime();
        }
        boolean success = false;
        try {
            // With no open writer, success stays false and nothing is persisted.
            if (output != null) {
                if (output.bufferedStream != null) {
                    output.bufferedStream.flush();
                }
                if (output.fileDescriptor != null) {
                    output.fileDescriptor.sync();
                }
                success = true;
            }
        } catch (Exception ignored) {
        }
        if (success) {
            // 刷新成功后才更新进度
            downloadInfo.updateElapsedTime(true);
            // When this field exceeds 1, sqlStore also receives the chunk progress.
            boolean shouldNotifyListener = downloadInfo.chunkCount > 1;
            // The engine for this process is preferred; when none exists, progress goes straight
            // to sqlStore.
            DownloadProxy engine = EngineHolder.getInstance(IoUtils.isMainProcess());
            if (shouldNotifyListener) {
                this.notifyProgress(this.sqlStore);
                if (engine != null) engine.update(downloadInfo);
                else sqlStore.findInfoAt(downloadInfo.getId(), downloadInfo.getCurBytes());
            } else if (engine != null) {
                engine.update(downloadInfo);
            } else {
                // Single-chunk case without an engine: passes the chunk's row id and
                // currentOffset.
                sqlStore.findInfoAt(downloadChunk.rowId, currentOffset);
            }
            // Advanced only here, after a successful flush and sync.
            this.lastFlushOffset = this.currentOffset;
        }

        if (isMonitored) {
            long elapsedTimeNs = System.nanoTime() - startTime;
            flushTimeNs += elapsedTimeNs;
        }
    }

    /**
     * 通知监听器下载进度
     */
    public final void notifyProgress(DownloadStore targetStore) {
        // A null store makes the call a no-op, as happens with memoryStore or sqlStore when the
        // dispatcher is not a DownloadCache.
        if (targetStore == null) {
            return;
        }
        final boolean isSqlCache = targetStore instanceof SqlDownloadCache;
        DownloadProxy proxy = null;
        // With a SqlDownloadCache store and no engine in this process, nothing is updated at
        // all.
        if (isSqlCache) {
            // 如果是 SQL 缓存，获取其实例
            proxy = EngineHolder.getInstance(IoUtils.isMainProcess());
            if (proxy == null) return;
        }
        // A host chunk records its progress through its first child; a host with no first child
        // falls to the last branch, which updates the host's own row.
        DownloadChunk targetChunk = this.downloadChunk.isHost() ? this.downloadChunk.getFirstChild() : this.downloadChunk; //数据更新到下载数据表中
        boolean isUpdated = false;
        if (targetChunk != null) {
            // The in-memory chunk offset is updated before any store write.
            targetChunk.setCurOffset(this.currentOffset);
            // 更新分段下载偏移
            if (isSqlCache && proxy != null) {
                proxy.updateSegment(targetChunk.rowId, targetChunk.chunkIndex, targetChunk.getHostChunkIndex(), this.currentOffset);
            } else {
                targetStore.updateSegmentProgress(targetChunk.rowId, targetChunk.chunkIndex, targetChunk.getHostChunkIndex(), this.currentOffset);
            }
            // 更新分段下载总进度
            if (targetChunk.isFirstUnfinished()) {
                long updatedOffset = -1;
                // When this chunk is complete, the downloaded position jumps to the next sibling's
                // current offset. Example: siblings A and B, with A complete at 500 and B at 800,
                // give 800. If the next offset is not greater than currentOffset, currentOffset is
                // written instead.
                if (targetChunk.isComplete()) {
                    if (targetChunk.parent != null && targetChunk.parent.children != null) {
                        boolean result = false;
                        // The loop index is compared with this index; null siblings are skipped,
                        // so the offset taken is that of the first non-null sibling after the
                        // target.
                        int currentIndex = targetChunk.parent.children.indexOf(targetChunk);
                        for (int j = 0; j < targetChunk.parent.children.size(); j++) {
                            DownloadChunk iterChunk = targetChunk.parent.children.get(j);
                            if (iterChunk != null) {
                                if (result) {
                                    // 找到目标桶的下一个桶
                                    updatedOffset = iterChunk.getCurOffset();
                                    break;
                                }
                                // 找到目标桶
                                if (currentIndex == j) result = true;
                            }
                        }
                    }
                    if (updatedOffset > this.currentOffset) {
                        isUpdated = true;
                        if (isSqlCache && proxy != null)
                            proxy.updateProgress(targetChunk.rowId, targetChunk.getHostChunkIndex(), updatedOffset);
                        else targetStore.updateDownloaded(targetChunk.rowId, targetChunk.getHostChunkIndex(), updatedOffset);
                    }
                }
                if (!isUpdated) {
                    if (isSqlCache && proxy != null)
                        proxy.updateProgress(targetChunk.rowId, targetChunk.getHostChunkIndex(), this.currentOffset);
                    else targetStore.updateDownloaded(targetChunk.rowId, targetChunk.getHostChunkIndex(), this.currentOffset);
                }
            }
        } else if (this.downloadChunk.isHost()) {
            if (isSqlCache && proxy != null)
                proxy.updateProgress(this.downloadChunk.rowId, this.downloadChunk.chunkIndex, this.currentOffset);
            else
                targetStore.updateDownloaded(this.downloadChunk.rowId, this.downloadChunk.chunkIndex, this.currentOffset);
        }
    }
}

/*
 * Downloads file chunks on a background thread for a ChunkDownloadController, which is passed in
 * as the listener and is cast to that type wherever it is called. run starts with the block given
 * to the constructor and calls downloadChunk on it. It then asks the controller for the next chunk
 * by index until none is left, a chunk returns false, or the runnable is stopped. downloadChunk
 * opens a ranged GET, hands the response to a ResponseHandler that streams the data, and on
 * failure lets the controller choose between retrying, downgrading and failing. cancel and pause
 * set volatile flags read by isStopped and forward to the active ResponseHandler.
 */
package app.download.runner;

import app.download.task.DownloadUtils;
import app.download.result.ResultCode;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadStore;
import app.download.response.ResponseHandler;
import app.dns.ChunkTask;
import app.download.adapter.IoUtils;
import net.jalvovia.download.DownloadTask;

import android.annotation.SuppressLint;
import android.os.Process;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

/**
 * 分块下载线程
 * 负责执行特定分块的下载任务，支持暂停和取消操作
 */
public class ChunkRunnable implements Runnable {
  public final ChunkLock listener;
  public DownloadChunk currentChunk;
  public DownloadInfo downloadInfo;
  public ResponseHandler connection;
  public DownloadChunk block;
  public ChunkTask chunkResponse;
  /**
   * Set from other threads by cancel and pause; volatile so the download thread sees them at its
   * next isStopped check.
   */
  public volatile boolean canceled;
  public volatile boolean paused;
  public DownloadStore store;
  /**
   * True when an attempt reuses a response already held in chunkResponse, which skips building a
   * request and the 200/206 check.
   */
  public boolean hasResponse = false;

  /**
   * Links the block back to this runnable and records its current offset as oldOffset;
   * downloadInfo stays null when downloadTask is null.
   */
  public ChunkRunnable(DownloadChunk dc, DownloadTask downloadTask, ChunkLock listener) {
    this.block = dc;
    if (downloadTask != null) {
      this.downloadInfo = downloadTask.downloadInfo;
    }
    this.listener = listener;
    this.store = DownloadComponentManager.getDownloadStore();
    block.chunkRunnable = this;
    block.oldOffset = block.getCurOffset();
  }

  /**
   * 取消下载任务
   */
  public void cancel() {
    // The flag is set before the connection is cancelled, so when the interrupted transfer fails
    // inside downloadChunk, isStopped already reports true and the failure is not retried.
    canceled = true;
    if (connection != null) {
      connection.cancel();
    }
  }

  public final void reportProgress(DownloadChunk block, long curOffset) {
    // When block.isHost() holds, progress goes to its first child from getFirstChild() rather than to
    // the block itself.
    DownloadChunk targetBlock = block.isHost() ? block.getFirstChild() : block;
    if (targetBlock != null) {
      if (targetBlock.isFirstUnfinished()) {
        // Only the first unfinished child also updates the downloaded total kept under the host's
        // index.
        store.updateDownloaded(targetBlock.rowId, targetBlock.getHostChunkIndex(), curOffset);
      }
      targetBlock.setCurOffset(curOffset);
      store.updateSegmentProgress(targetBlock.rowId, targetBlock.chunkIndex,
        targetBlock.getHostChunkIndex(), curOffset);
    } else if (block.isHost()) {
      // A host block with no first child records its offset directly under its own chunkIndex.
      store.updateDownloaded(block.rowId, block.chunkIndex, curOffset);
    }
  }

  /**
   * 下载指定的数据块
   *
   * @param block 要下载的数据块
   * @return 是否继续下载下一个数据块
   */
  public final boolean downloadChunk(DownloadChunk block) {
    // Each pass is one attempt; a retry continues here, so the range below is recomputed from the
    // chunk's current offsets.
    while (true) {
      // 1.1 确定要下载的块
      DownloadChunk targetBlock = null;
      if (block.isHost() && block.hasChildren()) {
        DownloadChunk firstChild = block.getFirstChild();
        // The child is used only if its chunkIndex equals the parent's, the value sent in the
        // Chunk-Index header.
        if (firstChild != null && firstChild.chunkIndex == block.chunkIndex) {
          targetBlock = firstChild;
        }
      }
      // A child that is already complete needs no request; returning true lets run move on to the
      // next chunk.
      if (targetBlock != null && targetBlock.isComplete()) {
        return true;
      }

      // 1.2 确定下载范围
      long rangeStart = block.getCurOffset();
      long rangeEnd = block.endOffset;
      // baseOffset marks where this attempt starts; after a failed transfer it sets the byte count
      // handed to the retry and the offset progress is reset to.
      long baseOffset = block.getCurOffset();
      if (targetBlock != null) {
        baseOffset = targetBlock.getCurOffset();
        rangeStart = targetBlock.getCurOffset();
        rangeEnd = targetBlock.endOffset;
      }

      BaseException failure;
      // 异常是否发生在数据传输阶段
      boolean downloading = false;
      try {
        try {
          // 2.1 检查下载状态
          if (isStopped()) {
            // Stopped before any request: the loop exits, the method returns false and run ends
            // without asking for another chunk.
            break;
          }

          // 2.2 发起下载请求
          String downloadUrl = downloadInfo.getRealUrl();
          hasResponse = chunkResponse != null;
          try {
            if (!hasResponse) {
              try {
                List<HttpHeader> headers = IoUtils.buildRangeHeaders(downloadInfo.extraHeaders,
                  downloadInfo.eTag,
                  rangeStart,
                  rangeEnd);
                headers.add(new HttpHeader("Chunk-Index", String.valueOf(block.chunkIndex)));
                IoUtils.applyRequestHeaders(headers, downloadInfo);
                chunkResponse = DownloadComponentManager.requestGet(
                  downloadInfo.defaultHttpBackup, downloadInfo.maxCount, downloadUrl, headers);
              } catch (BaseException e) {
                throw e;
              } catch (Throwable t) {
                // Other throwables go to throwBaseException with a context tag; if no response
                // results, the null check below raises error 1022.
                IoUtils.throwBaseException(t, "ChunkRunnableConnection");
              }
            }
          } finally {
            // 检查HTTP响应错误
            if (chunkResponse != null && listener != null) {
              try {
                int statusCode = chunkResponse.getStatusCode();
                if (statusCode < 200 || statusCode >= 300) {
                  ((ChunkDownloadController) listener).onHttpError(chunkResponse);
                }
              } catch (Throwable t) {
                t.printStackTrace();
              }
            }
          }
          if (isStopped()) {
            // A stop that arrives while connecting ends the method with false; the finally
            // releases the response just obtained.
            return false;
          }
          if (chunkResponse == null) {
            throw new BaseException(1022,
              new IOException("download can't continue, chunk connection is null"));
          }
          if (!hasResponse) {
            // Only a freshly requested response is checked: 206 and 200 are accepted, anything
            // else raises error 1002.
            try {
              int statusCode = chunkResponse.getStatusCode();
              if (statusCode != 206 && statusCode != 200) {
                throw new BaseException(1002,
                  String.format("Http response error , code is : %s ", statusCode));
              }
            } catch (BaseException e) {
              throw e;
            } catch (Throwable t) {
              IoUtils.throwBaseException(t, "ChunkRunnableGetResponseCode");
            }
          }

          // 2.3 开始下载数据块
          connection = new ResponseHandler(downloadInfo, downloadUrl, chunkResponse, block, listener);
          if (targetBlock != null) {
            long chunkSize = targetBlock.getRetainLength(false);
            // The range end is inclusive: start 100 and end 199 give 100 bytes. An end of 0 keeps
            // the size from getRetainLength(false).
            if (rangeEnd != 0 && rangeEnd >= rangeStart) {
              chunkSize = rangeEnd - rangeStart + 1;
            }
            long chunkOffset = targetBlock.getCurOffset();
            long chunkEnd = targetBlock.endOffset;
            connection.currentOffset = chunkOffset;
            connection.startOffset = chunkOffset;
            connection.rangeEnd = chunkEnd;
            connection.chunkLength = chunkSize;
          }
          // From here on a failure happened during data transfer, so the retry path counts the
          // bytes already received.
          downloading = true;
          connection.download();
          return true;
        } catch (BaseException e) {
          failure = e;
        } catch (Throwable t) {
          // A non-BaseException thrown while stopped is taken as the result of the stop, not as an
          // error.
          if (isStopped()) {
            return true;
          }
          try {
            // The BaseException produced here is reported with onFailure and the chunk ends
            // without a retry.
            IoUtils.throwBaseException(t, "downloadChunkInner");
          } catch (BaseException e) {
            ((ChunkDownloadController) listener).onFailure(e);
          }
          return false;
        }

        // 3.1 处理下载异常
        if (isStopped()) {
          // Failures caused by cancel or pause return true; run then sees isStopped and exits
          // without starting another chunk.
          return true;
        }
        if (IoUtils.isNonRetryableError(failure)) {
          ((ChunkDownloadController) listener).handleError(failure, false);
          return false;
        }
        if (((ChunkDownloadController) listener).canRetry(failure)) {
          // Error 1051 goes to handleError with true instead of a retry, even when canRetry allows
          // one.
          if (failure.getErrorCode() == 1051) {
            ((ChunkDownloadController) listener).handleError(failure, true);
            return false;
          }

          // 3.2 计算已写入但未同步的数据量
          long streamDelta = 0L;
          // Bytes are counted only once the transfer had started; a failure while connecting
          // retries with a delta of zero.
          if (downloading) {
            if (connection == null) {
              ((ChunkDownloadController) listener).onFailure(failure);
              return false;
            }
            if (DownloadUtils.hasFlag(32)) {
              // With flag 32 only bytes past the last flush count and progress falls back to the
              // flushed offset: currentOffset 1500 and lastFlushOffset 1400 give a delta of 100
              // and progress 1400. A negative delta is clamped to zero without reporting.
              streamDelta = connection.currentOffset - connection.lastFlushOffset;
              if (streamDelta > 0L) {
                reportProgress(block, connection.lastFlushOffset);
              } else if (streamDelta < 0L) {
                streamDelta = 0L;
              }
            } else {
              // Otherwise everything since this attempt began counts: base 1000 and currentOffset
              // 1500 give 500, and progress is reset to 1000.
              streamDelta = connection.currentOffset - baseOffset;
              reportProgress(block, baseOffset);
            }
          }

          // 3.3 执行重试操作
          ResultCode result = DownloadUtils.hasFlag(16)
            ? ((ChunkDownloadController) listener).retryChunk(block, failure, streamDelta)
            : ((ChunkDownloadController) listener).retryDownload(failure, streamDelta);
          // Flag 16 chose retryChunk for this chunk over retryDownload for the whole task; RETURN
          // ends this runnable, any other result releases the response and starts the next
          // attempt.
          if (result == ResultCode.RETURN) {
            return false;
          }
          releaseResponse();
          continue;
        }

        // 3.4 不可重试时按错误码决定处理方式
        DownloadInfo info = downloadInfo;
        // This path runs when the error code is in the first list. It also runs when the code is
        // none of 1049, 1055 or 1006 and getCurBytes() is below 8388608 (8 MiB).
        if (info.chunkDowngradeRetry && !info.chunkDowngradeRetryUsed && info.chunkCount > 1) {
          int errorCode = failure.getErrorCode();
          if (!(errorCode != 1000 && errorCode != 1032 && errorCode != 1033
            && errorCode != 1034 && errorCode != 1008
            && errorCode != 1026 && errorCode != 1027
            && errorCode != 1044 && errorCode != 1020
            && (errorCode == 1049 || errorCode == 1055 || errorCode == 1006
            || info.getCurBytes() >= 8388608L))) {
            // Entry also needs chunkDowngradeRetry set, more than one chunk and no earlier use;
            // the error then goes to handleError with false rather than onFailure.
            ChunkDownloadController controller = (ChunkDownloadController) listener;
            DownloadInfo controllerInfo = controller.downloadInfo;
            if (controllerInfo != null) {
              // Setting chunkDowngradeRetryUsed blocks this path on later failures that read the same info.
              controllerInfo.chunkDowngradeRetryUsed = true;
            }
            controller.handleError(failure, false);
            return false;
          }
        }
        ((ChunkDownloadController) listener).onFailure(failure);
        return false;
      } finally {
        // Runs on every exit from a pass, including the continue for a retry, so each new attempt
        // starts without a held response.
        releaseResponse();
      }
    }
    return false;
  }

  /**
   * 暂停下载任务
   */
  public void pause() {
    // As with cancel, the flag is set before the connection is paused so a failure raised by the
    // pause is not retried.
    paused = true;
    if (connection != null) {
      connection.pause();
    }
  }

  /**
   * 检查下载是否已停止（取消或暂停）
   *
   * @return 如果下载已停止返回true，否则返回false
   */
  public final boolean isStopped() {
    return canceled || paused;
  }

  /**
   * 安全地释放响应资源
   */
  public final void releaseResponse() {
    // Nulling the field makes a second call a no-op and lets the next attempt issue a new request.
    if (chunkResponse != null) {
      chunkResponse.release();
      chunkResponse = null;
    }
  }

  @SuppressLint("DefaultLocale")
  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    currentChunk = block;
    try {
      while (true) {
        // Each chunk from nextChunk is linked back to this runnable and gets a fresh oldOffset, as
        // the constructor does for the first one.
        currentChunk.chunkRunnable = this;
        currentChunk.oldOffset = currentChunk.getCurOffset();
        // True from downloadChunk means the chunk finished, was already complete or hit a stop;
        // false ends the thread.
        if (!downloadChunk(currentChunk)) {
          currentChunk.setActive(false);
          return;
        }
        currentChunk.setActive(false);
        if (isStopped()) {
          return;
        }
        // The controller picks the next chunk from the index just finished; null means no work is
        // left.
        currentChunk = ((ChunkDownloadController) listener).nextChunk(currentChunk.chunkIndex);
        if (isStopped() || currentChunk == null) {
          return;
        }
        try {
          Thread.sleep(50L);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    } finally {
      // Runs on every exit, so the last chunk is deactivated, any response released and this
      // runnable removed from the controller.
      if (currentChunk != null) {
        currentChunk.setActive(false);
      }
      releaseResponse();
      ((ChunkDownloadController) listener).removeRunnable(this);
    }
  }

}

package app.download.core.engine.base.reader;

import app.download.adapter.IoUtils;
import app.download.response.DownloadComponentManager;
import download.segment.ReadBuffer;

import android.os.Process;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.StreamClosedException;

import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * Asynchronous variant of BufferReader.
 * <p>
 * A background task submitted to the chunk executor loops {@code input.read()}
 * into pooled buffers and pushes each filled buffer to a pending queue, which
 * {@link #read()} drains.
 * <p>
 * Buffers are allocated lazily, at most {@code maxBuffers} (clamped to 1..64),
 * and come back to the read task through {@link #recycle(ReadBuffer)}.
 */
public class AsyncBufferReader implements BufferReader {

    public final InputStream input;
    public final int bufferSize;
    public final int maxBuffers;

    public final Object bufferLock = new Object();
    // recycled buffers, appended by recycle()
    public ReadBuffer freeHead, freeTail;
    // free buffers taken over by the read task, used without locking
    public ReadBuffer producerCache;

    public final Object notifyLock = new Object();
    // filled buffers waiting for read()
    public ReadBuffer pendingHead, pendingTail;
    // filled buffers taken over by read(), used without locking
    public ReadBuffer consumerCache;
    public volatile boolean eof;
    public volatile boolean closed;
    public volatile Throwable error;
    public volatile Future readerFuture;
    /**
     * Counts buffers ever created; it changes only under bufferLock.
     */
    public int allocatedCount;

    /**
     * maxBuffers is clamped to 1..64, so 0 becomes 1 and 100 becomes 64. readerTask is already
     * set, because field initializers run before the constructor body.
     */
    public AsyncBufferReader(InputStream input, int bufferSize, int maxBuffers) {
        this.input = input;
        this.bufferSize = bufferSize;

        if (maxBuffers < 1) {
            maxBuffers = 1;
        } else if (maxBuffers > 64) {
            maxBuffers = 64;
        }
        this.maxBuffers = maxBuffers;

        // Every field the task reads is assigned above, before it is submitted.
        readerFuture = DownloadComponentManager.getChunkExecutor().submit(readerTask);
    }

    public final Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                int readCount;
                do {
                    ReadBuffer buf = acquireBuffer(AsyncBufferReader.this);
                    buf.length = input.read(buf.data);

                    // The end-of-stream buffer (length -1) is queued too, so the consumer
                    // receives it before eof is seen.
                    synchronized (notifyLock) {
                        // Notify only on an empty-to-non-empty change: read() waits only while the
                        // queue is empty, and a single consumer is assumed.
                        if (pendingTail == null) {
                            pendingTail = buf;
                            pendingHead = buf;
                            notifyLock.notify();
                        } else {
                            pendingTail.next = buf;
                            pendingTail = buf;
                        }
                    }

                    readCount = buf.length;
                } while (readCount != -1);
            } catch (Throwable e) {
                error = e;
                e.printStackTrace();
            } finally {
                // This runs on any exit, including close, so a read() waiting on an empty queue
                // wakes and reports the end or the error.
                synchronized (notifyLock) {
                    eof = true;
                    notifyLock.notify();
                }
                IoUtils.closeQuietly(input);
            }
        }
    };

    public static ReadBuffer acquireBuffer(AsyncBufferReader reader) throws StreamClosedException, InterruptedException {
        ReadBuffer buf;

        // producerCache is touched only by the read task, so no lock is needed; closed is still
        // checked so that close() stops reuse.
        buf = reader.producerCache;
        if (buf != null) {
            if (reader.closed) {
                throw new StreamClosedException("");
            }
            reader.producerCache = buf.next;
            buf.next = null;
            return buf;
        }

        synchronized (reader.bufferLock) {
            if (reader.closed) {
                throw new StreamClosedException("");
            }

            buf = reader.freeHead;
            // Buffers are created lazily, up to maxBuffers; after that the task blocks until
            // recycle() returns one.
            if (buf == null && reader.allocatedCount < reader.maxBuffers) {
                reader.allocatedCount++;
                return new ReadBuffer(reader.bufferSize);
            }

            while (buf == null) {
                // Woken by recycle() or close(); an interrupt from cancel(true) ends the task with
                // InterruptedException.
                reader.bufferLock.wait();
                if (reader.closed) {
                    throw new StreamClosedException("");
                }
                buf = reader.freeHead;
            }

            // take over the whole free list
            reader.producerCache = buf.next;
            reader.freeTail = null;
            reader.freeHead = null;
            buf.next = null;
        }

        return buf;
    }

    @Override
    public void recycle(ReadBuffer buffer) {
        // Notify only when the list was empty, since acquireBuffer waits only then.
        synchronized (bufferLock) {
            if (freeTail == null) {
                freeTail = freeHead = buffer;
                bufferLock.notify();
            } else {
                freeTail.next = buffer;
                freeTail = buffer;
            }
        }
    }

    @Override
    public ReadBuffer read() {
        try {
            // consumerCache is used by the consumer thread alone.
            ReadBuffer buf = consumerCache;
            if (buf != null) {
                consumerCache = buf.next;
                buf.next = null;
                return buf;
            }

            synchronized (notifyLock) {
                buf = pendingHead;
                // eof is checked only once the queue is empty, so buffers queued before the end
                // are still delivered.
                while (buf == null) {
                    if (eof) {
                        Throwable err = error;
                        // No error means the -1 buffer was already taken, so reading again fails
                        // with 1069.
                        if (err == null) {
                            throw new BaseException(1069, "async reader terminated!");
                        }
                        // StreamClosedException comes from acquireBuffer after close() and is reported as 1068.
                        if (err instanceof StreamClosedException) {
                            throw new BaseException(1068, "async reader closed!");
                        }
                        IoUtils.throwBaseException(err, "async_read");
                        // reportError does not return normally
                        throw null;
                    }
                    notifyLock.wait();
                    buf = pendingHead;
                }
                // take over the whole pending queue
                consumerCache = buf.next;
                pendingTail = null;
                pendingHead = null;
                buf.next = null;
            }

            return buf;
        } catch (Throwable e) {
            // Rethrows unchanged, so BaseException and InterruptedException pass through even
            // though read() declares neither.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() {
        // Set under bufferLock so acquireBuffer sees it; the notify wakes a task blocked waiting
        // for a free buffer.
        synchronized (bufferLock) {
            closed = true;
            bufferLock.notify();
        }

        Future f = readerFuture;
        if (f != null) {
            try {
                // cancel(true) interrupts the task if it is running; input is closed by the task's
                // finally, not here.
                f.cancel(true);
            } catch (Throwable ignored) {
            }
            // Cleared so a second close() skips cancellation.
            readerFuture = null;
        }
    }

    // rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

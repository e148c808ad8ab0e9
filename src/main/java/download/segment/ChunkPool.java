/*
 * Recycles fixed-size ReadBuffers between producers and one consumer through two linked queues
 * chained by ReadBuffer.next. A producer calls obtain, which returns a recycled buffer, creates
 * one while fewer than maxBuffers exist, or otherwise blocks. It then passes the filled buffer to
 * write, which appends it to the read queue. The consumer takes buffers in write order and hands
 * each back through recycle; recycleLock guards the recycle list and count, readLock guards the
 * read queue.
 */
package download.segment;

import com.ss.android.socialbase.downloader.exception.StreamClosedException;

public class ChunkPool implements ChunkSink {

    public final int maxBuffers;
    public final int bufferSize;
    public final Object recycleLock = new Object();
    public ReadBuffer recycleHead;
    public ReadBuffer recycleTail;
    public int allocated;
    public volatile boolean closed;

    public final Object readLock = new Object();
    public ReadBuffer readQueueHead;
    public ReadBuffer readQueueTail;
    public ReadBuffer readCache;

    /**
     * Sizes below the floors are raised, so new ChunkPool(10, 4096) allows up to 64 buffers of
     * 8192 bytes.
     */
    public ChunkPool(int maxBuffers, int bufferSize) {
        if (bufferSize < 8192) {
            bufferSize = 8192;
        }
        if (maxBuffers < 64) {
            maxBuffers = 64;
        }
        this.maxBuffers = maxBuffers;
        this.bufferSize = bufferSize;
    }

    @Override
    public void write(ReadBuffer buffer) {
        synchronized (readLock) {
            if (readQueueTail == null) {
                readQueueHead = buffer;
                readQueueTail = buffer;
                // Only the empty-to-non-empty change needs a signal, because take waits only while
                // the queue head is null.
                readLock.notify();
            } else {
                readQueueTail.next = buffer;
                readQueueTail = buffer;
            }
        }
    }

    // Serves from the locally cached chain first; otherwise takes the whole pending queue at once
    public ReadBuffer take() throws StreamClosedException, InterruptedException {
        // readCache is read and changed outside readLock, so take must be called from one thread
        // at a time.
        if (readCache != null) {
            ReadBuffer head = readCache;
            readCache = head.next;
            head.next = null;
            return head;
        }
        synchronized (readLock) {
            ReadBuffer head = readQueueHead;
            while (head == null) {
                // Buffers already queued are still handed out after close; the exception comes
                // only once the queue is empty.
                if (closed) {
                    throw new StreamClosedException("read");
                }
                readLock.wait();
                head = readQueueHead;
            }
            // The whole chain is detached at once, so later writes start a fresh queue while this
            // thread drains the rest from readCache.
            readCache = head.next;
            readQueueTail = readQueueHead = null;

            head.next = null;
            return head;
        }
    }

    public void recycle(ReadBuffer buffer) {
        synchronized (recycleLock) {
            if (recycleTail == null) {
                recycleHead = buffer;
                recycleTail = buffer;
            } else {
                recycleTail.next = buffer;
                recycleTail = buffer;
            }
            recycleLock.notify();
        }
    }

    public ReadBuffer obtain() throws StreamClosedException, InterruptedException {
        synchronized (recycleLock) {
            if (closed) {
                throw new StreamClosedException("obtain");
            }
            ReadBuffer head = recycleHead;
            if (head == null) {
                // New buffers are created only while the recycle list is empty, so maxBuffers caps
                // how many ever exist.
                if (allocated < maxBuffers) {
                    allocated++;
                    return new ReadBuffer(bufferSize);
                }
                for (head = recycleHead; head == null; head = recycleHead) {
                    recycleLock.wait();
                    if (closed) {
                        throw new StreamClosedException("obtain");
                    }
                }
            }
            recycleHead = head.next;
            // Clearing the tail when the last buffer leaves keeps recycle's empty check, which
            // tests recycleTail, in step with recycleHead.
            if (head == recycleTail) recycleTail = null;

            head.next = null;
            return head;
        }
    }

    public void close() {
        // closed is set before the notifies, so each woken waiter rechecks it and throws
        // StreamClosedException instead of waiting again.
        closed = true;
        synchronized (recycleLock) {
            recycleLock.notifyAll();
        }
        synchronized (readLock) {
            readLock.notifyAll();
        }
    }
}

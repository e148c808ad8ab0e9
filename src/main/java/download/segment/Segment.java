/*
 * Tracks one byte range of a download, from startOffset to an inclusive endOffset where -1 means
 * open-ended. currentOffset counts bytes written, while readOffset together with the attached
 * task's offset gives read progress.
 */
package download.segment;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public final class Segment {
    public final long startOffset;
    public final AtomicLong currentOffset = new AtomicLong();
    public long endOffset;
    public volatile long readOffset;
    public int index;
    public int retryCount = 0;
    public volatile RequestRecord task;
    public JSONObject json;

    public long getDownloadedBytes() {
        return currentOffset.get() - startOffset;
    }

    /**
     * Clamps into startOffset..endOffset+1 when the end is known; with start 100 and end 199, 250
     * becomes 200 and 50 becomes 100.
     */
    public void setCurrentOffset(long currentOffset) {
        if (currentOffset < startOffset) {
            currentOffset = startOffset;
        }
        if (endOffset > 0 && currentOffset > (endOffset + 1)) {
            currentOffset = endOffset + 1;
        }
        this.currentOffset.set(currentOffset);
    }

    /**
     * Values below startOffset other than -1 are ignored and leave the previous end in place.
     */
    public void setEndOffset(long endOffset) {
        if (endOffset >= startOffset) {
            this.endOffset = endOffset;
            return;
        }
        if (endOffset == -1) {
            this.endOffset = endOffset;
        }
    }

    public long getClampedOffset() {
        long offset = currentOffset.get();
        if (endOffset > 0 && offset > (endOffset + 1)) {
            return endOffset + 1;
        }
        return offset;
    }

    /**
     * Reports whichever is further, the live task's offset or the stored readOffset; the volatile
     * task field is read once into a local.
     */
    public long getCurrentOffsetRead() {
        RequestRecord task = this.task;
        if (task != null) {
            long offset = task.offset;
            if (offset > readOffset) {
                return offset;
            }
        }
        return readOffset;
    }

    public Segment(long start, long end) {
        this.startOffset = start;
        currentOffset.set(start);
        readOffset = start;
        if (end >= start)
            endOffset = end;
        else {
            endOffset = -1;
        }
    }

    /**
     * task, retryCount and json are not copied, and readOffset starts at the copied write
     * position.
     */
    public Segment(Segment source) {
        startOffset = source.startOffset;
        endOffset = source.endOffset;
        currentOffset.set(source.currentOffset.get());
        readOffset = currentOffset.get();
        index = source.index;
    }

    /**
     * Missing keys read as 0; since endOffset is still 0 before setEndOffset, an "en" below "st"
     * that is not -1 leaves it 0, which the clamps treat as no end.
     */
    public Segment(JSONObject object) {
        this.startOffset = object.optLong("st");
        this.setEndOffset(object.optLong("en"));
        this.setCurrentOffset(object.optLong("cu"));
        long clampedOffset = getClampedOffset();
        if (clampedOffset >= currentOffset.get()) {
            readOffset = clampedOffset;
        }

    }

    @Override
    public String toString() {
        return "Segment{" +
                "startOffset=" + startOffset + ",\t" +
                " currentOffset=" + currentOffset + ",\t" +
                " currentOffsetRead=" + getCurrentOffsetRead() + ",\t" +
                " endOffset=" + endOffset +
                '}';
    }
}

/*
 * Models one byte range of a download, which may be a host chunk split into child chunks or a
 * child that points back to its host. A host is marked by a host index of -1, and a child stores
 * its parent's chunkIndex there. A host with children takes its current offset and downloaded
 * length from those children rather than from its own stored offset. Chunks are built through
 * Builder or restored from a database Cursor or a Parcel. They are written out through
 * bindToStatement, toContentValues or writeToParcel, and the current offset, host index and active
 * flag are held in atomics.
 */
package com.ss.android.socialbase.downloader.model;

import app.download.log.DownloadLogger;
import app.download.runner.ChunkRunnable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadChunk implements Parcelable {

    public static final String TAG = DownloadChunk.class.getSimpleName();
    public int rowId;
    /**
     * chunk序列id
     */
    public int chunkIndex;
    /**
     * chunk起始位置
     */
    public long startOffset;
    /**
     * 当前下载位置
     */
    public AtomicLong curOffset;
    /**
     * chunk终止位置
     */
    public long endOffset;
    /**
     * chunk长度
     */
    public long chunkContentLen;
    /**
     * 原下载位置
     */
    public long oldOffset;
    /**
     * sqlite statement的bind index
     */
    public int bindIndex;
    public ChunkRunnable chunkRunnable;
    /**
     * -1 marks a host chunk; otherwise this holds the chunkIndex of the parent, set by setParent
     * or read back from storage.
     */
    public AtomicInteger hostChunkIndex;

    public AtomicBoolean active;

    /**
     * 父Chunk
     */
    public DownloadChunk parent;
    /**
     * 子Chunk列表
     */
    public List<DownloadChunk> children;

    /**
     * The host index starts at -1, so the chunk is a host unless a parent is given, in which case
     * setParent overwrites it with the parent's chunkIndex.
     */
    private DownloadChunk(Builder builder) {
        this.rowId = builder.rowId;
        this.startOffset = builder.startOffset;
        this.curOffset = new AtomicLong(builder.curOffset);
        this.endOffset = builder.endOffset;
        this.chunkContentLen = builder.chunkContentLen;
        this.chunkIndex = builder.chunkIndex;
        this.oldOffset = builder.oldOffset;
        this.hostChunkIndex = new AtomicInteger(-1);
        setParent(builder.parent);
        this.active = new AtomicBoolean(false);
    }

    /**
     * Binds seven values to positions 1 to 7 in this fixed order, so the statement's placeholders
     * must follow the same column order. bindIndex is left at 7 afterwards.
     */
    public void bindToStatement(SQLiteStatement stmt) {
        bindIndex = 0;
        stmt.clearBindings();
        stmt.bindLong(++bindIndex, rowId);
        stmt.bindLong(++bindIndex, chunkIndex);
        stmt.bindLong(++bindIndex, startOffset);
        // For a host with children this binds the offset derived from the children, not the host's
        // own stored value.
        stmt.bindLong(++bindIndex, getCurOffset());
        stmt.bindLong(++bindIndex, endOffset);
        stmt.bindLong(++bindIndex, chunkContentLen);
        stmt.bindLong(++bindIndex, getHostChunkIndex());
    }

    /**
     * 设置所属父Chunk
     */
    public void setParent(DownloadChunk parent) {
        // A null parent only clears the reference and leaves the current host index as it was.
        this.parent = parent;
        if (parent != null) {
            int index = parent.chunkIndex;
            if (hostChunkIndex == null) {
                hostChunkIndex = new AtomicInteger(index);
            } else {
                hostChunkIndex.set(index);
            }
        }
    }

    public int getHostChunkIndex() {
        return hostChunkIndex == null ? -1 : hostChunkIndex.get();
    }

    /**
     * Returns only this chunk's own offset, or 0 if none exists, and never looks at children;
     * getCurOffset builds on it.
     */
    public long getStoredOffset() {
        return curOffset != null ? curOffset.get() : 0L;
    }

    public void setCurOffset(long offset) {
        if (curOffset != null) {
            curOffset.set(offset);
        } else {
            curOffset = new AtomicLong(offset);
        }
    }

    /**
     * Chunk完成下载标识
     */
    public boolean isComplete() {
        long start = startOffset;
        if (isHost()) {
            // A host measures progress from the later of oldOffset and startOffset, for example
            // start 0, old 100, length 500, which is complete once the current offset reaches 600.
            start = (oldOffset > startOffset) ? oldOffset : startOffset;
        }
        long chunkBytes = getCurOffset() - start;
        return chunkBytes >= chunkContentLen;
    }

    public boolean isFirstUnfinished() {
        // A chunk with no parent counts as first unfinished. Otherwise it is first unfinished only
        // if every non-null sibling before it in the parent's list is complete.
        if (parent == null) {
            return true;
        }
        if (!parent.hasChildren()) {
            return false;
        }
        for (int i = 0; i < parent.children.size(); i++) {
            DownloadChunk chunk = parent.children.get(i);
            if (chunk == null) {
                continue;
            }
            // If this chunk is not in the parent's list, indexOf gives -1, neither check ever
            // matches, and the method ends with false.
            int index = parent.children.indexOf(this);
            if (index > i && !chunk.isComplete()) {
                return false;
            }
            if (index == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是根chunk
     */
    public boolean isHost() {
        // A chunk restored from storage with a stored host index other than -1 is treated as a
        // child even when its parent field is null.
        int hostIndex = getHostChunkIndex();
        return hostIndex == -1;
    }

    public void setActive(boolean active) {
        if (this.active == null) {
            this.active = new AtomicBoolean(active);
        } else {
            this.active.set(active);
        }
        // A changed active flag drops the runnable kept for this chunk.
        if (chunkRunnable != null) {
            chunkRunnable = null;
        }
    }

    /**
     * 是否有关联子Chunk
     */
    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    /**
     * 获取第一个子Chunk
     */
    public DownloadChunk getFirstChild() {
        // A host returns its own first child, and a child returns its parent's first child, which
        // is its first sibling.
        DownloadChunk chunk = isHost() ? this : parent;
        if (chunk != null && chunk.hasChildren()) {
            return chunk.children.get(0);
        }
        return null;
    }

    /**
     * 获取Chunk当前下载位置
     */
    public long getCurOffset() {
        // Example for a host: children at 1000 (complete) and 1500 (incomplete) give 1500. If both
        // children are complete at 1000 and 2000, the result is the largest value, 2000.
        if (!isHost() || !hasChildren()) {
            //普通chunk
            return getStoredOffset();
        }
        //根chunk(host)，取第一个未下载完成子Chunk的当前位置，否则取子Chunk的最大位置
        long endOffset = 0;
        for (int i = 0; i < children.size(); i++) {
            DownloadChunk chunk = children.get(i);
            if (chunk == null) {
                continue;
            }
            if (!chunk.isComplete()) {
                return chunk.getStoredOffset();
            }
            if (endOffset < chunk.getStoredOffset()) {
                endOffset = chunk.getStoredOffset();
            }
        }
        //所有子chunk均已下载完成
        return endOffset;
    }

    public long getDownloadedLength() {
        // With children, the result is the sum of each child's progress. For example, children
        // spanning 0→300 and 1000→1200 give 300 + 200 = 500.
        long downloadedBytes = getCurOffset() - startOffset;
        if (hasChildren()) {
            downloadedBytes = 0;
            for (int i = 0; i < children.size(); i++) {
                DownloadChunk chunk = children.get(i);
                if (chunk == null) {
                    continue;
                }
                downloadedBytes += chunk.getCurOffset() - chunk.startOffset;
            }
        }
        return downloadedBytes;
    }

    public long getRetainLength(boolean changed) {
        long length = getCurOffset();
        // Example: length 1000, oldOffset 200, current offset 500 gives 1000 - 300 = 700 bytes
        // left. When unchanged and still at oldOffset 200 with startOffset 0, it counts from the
        // start instead: 1000 - 200 = 800.
        long len = chunkContentLen - (length - oldOffset);
        if (!changed && length == oldOffset) {
            len = chunkContentLen - (length - startOffset);
        }

        DownloadLogger.debug("DownloadChunk",
                "contentLength:" + chunkContentLen +
                        " curOffset:" + getCurOffset() +
                        " oldOffset:" + oldOffset +
                        " retainLen:" + len
        );
        // A current offset beyond the range would give a negative remainder, which is clamped to
        // 0.
        return len < 0 ? 0 : len;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", rowId);
        values.put("chunkIndex", chunkIndex);
        values.put("startOffset", startOffset);
        // A host stores its derived offset here, so reading it back gives that value as a plain
        // stored offset.
        values.put("curOffset", getCurOffset());
        values.put("endOffset", endOffset);
        values.put("chunkContentLen", chunkContentLen);
        values.put("hostChunkIndex", getHostChunkIndex());
        return values;
    }

    /**
     * _id, chunkIndex, startOffset and endOffset are read directly. curOffset, hostChunkIndex and
     * chunkContentLen fall back to 0, -1 and 0 when their column is absent. oldOffset, parent and
     * children are not restored.
     */
    public DownloadChunk(Cursor cursor) {
        this.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        this.chunkIndex = cursor.getInt(cursor.getColumnIndex("chunkIndex"));
        this.startOffset = cursor.getLong(cursor.getColumnIndex("startOffset"));
        int curOffsetIndex = cursor.getColumnIndex("curOffset");
        if (curOffsetIndex != -1) {
            this.curOffset = new AtomicLong(cursor.getLong(curOffsetIndex));
        } else {
            this.curOffset = new AtomicLong(0);
        }
        this.endOffset = cursor.getLong(cursor.getColumnIndex("endOffset"));
        int hostChunkIndex = cursor.getColumnIndex("hostChunkIndex");
        if (hostChunkIndex != -1) {
            this.hostChunkIndex = new AtomicInteger(cursor.getInt(hostChunkIndex));
        } else {
            this.hostChunkIndex = new AtomicInteger(-1);
        }
        int contentLen = cursor.getColumnIndex("chunkContentLen");
        if (contentLen != -1) {
            this.chunkContentLen = cursor.getLong(contentLen);
        }
        this.active = new AtomicBoolean(false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. oldOffset,
        // parent, children and the active flag are not carried.
        dest.writeInt(rowId);
        dest.writeLong(startOffset);
        dest.writeLong(curOffset != null ? curOffset.get() : 0);
        dest.writeLong(endOffset);
        dest.writeLong(chunkContentLen);
        dest.writeInt(chunkIndex);
        dest.writeInt(hostChunkIndex != null ? hostChunkIndex.get() : -1);
    }

    public DownloadChunk(Parcel in) {
        rowId = in.readInt();
        startOffset = in.readLong();
        curOffset = new AtomicLong(in.readLong());
        endOffset = in.readLong();
        chunkContentLen = in.readLong();
        chunkIndex = in.readInt();
        // active stays null on this path; setActive creates it when it is first called.
        hostChunkIndex = new AtomicInteger(in.readInt());
    }

    public static final Creator<DownloadChunk> CREATOR = new Creator<DownloadChunk>() {
        @Override
        public DownloadChunk createFromParcel(Parcel in) {
            return new DownloadChunk(in);
        }

        @Override
        public DownloadChunk[] newArray(int size) {
            return new DownloadChunk[size];
        }
    };


    public static class Builder {

        public int rowId;
        /**
         * chunk序列id
         */
        public int chunkIndex;
        /**
         * chunk起始位置
         */
        public long startOffset;
        /**
         * 当前下载位置
         */
        public long curOffset;
        /**
         * chunk终止位置
         */
        public long endOffset;
        /**
         * chunk长度
         */
        public long chunkContentLen;
        /**
         * 原下载位置
         */
        public long oldOffset;

        public DownloadChunk parent;

        public Builder(int rowId) {
            this.rowId = rowId;
        }

        public DownloadChunk build() {
            return new DownloadChunk(this);
        }

    }

}

/*
 * Writes buffers for one segment into the task's temporary file, starting at the segment's read
 * offset and advancing currentOffset by each buffer's length.
 */
package download.segment;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.IOException;

import app.download.adapter.IoUtils;
import app.download.settings.DownloadSettings;
import net.jalvovia.download.BufferedFileWriter;

public class SegmentFileWriter implements ChunkSink {

    public final Segment segment;
    public final BufferedFileWriter file;
    public final ChunkSink next;

    public SegmentFileWriter(DownloadInfo task, ChunkPool pool, Segment segment) throws BaseException {
        this.segment = segment;
        this.file = IoUtils.openOutput(task, task.getDirectory(), task.getTempFileName(), DownloadSettings.getSettings(task.getId()).getInt("flush_buffer_size_byte", -1));
        try {
            // Seeking to the read position lets a resumed segment continue after its saved bytes;
            // a failure is wrapped as BaseException 1054.
            file.randomAccessFile.seek(segment.getCurrentOffsetRead());
        } catch (IOException e) {
            throw new BaseException(1054, e);
        }
        // Buffers written to next go to the pool tagged with this writer as their final sink.
        this.next = new ChainWriter(pool, this);
    }

    @Override
    public void write(ReadBuffer buffer) throws IOException {
        file.bufferedStream.write(buffer.data, 0, buffer.length);
        segment.currentOffset.addAndGet(buffer.length);
    }
}

/*
 * Opens a file for read-write and wraps its descriptor in a buffered output stream, with a buffer
 * size taken from the caller's read buffer size and clamped between 8192 and 131072 bytes. Any
 * IOException while opening becomes a BaseException with code 1039, and close releases both the
 * stream and the file.
 */
package net.jalvovia.download;

import app.download.adapter.IoUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 以带缓冲的输出流写入文件。
 */
public class BufferedFileWriter implements Closeable {

    public BufferedOutputStream bufferedStream;

    public FileDescriptor fileDescriptor;

    public RandomAccessFile randomAccessFile;

    public BufferedFileWriter(File file, int readBufSize) throws BaseException {
        try{
            randomAccessFile = new RandomAccessFile(file, "rw");
            fileDescriptor = randomAccessFile.getFD();
            int outBufSize;
            int bufferSize;
            // A size of zero or less uses BufferedOutputStream's default buffer size. Example:
            // 4096 becomes 8192, 200000 becomes 131072, and 65536 stays as it is.
            if (readBufSize > 0) {
                // 缓冲区大小限制在 8KB 到 128KB 之间
                bufferSize = 8192;
                outBufSize = readBufSize;
                if (outBufSize < bufferSize) {
                    outBufSize = bufferSize;
                } else if (outBufSize > 131072) {
                    outBufSize = 131072;
                }
                // Writes go through a FileOutputStream on the RandomAccessFile's descriptor, so
                // both use the same open file.
                bufferedStream = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()), outBufSize);
            } else {
                bufferedStream = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()));
            }
        }catch (IOException e){
            throw new BaseException(1039, e);
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(bufferedStream, randomAccessFile);
    }
}

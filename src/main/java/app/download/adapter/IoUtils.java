package app.download.adapter;

import app.download.response.DownloadComponentManager;
import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.downloader.network.HttpConnection;
import net.jalvovia.download.BufferedFileWriter;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.OnlyWifiException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The engine's file, header, process and error helpers.
 */
public class IoUtils {
    public static final String TAG = "DownloadUtils";
    public static volatile String processName;

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Keeps the name of the process the engine runs in.
     */
    public static void initProcessContext(Context context) {
        if (processName == null) {
            String name = Application.getProcessName();
            processName = TextUtils.isEmpty(name) ? context.getPackageName() : name;
        }
    }

    public static boolean isMainProcess() {
        Context context = DownloadComponentManager.getAppContext();
        if (context == null) {
            return true;
        }
        initProcessContext(context);
        return processName.equals(context.getPackageName());
    }

    /**
     * The independent download process, IndependentProcessDownloadService's.
     */
    public static boolean isSubProcess() {
        Context context = DownloadComponentManager.getAppContext();
        if (context == null) {
            return false;
        }
        initProcessContext(context);
        return processName.endsWith(":downloader");
    }

    /**
     * The listener type whose ordinal crossed the process boundary; null for an unknown one.
     */
    public static CallbackType toListenerType(int ordinal) {
        CallbackType[] types = CallbackType.values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
    }

    /**
     * True in the main process while downloads run in the independent process.
     */
    public static boolean isMultiProcess() {
        return DownloadComponentManager.downloadInMultiProcess && isMainProcess();
    }

    /**
     * Unfinished downloads are resumed, and segments written, by the process that runs them.
     */
    public static boolean isResumeEnabled() {
        return !isMultiProcess();
    }

    public static boolean isSegmentUpdateEnabled() {
        return !isMultiProcess();
    }

    /**
     * True when the device is on Wi-Fi.
     */
    public static boolean checkContext(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String defaultSavePath() {
        Context context = DownloadComponentManager.getAppContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return (dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath();
    }

    public static boolean isSafePath(String path) {
        return !TextUtils.isEmpty(path);
    }

    public static String normalizePath(File dir, boolean create) {
        if (dir == null) {
            return null;
        }
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A folder of its own for each url under dir.
     */
    public static String appendDistinctDir(String dir, String url) {
        if (TextUtils.isEmpty(dir)) {
            return dir;
        }
        return new File(dir, md5(url)).getAbsolutePath();
    }

    /**
     * The target file is there (and matches md5 when one is given), and no new download is forced.
     */
    public static boolean checkDownloaded(DownloadInfo info, boolean force, String md5) {
        if (force || TextUtils.isEmpty(info.getTargetFilePath())) {
            return false;
        }
        File file = new File(info.getTargetFilePath());
        return file.exists() && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(md5(file)));
    }

    /**
     * A record that says its download succeeded while its file is gone.
     */
    public static boolean checkFileState(int status, String savePath, String name) {
        return status == -3 && (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name) || !new File(savePath, name).exists());
    }

    /**
     * The download has stopped (failed, paused, succeeded, cancelled or interrupted) and has a file
     * to handle.
     */
    public static boolean isRetryable(int status, String savePath, String name) {
        return status < 0 && !TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(name);
    }

    /**
     * Deletes the temp file, and the downloaded file too when deleteTarget is set.
     */
    public static void deleteDownloadFiles(DownloadInfo info, boolean deleteTarget) {
        if (!TextUtils.isEmpty(info.getDirectory()) && !TextUtils.isEmpty(info.getTempFileName())) {
            new File(info.getDirectory(), info.getTempFileName()).delete();
        }
        if (deleteTarget && !TextUtils.isEmpty(info.getTargetFilePath())) {
            new File(info.getTargetFilePath()).delete();
        }
    }

    /**
     * Removes what a dropped record left behind.
     */
    public static void finishInfo(DownloadInfo info) {
        deleteDownloadFiles(info, false);
    }

    public static BufferedFileWriter openOutput(DownloadInfo info, String dir, String name, int flushSize) throws BaseException {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            throw new BaseException(1021, new IOException("path must be not empty"));
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs() && !folder.exists()) {
            throw new BaseException(1030, new IOException("download savePath directory can not created:" + dir));
        }
        return new BufferedFileWriter(new File(folder, name), flushSize);
    }

    public static List<DownloadChunk> copyChunks(List<DownloadChunk> chunks) {
        return chunks == null ? new ArrayList<DownloadChunk>() : new ArrayList<>(chunks);
    }

    public static <T> HashMap<Integer, T> toHashMap(SparseArray<T> array) {
        HashMap<Integer, T> map = new HashMap<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            map.put(array.keyAt(i), array.valueAt(i));
        }
        return map;
    }

    public static long totalLength(List<DownloadChunk> chunks) {
        long total = 0;
        for (DownloadChunk chunk : chunks) {
            if (chunk != null) {
                total += chunk.getDownloadedLength();
            }
        }
        return total;
    }

    /**
     * The task's own headers, then a Range of start-end (open-ended when end is 0 or less).
     */
    public static List<HttpHeader> buildRangeHeaders(List<HttpHeader> extraHeaders, String eTag, long start, long end) {
        List<HttpHeader> headers = new ArrayList<>();
        if (extraHeaders != null) {
            headers.addAll(extraHeaders);
        }
        headers.add(new HttpHeader("Range", end > 0 ? "bytes=" + start + "-" + end : "bytes=" + start + "-"));
        return headers;
    }

    /**
     * The body must arrive as stored, so its length and offsets stay true.
     */
    public static void applyRequestHeaders(List<HttpHeader> headers, DownloadInfo info) {
        for (HttpHeader header : headers) {
            if ("Accept-Encoding".equalsIgnoreCase(header.name)) {
                return;
            }
        }
        headers.add(new HttpHeader("Accept-Encoding", "identity"));
    }

    public static boolean headersEqual(List<HttpHeader> a, List<HttpHeader> b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.size() == b.size() && a.containsAll(b);
    }

    /**
     * Header values may hold only printable ASCII; other characters are URL-encoded.
     */
    public static String encodeHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (char ch : value.toCharArray()) {
            if (ch > '\u001f' && ch < '\u007f') {
                builder.append(ch);
            } else {
                try {
                    builder.append(URLEncoder.encode(String.valueOf(ch), "UTF-8"));
                } catch (Exception ignored) {
                }
            }
        }
        return builder.toString();
    }

    public static String getHeader(HttpConnection connection, String name) {
        return connection == null ? null : connection.getHeader(name);
    }

    /**
     * The Content-Length header, or -1 when it is missing or not a number.
     */
    public static long parseContentLength(HttpConnection connection) {
        try {
            return Long.parseLong(getHeader(connection, "Content-Length"));
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isUnknownLength(long length) {
        return length == -1;
    }

    /**
     * The total of "bytes start-end/total", or -1.
     */
    public static long parseTotalLength(String contentRange) {
        try {
            return Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The max-age of a Cache-Control value in seconds, or -1.
     */
    public static long parseMaxAge(String cacheControl) {
        if (!TextUtils.isEmpty(cacheControl)) {
            for (String part : cacheControl.split(",")) {
                String[] pair = part.trim().split("=");
                if (pair.length == 2 && "max-age".equalsIgnoreCase(pair[0])) {
                    try {
                        return Long.parseLong(pair[1].trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Failures that another try cannot mend: the file cannot be opened or written, or the network
     * is not one the task may use.
     */
    public static boolean isNonRetryableError(BaseException e) {
        int code = e.getErrorCode();
        return e instanceof OnlyWifiException || e instanceof com.ss.android.socialbase.downloader.exception.PauseReserveWifiException
                || code == 1039 || code == 1054 || code == 1030 || code == 1021;
    }

    /**
     * Throws the failure as a BaseException: network failures as 1047 (1048 on a time-out), any
     * other as 1000.
     */
    public static void throwBaseException(Throwable t, String where) throws BaseException {
        if (t instanceof BaseException) {
            throw (BaseException) t;
        }
        String message = where + ": " + t;
        if (t instanceof SocketTimeoutException) {
            throw new BaseException(1048, message);
        }
        if (t instanceof IOException) {
            throw new BaseException(1047, message);
        }
        throw new BaseException(1000, message);
    }
}

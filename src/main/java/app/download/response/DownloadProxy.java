/*
 * Declares the operations callers use to manage downloads: persisted DownloadInfo records and
 * their lookups by url, path, name, group or tag, the chunk lists of each download, status,
 * progress and size limits, per-download options and listeners, notification and foreground
 * handling, and the lifecycle and readiness of the backing service. The interface fixes no order
 * of calls and says nothing about threading, so each implementation defines those.
 */
package app.download.response;

import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.downloader.listener.DownloadEventListener;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.core.downloader.listener.DownloadOptions;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.core.downloader.listener.UriResolver;
import net.jalvovia.download.DownloadTask;

import android.app.Notification;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.List;

/**
 * 下载信息、分片与通知相关操作的接口。
 */
public interface DownloadProxy {

    // ==================== DownloadInfo 操作 ====================

    void insert(DownloadInfo downloadInfo);

    /**
     * Downloads are addressed by an int id throughout this interface; findId returns one for a url
     * and save path.
     */
    DownloadInfo get(int id);

    /**
     * update and deleteTask report their outcome as a boolean, while insert returns nothing.
     */
    boolean update(DownloadInfo downloadInfo);

    boolean deleteTask(DownloadInfo downloadInfo);

    void resume(int id);

    DownloadInfo findByUrlAndPath(String url, String path);

    List<DownloadInfo> getAll();

    List<DownloadInfo> queryByFileName(String fileName);

    List<DownloadInfo> queryByUrl(String url);

    List<DownloadInfo> queryByGroup(String group);

    List<DownloadInfo> queryByTag(String clientHash);

    List<DownloadInfo> queryByPath(String targetDir);

    int findId(String url, String savePath);

    /**
     * Chunk lists are keyed by the download id; saveSegments and replaceSegments take a whole
     * list, while insertSegment takes one DownloadChunk with no separate id argument.
     */
    List<DownloadChunk> getSegments(int downloadId);

    void saveSegments(int downloadId, List<DownloadChunk> chunks);

    void replaceSegments(int downloadId, List<DownloadChunk> chunks);

    void insertSegment(DownloadChunk chunk);

    /**
     * These two act on a list of names rather than on ids.
     */
    void cancelByNames(List<String> names);

    void deleteByNames(List<String> names);

    // ==================== 状态管理 ====================

    int getStatus(int id);

    boolean hasTask(int id);

    boolean isDownloading(int id);

    boolean deleteInfo(int id);

    boolean hasSegments(int id);

    void setLogLevel(int level);

    void retry(int id);

    void forceRetry(int id);

    void cancel(int id);

    boolean removeTask(int id);

    // ==================== 进度 / 大小 ====================

    void updateProgress(int id, int chunkIndex, long bytes);

    /**
     * updateSegment adds a subIndex to the id and chunkIndex address that updateProgress uses, and
     * updateSegmentStatus takes that same three-part address with an int value instead of a long
     * byte count.
     */
    void updateSegment(int id, int chunkIndex, int subIndex, long bytes);

    void updateSegmentStatus(int id, int chunkIndex, int subIndex, int value);

    void setSizeLimit(int id, long size);

    void notifyEventListeners(int id, int event);

    /**
     * cancelTask and pause both carry a deleteFiles flag next to the id.
     */
    void cancelTask(int id, boolean deleteFiles);

    int getDownloadStatus(int downloadId);

    long getDownloadedBytes(int downloadId);

    // ==================== 请求头 ====================

    void setDownloadOptions(int id, DownloadOptions options);

    /**
     * Options are kept per id, so setDownloadOptions and getDownloadOptions pair on the same int
     * id.
     */
    DownloadOptions getDownloadOptions(int id);

    // ==================== 监听器 ====================

    void removeListener(int id, int mode, DownloadListener statusListener, CallbackType callback,
                     boolean async);

    void replaceEntry(int id, int mode, DownloadListener statusListener, CallbackType callback,
                      boolean async);

    void addEventListener(DownloadEventListener taskListener);

    UriResolver getUriResolver(int downloadId);

    // ==================== 网络 ====================

    void stopForeground(boolean stopService, boolean removeNotification);

    // ==================== 记录持久化 ====================

    void insertRecord(DownloadTask task);

    /**
     * insertRecord and tryDownload both take the whole DownloadTask rather than an id.
     */
    void tryDownload(DownloadTask task);

    /**
     * insertWithFlags takes the same id, mode, listener and CallbackType as removeListener and
     * replaceEntry, with a useMainThread flag added before async.
     */
    void insertWithFlags(int id, int mode, DownloadListener statusListener, CallbackType callback,
                         boolean useMainThread, boolean async);

    // ==================== 分片 ====================

    void deleteSegments(int downloadId);

    // ==================== 通知 ====================

    NotificationInfo getNotificationInfo(int itemId);

    /**
     * startForeground ties a Notification to a downloadId; stopForeground takes no id, only flags
     * for stopping the service and removing the notification.
     */
    void startForeground(int downloadId, Notification notification);

    void pause(int downloadId, boolean deleteFiles);

    void setNotified(int downloadId, boolean independent);

    // ==================== 生命周期 ====================

    void flush();

    void close();

    void clearAll();

    boolean isServiceForeground();

    boolean isInitialized();

    boolean isServiceAlive();

    boolean isReady();
}

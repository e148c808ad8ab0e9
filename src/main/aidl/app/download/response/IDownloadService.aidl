package app.download.response;

import android.app.Notification;
import app.download.sdk.downloader.core.ipc.Fetcher;
import app.download.sdk.downloader.core.ipc.RemoteDownloadListener;
import app.download.sdk.downloader.core.ipc.RemoteListener;
import app.download.sdk.downloader.core.ipc.RemoteProgressListener;
import app.download.sdk.downloader.core.ipc.SegmentInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import net.jalvovia.download.DownloadTaskList;

// The download engine of IndependentProcessDownloadService, as RemoteDownloadProxy calls it: the
// DownloadProxy calls under their names there (listener types as CallbackType ordinals), and
// tryDownload, which starts a task.
interface IDownloadService {
    void tryDownload(DownloadTaskList task);
    void insert(in DownloadInfo info);
    DownloadInfo get(int id);
    boolean update(in DownloadInfo info);
    boolean deleteTask(in DownloadInfo info);
    void resume(int id);
    List<DownloadInfo> getAll();
    List<DownloadInfo> queryByFileName(String name);
    List<DownloadInfo> queryByUrl(String url);
    List<DownloadInfo> queryByGroup(String group);
    List<DownloadInfo> queryByTag(String tag);
    List<DownloadInfo> queryByPath(String path);
    List<DownloadChunk> getSegments(int id);
    void saveSegments(int id, in List<DownloadChunk> chunks);
    void replaceSegments(int id, in List<DownloadChunk> chunks);
    void insertSegment(in DownloadChunk chunk);
    void deleteSegments(int id);
    void cancelByNames(in List<String> names);
    void deleteByNames(in List<String> names);
    int getStatus(int id);
    boolean hasTask(int id);
    boolean isDownloading(int id);
    boolean deleteInfo(int id);
    boolean hasSegments(int id);
    void retry(int id);
    void forceRetry(int id);
    void cancel(int id);
    boolean removeTask(int id);
    void updateProgress(int id, int chunkIndex, long bytes);
    void updateSegment(int id, int chunkIndex, int subIndex, long bytes);
    void updateSegmentStatus(int id, int chunkIndex, int subIndex, int value);
    void setSizeLimit(int id, long size);
    void notifyEventListeners(int id, int event);
    void cancelTask(int id, boolean deleteFiles);
    int getDownloadStatus(int id);
    long getDownloadedBytes(int id);
    void setDownloadOptions(int id, RemoteDownloadListener options);
    RemoteDownloadListener getDownloadOptions(int id);
    void removeListener(int id, int listenerId, RemoteListener listener, int type, boolean async);
    void replaceEntry(int id, int listenerId, RemoteListener listener, int type, boolean async);
    void insertWithFlags(int id, int listenerId, RemoteListener listener, int type, boolean useMainThread, boolean async);
    void addEventListener(RemoteProgressListener listener);
    SegmentInfo getUriResolver(int id);
    Fetcher getNotificationInfo(int id);
    void startForeground(int id, in Notification notification);
    void pause(int id, boolean deleteFiles);
    void setNotified(int id, boolean independent);
    void stopForeground(boolean removeNotification);
    boolean isServiceForeground();
    boolean isServiceAlive();
    void close();
    void clearAll();
}

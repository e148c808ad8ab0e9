/*
 * A process-wide singleton that decides which of two EngineHolder stores serves a download id. It
 * keeps a per-id flag in downloadStates, and getDownloadStatus reads that flag unless the
 * true-side engine is ready outside a sub-process. getDownloadProxy turns that status into the
 * store choice that DownloadFacade relies on for every per-id call. notifyDownload records the
 * flag, mirrors it into a ready engine, and in some processes forwards the id to
 * DownloadHandleService.
 */
package app.download.response;

import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.core.downloader.constants.CallbackType;

import app.download.adapter.IoUtils;
import app.download.service.handler.EngineHolder;
import net.jalvovia.download.DownloadTask;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.impls.DownloadHandleService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    public static volatile DownloadManager instance;
    public volatile SparseArray<Boolean> downloadStates = new SparseArray<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile List<CallbackType> listeners = new ArrayList<>();

    public static DownloadManager getInstance() {
        // Double-checked locking. The volatile field makes a fully built instance visible to
        // threads that skip the lock, and once the instance is set, later calls never lock.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public boolean isDownloading(int downloadId) {
        DownloadProxy downloadProxy = getDownloadProxy(downloadId);
        if (downloadProxy == null) {
            return false;
        }
        return downloadProxy.isDownloading(downloadId);
    }

    public int getDownloadStatus(int downloadId) {
        // -1 means the status is unknown: either there is no app host, or there is no local entry
        // for the id.
        if (!DownloadComponentManager.hasAppHost()) {
            return -1;
        }
        // Outside a sub-process, a ready true-side engine's status takes precedence over the local
        // map.
        if (!IoUtils.isSubProcess() && EngineHolder.getInstance(true).isReady()) {
            return EngineHolder.getInstance(true).getDownloadStatus(downloadId);
        }
        return getDownloadState(downloadId);
    }

    // Merges both lists by download id; the first entry seen for an id wins.
    public final List<DownloadInfo> mergeDownloadInfos(List<DownloadInfo> firstList, List<DownloadInfo> secondList, SparseArray<DownloadInfo> sparseArray) {
        ArrayList arrayList = new ArrayList();
        if (firstList != null) {
            for (DownloadInfo downloadInfo : firstList) {
                // Null entries are skipped. Ids already in sparseArray, including ones the caller
                // put there, are kept over entries from both lists.
                if (downloadInfo != null && sparseArray.get(downloadInfo.getId()) == null) {
                    sparseArray.put(downloadInfo.getId(), downloadInfo);
                }
            }
        }
        if (secondList != null) {
            for (DownloadInfo downloadInfo : secondList) {
                if (downloadInfo != null && sparseArray.get(downloadInfo.getId()) == null) {
                    sparseArray.put(downloadInfo.getId(), downloadInfo);
                }
            }
        }
        // The output follows the array's ascending key order, not the input order.
        for (int i = 0; i < sparseArray.size(); i++) {
            arrayList.add(sparseArray.get(sparseArray.keyAt(i)));
        }
        return arrayList;
    }

    public void notifyDownload(int downloadId, boolean independent) {
        setDownloadState(downloadId, independent);
        // The flag is always stored locally, and it is mirrored into the engine only when the
        // engine is ready outside a sub-process.
        if (DownloadComponentManager.hasAppHost() && !IoUtils.isSubProcess() && EngineHolder.getInstance(true).isReady()) {
            EngineHolder.getInstance(true).setNotified(downloadId, independent);
        }
        boolean started;
        synchronized (DownloadComponentManager.class) {
            started = DownloadComponentManager.componentInit;
        }
        // Only a process that is neither main nor sub, and only before component init, forwards
        // the id to DownloadHandleService. Any failure there is printed and ignored.
        if (!started && !IoUtils.isSubProcess() && !IoUtils.isMainProcess()) {
            try {
                Intent intent = new Intent(DownloadComponentManager.getAppContext(),
                        DownloadHandleService.class);
                intent.setAction("com.ss.android.downloader.action.PROCESS_NOTIFY");
                intent.putExtra("extra_download_id", downloadId);
                DownloadComponentManager.getAppContext().startService(intent);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public void notifyDownload(int downloadId, DownloadListener listener, CallbackType callbackType, boolean async) {
        DownloadProxy downloadProxy = getDownloadProxy(downloadId);
        if (downloadProxy == null) {
            return;
        }
        // listener must be non-null, because its hashCode is the entry key passed to replaceEntry.
        downloadProxy.replaceEntry(downloadId, listener.hashCode(), listener, callbackType, async);
    }

    /**
     * Starts a task's download: its record is built from its infoBuilder, and the task goes to the
     * store that serves its id.
     */
    public void tryDownload(DownloadTask task) {
        if (task.downloadInfo == null) {
            task.downloadInfo = task.infoBuilder.build();
        }
        // run() is called directly, so the download starts on the caller's thread, not on a new
        // one.
        new DownloadTaskRunnable(this, getDownloadProxy(task.getTaskId()), task).run();
    }

    public synchronized int getDownloadState(int downloadId) {
        // An unknown id gives -1, a stored true gives 1, and a stored false gives 0.
        if (downloadStates.get(downloadId) == null) {
            return -1;
        }
        return downloadStates.get(downloadId).booleanValue() ? 1 : 0;
    }

    public synchronized void setDownloadState(int downloadId, boolean independent) {
        // This and getDownloadState share the instance lock, so reads and writes of downloadStates
        // are serialized.
        downloadStates.put(downloadId, independent ? true : false);
    }

    public DownloadProxy getDownloadProxy(int downloadId) {
        // Status 1 outside a sub-process picks the true side, and anything else, including -1 and
        // 0, picks the false side. For example, with an app host, id 42 set true in a non-sub
        // process whose engine is not ready reads 1 locally and goes to the true side.
        return EngineHolder.getInstance(getDownloadStatus(downloadId) == 1 && !IoUtils.isSubProcess());
    }

    public NotificationInfo getDownloadConfig(int downloadId) {
        DownloadProxy downloadProxy = getDownloadProxy(downloadId);
        if (downloadProxy == null) {
            return null;
        }
        return downloadProxy.getNotificationInfo(downloadId);
    }
}

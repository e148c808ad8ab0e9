/*
 * Routes public download calls to a DownloadProxy store. Per-id calls ask
 * DownloadManager.getDownloadProxy which store serves that id. When none does, they do nothing, or
 * return null or false. Calls not tied to a single id (deleteAll, name queries, and updateStatus
 * in the main process) go to both EngineHolder instances, the false side and the true side.
 * Results from name queries are merged by mergeDownloadInfos, so for a shared id the false-side
 * record is kept.
 */
package app.download.response;

import app.download.adapter.IoUtils;
import app.download.service.handler.DeleteTask;
import app.download.service.handler.EngineHolder;
import app.download.task.DownloadUtils;
import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.core.downloader.listener.DownloadOptions;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class DownloadFacade {
    public String name;

    public void cancel(int downloadId) {
        DownloadProxy downloadProxy = DownloadManager.getInstance().getDownloadProxy(downloadId);
        // A null store makes the call a no-op. pause, resume and retry follow the same pattern.
        if (downloadProxy != null) {
            downloadProxy.cancel(downloadId);
        }
    }

    public void updateStatus(int downloadId, boolean deleteFiles) {
        DownloadManager manager = DownloadManager.getInstance();
        Objects.requireNonNull(manager);
        // In the main process both stores cancel the download. The flag only sets the order: when
        // it is set, the true side goes before the false side.
        if (IoUtils.isMainProcess()) {
            if (DownloadUtils.hasFlag(8388608)) {
                DownloadProxy channel1 = EngineHolder.getInstance(true);
                if (channel1 != null) {
                    channel1.cancelTask(downloadId, deleteFiles);
                }
                DownloadProxy channel2 = EngineHolder.getInstance(false);
                if (channel2 != null) {
                    channel2.cancelTask(downloadId, deleteFiles);
                }
            } else {
                DownloadProxy channel1 = EngineHolder.getInstance(false);
                if (channel1 != null) {
                    channel1.cancelTask(downloadId, deleteFiles);
                }
                DownloadProxy channel2 = EngineHolder.getInstance(true);
                if (channel2 != null) {
                    channel2.cancelTask(downloadId, deleteFiles);
                }
            }
        } else {
            // Outside the main process, the id picks the store.
            DownloadProxy proxy = manager.getDownloadProxy(downloadId);
            if (proxy != null) {
                proxy.cancelTask(downloadId, deleteFiles);
            }
            // Afterwards the true-side holder's event listeners hear event 2 for this id,
            // whichever store did the cancel.
            EngineHolder.getInstance(true).notifyEventListeners(downloadId, 2);
        }
    }

    public void pause(int downloadId) {
        DownloadProxy downloadProxy = DownloadManager.getInstance().getDownloadProxy(downloadId);
        if (downloadProxy != null) {
            // The true passed with the id goes unchanged to the store's pause.
            downloadProxy.pause(downloadId, true);
        }
    }

    public DownloadInfo getDownloadInfo(int downloadId) {
        DownloadProxy downloadProxy = DownloadManager.getInstance().getDownloadProxy(downloadId);
        return downloadProxy == null ? null : downloadProxy.get(downloadId);
    }

    /**
     * The url and save path resolve to one id. That id both chooses the store and is the key
     * looked up in it.
     */
    public DownloadInfo getDownloadInfoByName(String url, String savePath) {
        DownloadManager manager = DownloadManager.getInstance();
        Objects.requireNonNull(manager);
        int id = DownloadComponentManager.generateTaskId(url, savePath);
        DownloadProxy downloadProxy = manager.getDownloadProxy(id);
        if (downloadProxy == null) {
            return null;
        }
        return downloadProxy.get(id);
    }

    /**
     * Returns null for an empty path, or for an existing non-directory when replaceFile is false.
     * With replaceFile true, that file is deleted and a directory is made in its place. Errors are
     * swallowed, so the returned File may not exist.
     */
    public final File createDirectory(String path, boolean replaceFile) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = null;
        try {
            file = new File(path);
            // mkdirs reports failure by returning false, not by throwing, so a failed create still
            // returns the File. An existing directory is returned as it is.
            if (!file.exists()) {
                file.mkdirs();
            } else if (!file.isDirectory()) {
                if (!replaceFile) {
                    return null;
                }
                file.delete();
                file.mkdirs();
            }
        } catch (Throwable th) {
        }
        return file;
    }

    public DownloadOptions getDownloadOptions(int downloadId) {
        DownloadProxy downloadProxy = DownloadManager.getInstance().getDownloadProxy(downloadId);
        return downloadProxy == null ? null : downloadProxy.getDownloadOptions(downloadId);
    }

    public List<DownloadInfo> getDownloadInfosByName(String fileName) {
        DownloadManager manager = DownloadManager.getInstance();
        Objects.requireNonNull(manager);
        // A fresh array is used for each call, so nothing carries over between queries. The result
        // comes out in ascending id order. For example, if the false store holds id 5 as A and the
        // true store holds id 5 as B and id 2 as C, the result is [C, A].
        SparseArray infoArray = new SparseArray();
        DownloadProxy firstStore = EngineHolder.getInstance(false);
        java.util.List list = firstStore != null ? firstStore.queryByFileName(fileName) : null;
        DownloadProxy secondStore = EngineHolder.getInstance(true);
        java.util.List secondList = secondStore != null ? secondStore.queryByFileName(fileName) : null;
        return manager.mergeDownloadInfos(list, secondList, infoArray);
    }

    /**
     * Returns false when no store serves the id. Otherwise it returns the store's deleteTask
     * result.
     */
    public boolean deleteTask(DownloadInfo downloadInfo) {
        DownloadManager manager = DownloadManager.getInstance();
        Objects.requireNonNull(manager);
        // downloadInfo must be non-null, because getId is called on it without a check.
        DownloadProxy downloadProxy = manager.getDownloadProxy(downloadInfo.getId());
        if (downloadProxy == null) {
            return false;
        }
        return downloadProxy.deleteTask(downloadInfo);
    }

    @Deprecated
    public void startDownload(int downloadId) {
        DownloadManager manager = DownloadManager.getInstance();
        CallbackType callbackType = CallbackType.MAIN;
        DownloadProxy downloadProxy = manager.getDownloadProxy(downloadId);
        if (downloadProxy != null) {
            // Passes listener key 0 and a null listener, with CallbackType.MAIN and true, to the
            // store's removeListener.
            downloadProxy.removeListener(downloadId, 0, null, callbackType, true);
        }
    }

    public void resume(int downloadId) {
        DownloadProxy downloadProxy = DownloadManager.getInstance().getDownloadProxy(downloadId);
        if (downloadProxy != null) {
            downloadProxy.resume(downloadId);
        }
    }

    public void deleteAll(List<String> names) {
        Objects.requireNonNull(DownloadManager.getInstance());
        // Both stores get the same names, false side first. A null holder is skipped.
        DownloadProxy firstStore = EngineHolder.getInstance(false);
        if (firstStore != null) {
            firstStore.cancelByNames(names);
        }
        DownloadProxy secondStore = EngineHolder.getInstance(true);
        if (secondStore != null) {
            secondStore.cancelByNames(names);
        }
    }

    @Deprecated
    public void downloadTask(int downloadId, DownloadListener listener, boolean force) {
        if (listener == null) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance();
        CallbackType callbackType = CallbackType.MAIN;
        DownloadProxy downloadProxy = manager.getDownloadProxy(downloadId);
        if (downloadProxy != null) {
            // The listener's hashCode is its key, so passing the same object again targets the
            // same entry. force is passed through unchanged.
            downloadProxy.insertWithFlags(downloadId, listener.hashCode(), listener, callbackType, true, force);
        }
    }

    /**
     * Deletes the download's record, its row and its files, whatever the flags that deleteTask
     * follows.
     */
    public void clearDownloadData(int downloadId) {
        // Nothing is queued when no store has a record for the id. The delete runs on an executor,
        // so this method returns before the delete finishes.
        if (getDownloadInfo(downloadId) != null) {
            DownloadComponentManager.runOnExecutor(new DeleteTask(DownloadComponentManager.getTaskCache(), downloadId, true), false);
        }
    }

    public void retry(int downloadId) {
        DownloadProxy downloadProxy = DownloadManager.getInstance().getDownloadProxy(downloadId);
        if (downloadProxy != null) {
            downloadProxy.retry(downloadId);
        }
    }
}

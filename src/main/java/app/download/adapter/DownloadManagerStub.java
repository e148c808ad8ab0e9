/*
 * Exposes one DownloadTask's configuration to the other side of a binder. Each getter reads a
 * field or listener collection of the task and wraps it in a matching stub, and it returns null
 * when that field is null. Listener lookups map the int type through IoUtils.toListenerType.
 * DownloadBridge.wrapCallback gets a flag that is false only for the SUB callback type. Counts and
 * indexed reads work by position, so a caller pairs getTaskCount with getTaskInfo, or
 * getListenerCount with getListener, to walk a collection from 0 up to the count.
 */
package app.download.adapter;

import app.download.response.ChunkSizeProvider;
import app.download.response.LongToIntConverter;
import app.download.sdk.core.downloader.constants.CallbackType;
import app.download.sdk.core.downloader.listener.DataCollector;
import app.download.sdk.core.downloader.listener.DownloadErrorListener;
import app.download.sdk.core.downloader.listener.DownloadInfoHandler;
import app.download.sdk.downloader.core.ipc.DownloadInfoService;
import app.download.sdk.core.downloader.listener.DownloadListener;
import app.download.sdk.downloader.core.ipc.ErrorService;
import app.download.sdk.core.downloader.listener.EventSender;
import app.download.sdk.downloader.core.ipc.Fetcher;
import app.download.sdk.downloader.core.ipc.IndexService;
import app.download.sdk.core.downloader.listener.JsonStatusCallback;
import app.download.sdk.downloader.core.ipc.JsonStatusService;
import app.download.sdk.core.downloader.listener.ListenerRegistry;
import app.download.sdk.downloader.core.ipc.ListenerService;
import app.download.sdk.core.downloader.listener.NotificationInfo;
import app.download.sdk.downloader.core.ipc.ProgressService;
import app.download.sdk.downloader.core.ipc.RemoteDownloadListener;
import app.download.sdk.downloader.core.ipc.RemoteListener;
import app.download.sdk.downloader.core.ipc.SegmentInfo;
import app.download.sdk.downloader.core.ipc.ServiceStatus;
import app.download.sdk.downloader.core.ipc.SpeedStats;
import app.download.sdk.core.downloader.listener.UriResolver;
import net.jalvovia.download.DownloadTask;
import net.jalvovia.download.DownloadTaskList;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class DownloadManagerStub extends DownloadTaskList.Stub {

    public final DownloadTask downloader;

    public DownloadManagerStub(DownloadTask downloader) {

        this.downloader = downloader;

    }

    @Override
    public SegmentInfo getUriResolver() {
        UriResolver listener = downloader.uriResolver;
        // A null resolver yields null rather than a stub that wraps null, and the other nullable
        // getters below follow the same pattern.
        return listener == null ? null : new UriResolverStub(listener);
    }

    @Override
    public DownloadInfo getDownloadInfo() {
        return downloader.downloadInfo;
    }

    @Override
    public IndexService getIndexService() {

        LongToIntConverter strategy = downloader.segmentStrategy;

        return strategy == null ? null : new LongIndexWrapper(strategy);
    }

    @Override
    public RemoteListener getSegmentInfo(int type) {
        DownloadListener task = downloader.getTask(IoUtils.toListenerType(type));

        // The flag is true for every type except CallbackType.SUB's ordinal, so passing
        // SUB.ordinal() gives false and any other type gives true.
        return DownloadBridge.wrapCallback(task, type != CallbackType.SUB.ordinal());
    }

    @Override
    public RemoteDownloadListener getCallback() {
        return DownloadBridge.toRemoteListener(downloader.eventHook);
    }


    @Override
    public DownloadInfoService getTaskInfo(int taskHashCode) {

        DownloadInfoHandler baseListener;

        synchronized (downloader.listeners) {
            // taskHashCode is used as a position in listeners, not as a hash. With three
            // listeners, indexes 0 to 2 return wrappers and 3 returns null, so the bound comes
            // from getTaskCount.
            baseListener = taskHashCode < downloader.listeners.size() ? downloader.listeners.get(taskHashCode) : null;
        }

        return baseListener != null ? new ExceptionMappingAdapter(baseListener) : null;
    }


    @Override
    public Fetcher getFetcher() {
        NotificationInfo fetcher = downloader.notificationPolicy;
        return fetcher == null ? null : new FetcherAdapter(fetcher);
    }


    @Override
    public ServiceStatus getAccessor() {
        EventSender accessor = downloader.eventSender;
        return accessor == null ? null : new ServiceStatusWrapper(accessor);
    }


    @Override
    public ErrorService getHandler() {
        DownloadErrorListener handler = downloader.errorListener;
        return handler == null ? null : new ErrorAdapter(handler);
    }


    @Override
    public ListenerService getRetryPolicy() {
        ListenerRegistry policy = downloader.listenerRegistry;
        return policy == null ? null : new FilterAdapter(policy);
    }

    @Override
    public SpeedStats getProgressListener() {
        ChunkSizeProvider chunkSizeProvider = downloader.chunkSizeProvider;
        return chunkSizeProvider == null ? null : new SpeedStatsAdapter(chunkSizeProvider);
    }

    @Override
    public ProgressService getConfirmCallback() {
        DataCollector dataCollector = downloader.dataCollector;
        return dataCollector == null ? null : new RangeAdapter(dataCollector);
    }

    @Override
    public JsonStatusService getMonitor() {
        JsonStatusCallback callback = downloader.monitor;
        return callback == null ? null : new JsonCallbackWrapper(callback);
    }


    @Override
    public int getTaskCount() {
        // The count can change before a following getTaskInfo call, which returns null for an
        // index that is no longer in range.
        return downloader.listeners.size();
    }


    @Override
    public int getListenerCount(int taskHashCode) {
        // Here taskHashCode is a listener type id, mapped the same way as in getSegmentInfo. A
        // type with no holder counts as zero listeners.
        SparseArray<DownloadListener> holder = downloader.getTasksByType(IoUtils.toListenerType(taskHashCode));

        if (holder == null) {
            return 0;
        }

        // Locking the holder keeps this size consistent with the indexing in getListener, which takes
        // the same lock.
        synchronized (holder) {
            return holder.size();
        }
    }


    @Override
    public RemoteListener getListener(int taskHashCode, int offset) {
        SparseArray<DownloadListener> holder = downloader.getTasksByType(IoUtils.toListenerType(taskHashCode));

        DownloadListener listener;

        if (holder == null || offset < 0) {

            listener = null;

        } else {

            synchronized (holder) {

                // offset is a position, not a key: keyAt turns it into the key stored at that
                // slot, so offsets 0 to size-1 walk every listener in ascending key order. An
                // offset at or past size gives null, which wrapCallback receives like any missing
                // listener.
                listener = (offset >= holder.size()) ? null : holder.get(holder.keyAt(offset));
            }
        }

        // The flag follows the same SUB rule as getSegmentInfo, applied to the type id.
        return DownloadBridge.wrapCallback(listener, taskHashCode != CallbackType.SUB.ordinal());
    }

}

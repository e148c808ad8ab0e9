package app.download.adapter;

import app.download.sdk.downloader.core.ipc.SegmentInfo;
import app.download.sdk.core.downloader.listener.StatusListener;

import android.net.Uri;

/**
 * Binder stub that answers resolveUri with the local StatusListener; UriResolverAdapter is the
 * calling side.
 */
public final class UriResolverStub extends SegmentInfo.Stub {

    public final StatusListener statusListener;

    public UriResolverStub(StatusListener statusListener) {

        this.statusListener = statusListener;
    }


    @Override
    public Uri resolveUri(String path, String name) {
        return this.statusListener.resolveUri(path, name);
    }
}

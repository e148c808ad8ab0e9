package app.download.adapter;

import app.download.sdk.downloader.core.ipc.SegmentInfo;
import app.download.sdk.core.downloader.listener.UriResolver;

import android.net.Uri;

/**
 * Binder stub that answers resolveUri with the local UriResolver; UriResolverAdapter is the
 * calling side.
 */
public final class UriResolverStub extends SegmentInfo.Stub {

    public final UriResolver uriResolver;

    public UriResolverStub(UriResolver uriResolver) {

        this.uriResolver = uriResolver;
    }


    @Override
    public Uri resolveUri(String path, String name) {
        return this.uriResolver.resolveUri(path, name);
    }
}

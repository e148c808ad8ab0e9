/*
 * resolveUri passes path and name across the binder unchanged and returns whatever Uri the remote
 * SegmentInfo produces.
 */
package app.download.adapter;

import app.download.sdk.downloader.core.ipc.SegmentInfo;
import app.download.sdk.core.downloader.listener.UriResolver;

import android.net.Uri;
import android.os.RemoteException;

/**
 * Local UriResolver that calls a remote SegmentInfo.
 */
public final class UriResolverAdapter implements UriResolver {

    public final SegmentInfo segmentInfo;

    public UriResolverAdapter(SegmentInfo segmentInfo) {
        this.segmentInfo = segmentInfo;
    }

    @Override
    public Uri resolveUri(String path, String name) {
        try {
            return  this.segmentInfo.resolveUri(path, name);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A RemoteException is printed and the method returns null instead of throwing, so callers
        // must handle a null Uri.
        return null;
    }
}

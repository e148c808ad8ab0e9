package app.download.sdk.downloader.core.ipc;

import android.net.Uri;

// A task's file-Uri provider (UriResolver) across processes.
interface SegmentInfo {
    Uri resolveUri(String path, String name);
}

package app.download.sdk.core.downloader.listener;

import android.net.Uri;

/**
 * A task's file-Uri provider (DownloadTask.uriResolver).
 */
public interface UriResolver {
    Uri resolveUri(String path, String name);
}

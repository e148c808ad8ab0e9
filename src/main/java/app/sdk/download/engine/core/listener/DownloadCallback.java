package app.sdk.download.engine.core.listener;

import app.download.sdk.core.downloader.listener.DownloadListener;

/**
 * A task listener of the engine's (DownloadNotifier is one).
 */
public interface DownloadCallback extends DownloadListener {
}

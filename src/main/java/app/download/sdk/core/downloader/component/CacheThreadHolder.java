package app.download.sdk.core.downloader.component;

import app.download.runner.WatchDog;

import android.os.HandlerThread;

/**
 * The engine's background thread, WatchDog's, on which the DNS cache's worker handler runs.
 */
public class CacheThreadHolder {
    public static final HandlerThread thread = (HandlerThread) WatchDog.LooperHolder.looper.getThread();
}

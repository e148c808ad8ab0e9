package app.crash.monitor.core;

import android.content.Context;

import app.crash.monitor.core.runtime.Logger;

/**
 * The crash collector's shared state, set by its caller before the first report: the app context
 * (where reports are written) and the logger.
 */
public final class AppHolder {
    public static Context context;
    public static Logger logger;
    public static final Initializer initializer = new Initializer();

    public static final class Initializer {
        /** A report is only written once the caller has set the context. */
        public void ensureInitialized() {
            if (context == null) throw new IllegalStateException("AppHolder.context is not set");
        }
    }
}

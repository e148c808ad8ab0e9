/*
 * Picks the effective transport from a config, initializes it, and copies the debug flag and crash
 * handler into shared static settings. Handlers are named and stored in the handler map of the
 * transport's dispatcher.
 */
package jsbridge.core;

import java.util.ArrayList;
import java.util.List;

import common.util.ExceptionReporter;

/**
 * JSBridge framework main entry point.
 */
public class JsBridge {

    public final BridgeTransport transport;
    public final List<PendingCall> pendingCalls = new ArrayList<>();
    public volatile boolean released = false;

    public JsBridge(BridgeConfig config) {
        // Determine effective transport
        if (config.webView != null) {
            this.transport = config.transport != null
                    ? config.transport
                    : new DefaultTransport();
        } else {
            // Without a web view, the config's transport is used as given and is not replaced by a
            // default.
            this.transport = config.transport;
        }
        transport.init(config, null);

        ExceptionReporter.debug = config.debug;
        CrashUtils.handler = config.crashHandler;
    }

    /**
     * Register a handler with an explicit API name.
     */
    public JsBridge registerHandler(String apiName, ApiHandler<?, ?> handler) {
        checkNotReleased();
        ApiDispatcher dispatcher = transport.dispatcher;
        handler.setName(apiName);
        dispatcher.handlers.put(apiName, handler);
        return this;
    }

    public final void checkNotReleased() {
        // Only reports the error and returns, so a call after release still goes ahead.
        if (released) {
            ExceptionReporter.report(new IllegalStateException(
                    "JsBridge2 is already released!!!"));
        }
    }
}

/*
 * Runs install handlers one after another, each one choosing when to pass control on through its
 * callback. The list order fixes the run order: link mode tagging runs before install
 * optimisation.
 */
package app.install.chain;

import app.download.sdk.base.interceptor.InstallCallback;
import app.download.sdk.base.interceptor.InstallHandler;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class InstallHandlerChain implements InstallHandler {
    public List<InstallHandler> handlers = new ArrayList<>();

    public static volatile InstallHandlerChain instance = new InstallHandlerChain();

    public InstallHandlerChain() {
        handlers.add(new LinkModeHandler());
        handlers.add(new InstallOptimiseHandler());
    }

    @Override
    public void handle(DownloadInfo info, final InstallCallback callback) {
        if (info == null || handlers.size() == 0) {
            callback.proceed();
            return;
        }

        runFrom(info, 0, callback);
    }

    /**
     * Recursion goes through callbacks. The handler at index gets a callback that re-enters here
     * at index + 1. With two handlers, the caller's callback fires on the third call, when index
     * equals 2. A handler that never proceeds stops the chain at that point.
     */
    public final void runFrom(final DownloadInfo info, final int index, final InstallCallback callback) {
        if (index == handlers.size() || index < 0){
            callback.proceed();
            return;
        }

        InstallHandler current = handlers.get(index);
        current.handle(info, new InstallCallback() {
            @Override
            public void proceed() {
                runFrom(info, index + 1, callback);
            }
        });
    }
}

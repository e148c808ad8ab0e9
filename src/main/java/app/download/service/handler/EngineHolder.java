/*
 * Creates one local and one remote DownloadProxy on first use and returns the same object
 * afterwards. Creation uses double-checked locking on the class, and the volatile fields publish
 * each proxy once it is built.
 */
package app.download.service.handler;

import app.download.response.DefaultServiceCreator;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadProxy;

import java.util.Objects;

public class EngineHolder {

    public static volatile DownloadProxy localInstance;
    public static volatile DownloadProxy remoteInstance;
    public static DownloadProxy getInstance(boolean remote) {
        // The remote proxy is returned only when remote is requested and hasAppHost() is true;
        // every other call gets the local proxy.
        if (remote && DownloadComponentManager.hasAppHost()) {
            if (remoteInstance == null) {
                synchronized (EngineHolder.class) {
                    if (remoteInstance == null) {
                        // Throws if hostCallback is null or is not a DefaultServiceCreator, before
                        // the proxy is created, so remoteInstance stays null and a later call
                        // tries again.
                        Objects.requireNonNull((DefaultServiceCreator) DownloadComponentManager.hostCallback);
                        remoteInstance = new RemoteDownloadProxy();
                    }
                }
            }
            return remoteInstance;

        } else {
            if (localInstance == null) {
                synchronized (EngineHolder.class) {
                    if (localInstance == null) {
                        localInstance = new DownloadServiceImpl(false);
                    }
                }
            }
            return localInstance;
        }
    }
}

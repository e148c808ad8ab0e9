/*
 * Local ListenerInfo that forwards to a remote StringListService. Both calls catch RemoteException
 * and print it, so a failing remote side never throws into the local caller.
 */
package app.download.adapter;

import app.download.sdk.downloader.core.ipc.ListenerInfo;
import app.download.sdk.downloader.core.ipc.StringListService;

import android.os.RemoteException;

import java.util.List;

public final class ListenerAdapter implements ListenerInfo {

    public final StringListService listener;

    public ListenerAdapter(StringListService listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(List<String> list) {
        try {
            this.listener.onResult(list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isActive() {
        try {
            return this.listener.isActive();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A failed remote call reports the listener as inactive.
        return false;
    }
}

/*
 * Local ChunkSizeProvider backed by a remote SpeedStats, where sizeOfRange returns the remote
 * answer for the same start and end.
 */
package app.download.adapter;

import app.download.response.ChunkSizeProvider;
import app.download.sdk.downloader.core.ipc.SpeedStats;

import android.os.RemoteException;

public final class SpeedProviderAdapter implements ChunkSizeProvider {

    public final SpeedStats speedStats;

    public SpeedProviderAdapter(SpeedStats speedStats) {

        this.speedStats = speedStats;
    }


    @Override
    public long sizeOfRange(int start, int end) {
        try {
            return this.speedStats.sizeOfRange(start, end);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // When the remote call throws, the size falls back to 0, so a caller cannot tell a failure
        // from a range of size 0.
        return 0;
    }


}

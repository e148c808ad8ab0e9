/*
 * Runnable that removes the given keys from the private sp_ad_download_event preferences in one
 * editor and commits them with apply, which does not block.
 */
package ad.download.tracking;

import app.download.adtask.DownloadGlobals;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Objects;

public class PrefsKeyRemover implements Runnable {

    public final DownloadStore manager;
    public final List keys;

    public PrefsKeyRemover(DownloadStore manager, List keys) {
        this.manager = manager;
        this.keys = keys;
    }

    @Override
    public void run() {
        // A null manager throws before the preferences are touched.
        Objects.requireNonNull(manager);
        SharedPreferences.Editor editor = DownloadGlobals.getContext().getSharedPreferences("sp_ad_download_event", Context.MODE_PRIVATE).edit();
        for (Object obj : keys) {
            // A non-String element throws before apply, so none of the removals take effect.
            String key = (String) obj;
            editor.remove(key);
        }
        editor.apply();
    }
}

/*
 * Mutable tracking event with tags, a label, a path, extra text, key/value pairs and two ids,
 * where primaryId wins.
 */
package ad.download.tracking;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class DownloadEvent {

    public String tag;
    public String logTag;
    public String label;
    public String path;
    public long fallbackId;
    public long primaryId;
    public String extra;
    public final List<Pair<String, String>> extras = new ArrayList<>();

    public long getEffectiveId() {
        // A primaryId of zero or less falls back, e.g. primary 0 and fallback 42 gives 42.
        return primaryId > 0 ? primaryId : fallbackId;
    }
}

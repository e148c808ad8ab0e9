// Stand-in for the device-info native library's recorder, which can't be had. The native side
// records entries; nextBatch hands those recorded since the last batch on as one JSON array (null
// when there are none), and batches is the queue that QueueFlushTask appends to.
package app.device.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class Recorder {
    private static final Recorder instance = new Recorder();

    public List<JSONArray> batches = new ArrayList<>();
    private JSONArray pending = new JSONArray();

    public static Recorder get(Context context) {
        return instance;
    }

    public synchronized void record(Object entry) {
        pending.put(entry);
    }

    public synchronized JSONArray nextBatch() {
        if (pending.length() == 0) {
            return null;
        }
        JSONArray batch = pending;
        pending = new JSONArray();
        return batch;
    }
}

// Stand-in for the device-info native library's collector, which can't be had. It holds the
// entries the native side records until they are flushed: count, details (a JSON array), a
// snapshot (a copy), and its state (how many are pending and how many were flushed).
package app.device.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class Collector {
    private static final Collector instance = new Collector();

    private final List<String> entries = new ArrayList<>();
    private int flushed;

    public static Collector get(Context context) {
        return instance;
    }

    public synchronized void record(String entry) {
        entries.add(entry);
    }

    public synchronized Object count() {
        return entries.size();
    }

    public synchronized Object details() {
        return new JSONArray(entries).toString();
    }

    public synchronized Object snapshot() {
        return new ArrayList<>(entries);
    }

    public synchronized Object state() {
        return "pending=" + entries.size() + ", flushed=" + flushed;
    }

    public synchronized void flush() {
        flushed += entries.size();
        entries.clear();
    }
}

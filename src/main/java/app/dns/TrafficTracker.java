/*
 * A synchronized queue of bytes-per-interval samples, shared through the TrackerHolder singleton;
 * writers append and readers get a snapshot copy.
 */
package app.dns;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the received-bytes samples that TrafficSampler takes, for its readers.
 */
public class TrafficTracker {

    /**
     * Both methods hold the instance lock, so an append never interleaves with a snapshot.
     */
    private final ArrayDeque<Sample> samples = new ArrayDeque<>();

    public synchronized void recordTraffic(long bytes, long intervalMs) {
        this.samples.addLast(new Sample(bytes, intervalMs));
    }

    /** The kept samples, oldest first. */
    public synchronized List<Sample> getSamples() {
        // A copy, so the caller can iterate it while new samples keep arriving.
        return new ArrayList<>(this.samples);
    }

    /** Bytes received during intervalMs. */
    public static final class Sample {
        public final long bytes;
        public final long intervalMs;

        public Sample(long bytes, long intervalMs) {
            this.bytes = bytes;
            this.intervalMs = intervalMs;
        }

        @Override
        public String toString() {
            return this.bytes + " bytes in " + this.intervalMs + " ms";
        }
    }

    public static class TrackerHolder {
        /**
         * Created when TrackerHolder is first used, giving every caller the same tracker.
         */
        public static final TrafficTracker INSTANCE = new TrafficTracker();
    }
}

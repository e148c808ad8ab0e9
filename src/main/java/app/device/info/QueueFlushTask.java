/*
 * Takes the Recorder's next batch and appends it to the recorder's batches list, holding the
 * recorder's lock so that the append and the trimming happen together.
 */
package app.device.info;

import java.util.ArrayList;

import org.json.JSONArray;

public final class QueueFlushTask extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) {
        Recorder recorder = Recorder.get(SdkEnv.instance.context);
        synchronized (recorder) {
            // A null batch means there is nothing to queue, and the list is left unchanged.
            JSONArray batch = recorder.nextBatch();
            if (batch != null) {
                recorder.batches.add(batch);
                try {
                    int size = recorder.batches.size();
                    // Once more than 100 batches are queued, keep only the newest 50
                    if (size > 100) {
                        // At 101 entries, subList(51, 101) keeps indexes 51 to 100, the newest 50;
                        // copying it first matters because clear() would invalidate the sublist
                        // view.
                        ArrayList remaining = new ArrayList<>(recorder.batches.subList(size - 50, size));
                        recorder.batches.clear();
                        recorder.batches = remaining;
                    }
                } catch (Throwable th) {
                }
            }
        }
        return null;
    }
}

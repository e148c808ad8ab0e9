/*
 * Calls flush() on the Collector from Collector.get for the SDK context and returns null; payload,
 * name and handles are ignored.
 */
package app.device.info;

import android.content.Context;

public final class FlushTask extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) {
        Context context = SdkEnv.instance.context;
        Collector collector = Collector.get(context);
        collector.flush();
        return null;
    }
}

/*
 * Sends a broadcast named by msgName, with string extras taken pairwise from the payload array.
 * Nothing is sent when the context, name or array is null or the array has an odd length. The
 * handler always returns null.
 */
package app.device.info;

import android.content.Context;
import android.content.Intent;

public final class BroadcastSender extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) {
        Context context = SdkEnv.instance.context;
        // payload holds alternating extra names and values
        String[] extraEntries = (String[]) payload;
        if (context != null && msgName != null && extraEntries != null && extraEntries.length % 2 == 0) {
            Intent intent = new Intent(msgName);
            // setPackage limits delivery to receivers in this app's own package.
            intent.setPackage(context.getPackageName());
            for (int i = 0; i < extraEntries.length; i += 2) {
                intent.putExtra(extraEntries[i], extraEntries[i + 1]);
            }
            context.sendBroadcast(intent);
        }
        return null;
    }
}

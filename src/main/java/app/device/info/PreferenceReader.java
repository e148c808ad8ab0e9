/*
 * Reads a string from the private SharedPreferences file named by msgName, using the payload as
 * the key; returns null when the key is absent.
 */
package app.device.info;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceReader extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) {
        Context context = SdkEnv.instance.context;
        String prefKey = (String) payload;
        SharedPreferences prefs = context.getSharedPreferences(msgName, Context.MODE_PRIVATE);
        return prefs.getString(prefKey, null);
    }
}

/*
 * Stores the payload string in a private SharedPreferences file; msgName names both the file and
 * the key.
 */
package app.device.info;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceWriter extends Bridge.Handler {
    @Override
    public Object handle(int classIdx, long objectHandle, String msgName, Object payload) {
        Context context = SdkEnv.instance.context;
        String value = (String) payload;
        // msgName carries both the preference file and the key
        String delimiter = (String) StringDecoder.decode(16777217, 0, 0, "", new byte[]{24, 39});
        // split treats the delimiter as a regular expression; a msgName without it yields one
        // part, so parts[1] throws.
        String[] parts = msgName.split(delimiter);
        String file = parts[0];
        String key = parts[1];
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is saved before the handler returns.
        editor.commit();
        return null;
    }
}

/*
 * Wraps named SharedPreferences files, keeping one wrapper per name in a static map. Getters
 * return the caller's default when anything throws. Setters write asynchronously through apply and
 * discard any error.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharedPrefs {
    /**
     * A plain unsynchronized HashMap whose entries are never removed, so each wrapper lives as
     * long as the class.
     */
    public static Map<String, SharedPrefs> instances = new HashMap<String, SharedPrefs>();

    /**
     * Null when the wrapper was built with a null context. Every getter then returns its default,
     * because the NullPointerException is caught, and every setter does nothing.
     */
    public SharedPreferences prefs;

    /**
     * @param name This name that will be used to retrieve the pref.
     * @param context Context that's coming from clients
     */
    public SharedPrefs(String name, Context context) {
        if (null != context) {
            // Uses the application context and private mode, so the file belongs to this app
            // alone.
            prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * An empty or null name falls back to one fixed file name. A wrapper made with a null context
     * is cached, and later calls for that name reuse it even when they pass a context.
     */
    public static SharedPrefs getInstance(String name, Context context) {
        if (TextUtils.isEmpty(name)) {
            name = "tt_ad_sdk_sp";
        }
        SharedPrefs sharedPrefs = instances.get(name);
        if (sharedPrefs == null) {
            sharedPrefs = new SharedPrefs(name, context);
            instances.put(name, sharedPrefs);
        }
        return sharedPrefs;
    }

    public long getLong(final String key, final long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (Throwable localThrowable) {
            return defValue;
        }
    }

    /**
     * Returns "" for a missing key or a failed read, because getStringWithDefault already catches
     * errors and returns the default.
     */
    public String getString(final String key) {
        try {
            return getStringWithDefault(key, "");
        } catch (Throwable localThrowable) {
            return null;
        }
    }

    public void putInt(final String key, final int value) {
        try {
            // apply queues the disk write and returns at once, so the caller never learns whether
            // it succeeded.
            prefs.edit().putInt(key, value).apply();
        } catch (Throwable localThrowable) {
        }
    }

    public void putLong(final String key, final long value) {
        try {
            prefs.edit().putLong(key, value).apply();
        } catch (Throwable localThrowable) {
        }
    }

    public void putStringSet(final String key, final Set<String> value) {
        try {
            prefs.edit().putStringSet(key, value).apply();
        } catch (Throwable localThrowable) {
        }
    }

    public void putString(final String key, final String value) {
        try {
            prefs.edit().putString(key, value).apply();
        } catch (Throwable localThrowable) {
        }
    }

    public float getFloat(final String key, final float defValue) {
        try {
            return prefs.getFloat(key, defValue);
        } catch (Throwable localThrowable) {
            return defValue;
        }
    }

    public int getInt(final String key, final int defValue) {
        try {
            return prefs.getInt(key, defValue);
        } catch (Throwable localThrowable) {
            return defValue;
        }
    }

    public String getStringWithDefault(final String key, final String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (Throwable localThrowable) {
            return defValue;
        }
    }

    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        try {
            return prefs.getStringSet(key, defValues);
        } catch (Throwable localThrowable) {
            return defValues;
        }
    }

}

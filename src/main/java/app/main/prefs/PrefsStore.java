/*
 * Thin static wrappers over the library's default SharedPreferences store for int and boolean
 * settings.
 */
package app.main.prefs;

import com.blankj.utilcode.util.SPUtils;

/**
 * 应用设置：主题序号 "theme"（默认 0）和是否已同意隐私政策 "tipagreeysxy"
 */
public final class PrefsStore {

    /**
     * A missing key reads as 0.
     */
    public static int getInt(String key) {
        return SPUtils.getInstance().getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return SPUtils.getInstance().getBoolean(key);
    }

    public static void put(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }
}

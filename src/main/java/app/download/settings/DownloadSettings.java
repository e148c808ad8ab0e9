/*
 * Resolves per-task download settings by layering a task's own settings JSON over a global
 * settings JSON, with a global list of keys whose task values are ignored. Static state loaded
 * once at class init (disable switch, disabled keys, global bugfix block) governs every lookup.
 * resolveSettings finds a task's instance through a one-entry fast path (lastSettings), then the
 * LRU cache, then by parsing the task's stored setting string; fromJson and putSettings match
 * instances to a JSON object by reference identity. Getters on an instance try the task JSON first
 * and otherwise read the global JSON, while getBoolean walks the task and global "bugfix" blocks
 * instead.
 */
package app.download.settings;

import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager2;
import app.download.adapter.LruCache;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolves download settings from task-specific JSON with global fallback.
 * Merges per-task settings with global defaults, respects disabled keys.
 */
public class DownloadSettings {

    // Cache of parsed settings per task ID
    public static final LruCache<Integer, DownloadSettings> settingsCache = new LruCache<>(16, 16);
    // Pre-built default instance (reused when no settings available)
    public static final DownloadSettings DEFAULT = new DownloadSettings(null);
    /**
     * Set when the global "disable_task_setting" is 1; parseSettings, fromJson and putSettings
     * then ignore task JSON, so lookups end at DEFAULT or the global values.
     */
    public static boolean taskSettingDisabled;
    /**
     * Keys mapped to 1 here are never read from task JSON; getters fall through to the global
     * value.
     */
    public static JSONObject disabledTaskKeys;
    public static JSONObject globalBugfix;
    public static Boolean globalBugfixDefault;

    // Task-specific settings JSON
    public final JSONObject rawSettings;
    // Task-specific "bugfix" JSON, may be null
    public final JSONObject bugfixJson;
    // Cached bugfix default from bugfixJson
    public final Boolean bugfixDefault;
    // Reference to most recently used settings for fast path
    public static DownloadSettings lastSettings;
    /**
     * Overwritten on every resolve, including on the shared DEFAULT, so the fast path in
     * resolveSettings matches the last task that used this instance.
     */
    public int taskId;

    static {
        // Runs after DEFAULT is built; DEFAULT has null rawSettings, so its constructor never
        // reads the not-yet-loaded disabled keys.
        loadGlobalSettings();
    }

    /**
     * bugfixDefault stays null unless "default" exists and is not disabled:
     * {"bugfix":{"default":1}} gives TRUE, while {"bugfix":{}} gives null so getBoolean can
     * consult the global default.
     */
    public DownloadSettings(JSONObject rawSettings) {
        this.rawSettings = rawSettings;
        JSONObject bf = null;
        Boolean bd = null;
        if (rawSettings != null && !isKeyDisabled("bugfix")) {
            bf = rawSettings.optJSONObject("bugfix");
            if (bf != null && bf.has("default") && !isKeyDisabled("default")) {
                bd = Boolean.valueOf(bf.optInt("default", 0) == 1);
            }
        }
        this.bugfixJson = bf;
        this.bugfixDefault = bd;
    }

    public static void loadGlobalSettings() {
        JSONObject globalSettings = DownloadComponentManager.getSettingsJson();
        taskSettingDisabled = globalSettings.optInt("disable_task_setting", 0) == 1;
        disabledTaskKeys = globalSettings.optJSONObject("disabled_task_keys");
        JSONObject gb = globalSettings.optJSONObject("bugfix");
        Boolean gbd = null;
        if (gb != null && gb.has("default")) {
            gbd = Boolean.valueOf(gb.optInt("default", 0) == 1);
        }
        globalBugfix = gb;
        globalBugfixDefault = gbd;
    }

    public static DownloadSettings getSettings(int taskId) {
        return resolveSettings(taskId, null);
    }

    public static DownloadSettings getSettings(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return DEFAULT;
        }
        return resolveSettings(downloadInfo.getId(), downloadInfo);
    }

    /**
     * Lookup order is fast path, cache, supplied info, then the manager's stored info; whatever is
     * found, DEFAULT included, is cached, so a task first resolved without info keeps DEFAULT
     * until removeSettings evicts it.
     */
    public static DownloadSettings resolveSettings(int taskId, DownloadInfo downloadInfo) {
        // Fast path: return cached settings if taskId matches
        DownloadSettings cached = lastSettings;
        if (cached != null && cached.taskId == taskId) {
            return cached;
        }

        DownloadSettings result;
        synchronized (settingsCache) {
            result = settingsCache.get(taskId);
        }

        if (result == null) {
            if (downloadInfo != null) {
                result = parseSettings(downloadInfo);
            } else if (taskSettingDisabled) {
                result = DEFAULT;
            } else {
                Context ctx = DownloadComponentManager.getAppContext();
                if (ctx != null) {
                    DownloadInfo dlInfo = DownloadManager2.getInstance(ctx).getDownloadInfo(taskId);
                    if (dlInfo != null) {
                        result = parseSettings(dlInfo);
                    } else {
                        result = DEFAULT;
                    }
                } else {
                    result = DEFAULT;
                }
            }
            synchronized (settingsCache) {
                settingsCache.put(taskId, result);
            }
        }

        // Stamping the id lets the next call for the same task return at the fast path without
        // locking.
        result.taskId = taskId;
        lastSettings = result;
        return result;
    }

    /**
     * Matching uses == on the JSON object, so an equal-content but separate JSONObject is not
     * matched; the global JSON itself maps to DEFAULT because getters already fall back to it.
     */
    public static DownloadSettings fromJson(JSONObject rawSettings) {
        if (rawSettings == null || rawSettings == DownloadComponentManager.getSettingsJson() || taskSettingDisabled) {
            return DEFAULT;
        }
        // Fast path: avoid synchronized if the same rawSettings was just used
        DownloadSettings cached = lastSettings;
        if (cached != null && cached.rawSettings == rawSettings) {
            return cached;
        }
        synchronized (settingsCache) {
            for (DownloadSettings s : settingsCache.values()) {
                if (s.rawSettings == rawSettings) {
                    lastSettings = s;
                    return s;
                }
            }
        }
        // A new instance is recorded only as lastSettings, not put in the cache.
        DownloadSettings settings = new DownloadSettings(rawSettings);
        lastSettings = settings;
        return settings;
    }

    /**
     * Binds a JSON object to a task id, reusing and retagging any instance already wrapping that
     * same object (by reference) before storing it under taskId.
     */
    public static void putSettings(int taskId, JSONObject rawSettings) {
        if (rawSettings == null || rawSettings == DownloadComponentManager.getSettingsJson() || taskSettingDisabled) {
            return;
        }
        synchronized (settingsCache) {
            DownloadSettings existing = lastSettings;
            if (existing == null || existing.rawSettings != rawSettings) {
                existing = null;
                for (DownloadSettings s : settingsCache.values()) {
                    if (s.rawSettings == rawSettings) {
                        s.taskId = taskId;
                        existing = s;
                        break;
                    }
                }
                if (existing == null) {
                    existing = new DownloadSettings(rawSettings);
                    existing.taskId = taskId;
                }
                lastSettings = existing;
            } else {
                existing.taskId = taskId;
            }
            settingsCache.put(taskId, existing);
        }
    }

    /**
     * An empty or unparsable setting string yields DEFAULT; parse errors are only printed.
     */
    public static DownloadSettings parseSettings(DownloadInfo downloadInfo) {
        if (taskSettingDisabled) {
            return DEFAULT;
        }
        try {
            String json = downloadInfo.getDownloadSetting();
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                return new DownloadSettings(obj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return DEFAULT;
    }

    /**
     * Clears the fast path only when it points at this task, so another task's fast path survives.
     */
    public static void removeSettings(int taskId) {
        DownloadSettings cachedSettings = lastSettings;
        if (cachedSettings != null && cachedSettings.taskId == taskId) {
            lastSettings = null;
        }
        synchronized (settingsCache) {
            settingsCache.remove(Integer.valueOf(taskId));
        }
    }

    /**
     * With disabled keys {"retry":1}, isKeyDisabled("retry") is true and any other key is false.
     */
    public static boolean isKeyDisabled(String key) {
        JSONObject keys = disabledTaskKeys;
        return keys != null && keys.optInt(key, 0) == 1;
    }

    /**
     * Pattern shared by the typed getters: with task {"retry":3}, global {"retry":5} and "retry"
     * disabled, getInt("retry",0) returns 5; without the disable it returns 3.
     */
    public double getDouble(String key, double defaultValue) {
        if (rawSettings != null && rawSettings.has(key) && !isKeyDisabled(key)) {
            return rawSettings.optDouble(key, defaultValue);
        }
        return DownloadComponentManager.getSettingsJson().optDouble(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        if (rawSettings != null && rawSettings.has(key) && !isKeyDisabled(key)) {
            return rawSettings.optInt(key, defaultValue);
        }
        return DownloadComponentManager.getSettingsJson().optInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        if (rawSettings != null && rawSettings.has(key) && !isKeyDisabled(key)) {
            return rawSettings.optLong(key, defaultValue);
        }
        return DownloadComponentManager.getSettingsJson().optLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (rawSettings != null && rawSettings.has(key) && !isKeyDisabled(key)) {
            return rawSettings.optString(key, defaultValue);
        }
        return DownloadComponentManager.getSettingsJson().optString(key, defaultValue);
    }

    /**
     * Missing in both task and global JSON gives 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Task bugfix key, then task bugfix default, then global bugfix key, then global default, then
     * defaultValue; task {"bugfix":{"a":1,"default":0}} gives true for "a" and false for "b"
     * without consulting global values.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // A disabled key skips the whole task block, including its default.
        if (bugfixJson != null && !isKeyDisabled(key)) {
            if (bugfixJson.has(key)) {
                return bugfixJson.optInt(key, defaultValue ? 1 : 0) == 1;
            }
            if (bugfixDefault != null) {
                return bugfixDefault.booleanValue();
            }
        }
        JSONObject gb = globalBugfix;
        if (gb != null) {
            if (gb.has(key)) {
                return globalBugfix.optInt(key, defaultValue ? 1 : 0) == 1;
            }
            Boolean gbd = globalBugfixDefault;
            if (gbd != null) {
                return gbd.booleanValue();
            }
            // A global bugfix block lacking both the key and "default" leaves the caller's
            // default.
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * If the task has the key but its value is not an object, optJSONObject returns null and the
     * global value is not consulted; getJsonArray behaves the same for arrays.
     */
    public JSONObject getJsonObject(String key) {
        if (rawSettings != null && rawSettings.has(key) && !isKeyDisabled(key)) {
            return rawSettings.optJSONObject(key);
        }
        return DownloadComponentManager.getSettingsJson().optJSONObject(key);
    }

    public JSONArray getJsonArray(String key) {
        if (rawSettings != null && rawSettings.has(key) && !isKeyDisabled(key)) {
            return rawSettings.optJSONArray(key);
        }
        return DownloadComponentManager.getSettingsJson().optJSONArray(key);
    }
}

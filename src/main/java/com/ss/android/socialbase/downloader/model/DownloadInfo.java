/*
 * Holds the full state of one download task and moves it between three forms: a row in a SQLite
 * table, a Parcel, and the live object built from a Builder. Rows are written by bindToStatement
 * or toContentValues and read back by the Cursor constructor; writeToParcel and the Parcel
 * constructor must keep one field order. Options without a column of their own live in
 * settingsJson, which is parsed lazily from the auxiliaryJson text and turned back into that text
 * by getAuxiliaryJson whenever a row or Parcel is written. A second JSON object, persistJson, is
 * kept per task in SharedPreferences under the task id. Retry helpers move a task from its main
 * url to backup urls or from https to http, and getRealUrl reports the url the current choice
 * selects.
 */
package com.ss.android.socialbase.downloader.model;

import app.download.sdk.base.downloader.constants.AsyncHandleStatus;
import app.download.sdk.base.downloader.constants.ByteRetryStatus;
import app.download.sdk.base.downloader.constants.DelayRetryStatus;
import app.download.sdk.base.downloader.constants.EnqueueType;
import app.download.response.DownloadComponentManager;
import app.download.response.DownloadManager2;
import app.download.response.DownloadStore;
import app.download.log.DownloadLogger;
import app.download.settings.DownloadSettings;
import app.download.adapter.IoUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status, the byte count and lastUpdateTime are atomics, and writes to settingsJson lock on that
 * object; the other fields are plain and have no locking of their own.
 */
public class DownloadInfo implements Parcelable {
    public String label;
    /**
     * Null until getAllConnectTime loads it from the dbjson_key_all_connect_time setting;
     * addConnectTime then adds to it and writes the new sum back to the settings.
     */
    public AtomicLong allConnectTime;
    /**
     * Null until loadPersistJson reads it and never null after that; savePersistJson writes it
     * back to SharedPreferences.
     */
    public JSONObject persistJson;
    /**
     * Parsed form of auxiliaryJson, created by ensureSettingsJson; every writer locks on this
     * object and then nulls auxiliaryJson so the stored text is rebuilt.
     */
    public JSONObject settingsJson;
    public SoftReference<PackageInfo> packageInfoRef;
    /**
     * Created on demand by getExtras and dropped by reset; it is not written to the table or the
     * Parcel.
     */
    public ConcurrentHashMap<String, Object> extras;
    /**
     * When false, isResumeAllowed returns true without checking anything else.
     */
    public boolean pauseReserveEnabled;
    public int flags;
    /**
     * SystemClock.uptimeMillis baseline for updateDownloadTime; 0 means no baseline, and the
     * update is skipped.
     */
    public long startUptime;
    /**
     * Running parameter position inside bindToStatement, restarted at 0 on every call; each bind
     * pre-increments it, so the first parameter is 1.
     */
    public int bindIndex;
    /**
     * System.nanoTime at which the open timing span began; 0 means no span is open (see
     * updateElapsedTime).
     */
    public long lastNanoTime;
    public String note;
    public boolean defaultHttpBackup = true;
    /**
     * Saved by ordinal in the table and the Parcel; both readers map an unknown ordinal to
     * DELAY_RETRY_NONE.
     */
    public DelayRetryStatus delayRetryStatus = DelayRetryStatus.DELAY_RETRY_NONE;
    public boolean retryEnabled = false;
    public AsyncHandleStatus asyncHandleStatus = AsyncHandleStatus.ASYNC_HANDLE_NONE;
    public boolean extraEnabled = true;
    public boolean needSdkMonitor = true;
    public boolean expiredRedownload = false;
    public boolean deltaUpdate = false;
    public boolean autoStart = false;
    public int chunkCount = 1;
    public boolean isFirstDownload = true;
    public boolean isFirstSuccess = true;
    public ByteRetryStatus byteRetryStatus = ByteRetryStatus.BYTE_INVALID_RETRY_STATUS_NONE;
    public EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
    /**
     * Uptime in milliseconds compared by needsChunkRetry; 0 counts as never updated.
     */
    public AtomicLong lastUpdateTime = new AtomicLong(0L);
    /**
     * Cache for isAutoInstallWithoutNotification; null means extra has not been parsed yet.
     */
    public Boolean autoInstallWithoutNotification = null;
    /**
     * 0 means no id yet; getId generates one on first use and caches it.
     */
    public int id;
    public String name;
    public String title;
    public String url;
    /**
     * Folder for the finished file (getTargetFilePath); when tempPath is set, getDirectory uses it
     * as the working folder instead.
     */
    public String savePath;
    public String tempPath;
    /**
     * Raw status; getStatus reports -5 as -2, while getRawStatus and writeToParcel keep -5.
     */
    public AtomicInteger status;
    public AtomicLong curBytes;
    public long totalBytes;
    public String eTag;
    public boolean onlyWifi;
    public boolean force;
    public int retryCount;
    public String extra;
    public String mimeType;
    public boolean notificationEnable;
    public int notificationVisibility;
    public boolean needHttpsToHttpRetry;
    public long downloadTime;
    public String packageName;
    public String md5;
    public boolean retryDelay;
    public int curRetryTime;
    public boolean chunkRunnableReuse;
    public String retryDelayTimeArray;
    public boolean chunkDowngradeRetry;
    /**
     * Cached JSON array text of backUpUrls, built by getBackUpUrlsStr or taken directly from the
     * table by the Cursor constructor.
     */
    public String backUpUrlsStr;
    public List<String> backUpUrls;
    public int backUpUrlRetryCount;
    /**
     * Accumulated in nanoseconds by updateElapsedTime; getRealDownloadTime converts it to
     * milliseconds.
     */
    public long realDownloadTime;
    /**
     * Still saved to its column and the Parcel, and restored from both.
     */
    @Deprecated
    public int retryScheduleMinutes;
    public boolean independentProcess;
    /**
     * Text form of the settings. Before ensureSettingsJson runs it is the source that gets parsed;
     * afterwards it only caches settingsJson.toString(), and any settings write sets it back to
     * null.
     */
    public String auxiliaryJson;
    public String iconUrl;
    public int appVersionCode;
    public String taskId;
    public List<HttpHeader> extraHeaders;
    public int groupCount;
    public String[] backUpUrlArray;
    public int[] chunkIndexes;
    public boolean md5Final;
    public int maxCount;
    public int maxRetryCount;
    public boolean forceMonitor;
    public String pathOverride;
    /**
     * Position in backUpUrls of the backup in use; read as such only while defaultUseBackupUrl is
     * true.
     */
    public int backupIndexIn;
    /**
     * Set once nextBackupUrl finds a backup; getRealUrl then returns backUpUrls[backupIndexIn].
     */
    public boolean defaultUseBackupUrl;
    /**
     * When true and needHttpsToHttpRetry is set, getRealUrl swaps the leading https of an https
     * url for http.
     */
    public boolean defaultUseHttp;
    public StringBuffer headerBuffer;
    public boolean defaultPaused;
    public boolean defaultRetry;
    public boolean defaultResume;
    /**
     * While status is 8 and no backup is in use, getRealUrl returns element 0 of this list ahead
     * of everything else.
     */
    public List<String> backUpUrlsTemp;
    public boolean delayedEnqueue;
    public int urlAttemptCount;
    public String redirectUrl;
    public volatile boolean cancelled;
    public boolean pendingRetry;
    public boolean redirected;
    public boolean forceRetry;
    public BaseException lastException;
    public long connectStartTime;
    public String monitorScene;
    public int[] extraMonitorStatus;
    // The status the record had when it was loaded from the database.
    public int statusAtDbInit;
    // Set once a second start of the same task has handed its listeners to the running one.
    public boolean addListenerToSameTask;
    // Set once a failed multi-chunk download has been retried with one chunk.
    public boolean chunkDowngradeRetryUsed;
    // The size given by DownloadProxy.setSizeLimit.
    public long sizeLimit;

    /**
     * Turns a Builder into a new task: fills in a default save path, picks a temp folder,
     * optionally nests both folders per url, and copies the options, storing those without a field
     * of their own in settingsJson.
     */
    private DownloadInfo(Builder builder) {
        name = builder.name;
        title = builder.title;
        url = builder.url;
        String savePath = builder.savePath;
        // An empty save path is replaced by IoUtils.defaultSavePath. If that throws, the error is
        // only printed and the empty value is kept, so isMissingInfo will later report the task.
        if (TextUtils.isEmpty(savePath)) {
            try {
                savePath = IoUtils.defaultSavePath();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        this.savePath = savePath;
        tempPath = null;
        final String initTempPath = null;
        if (TextUtils.isEmpty(initTempPath)) {
            // A temp folder is set only when IoUtils.isSafePath rejects the save path; it comes
            // from DownloadManager2.createDirectory, normalized by IoUtils, and getDirectory then
            // prefers it.
            if (!IoUtils.isSafePath(savePath)) {
                tempPath = IoUtils.normalizePath(DownloadManager2
                        .getInstance(DownloadComponentManager.getAppContext()).createDirectory(null, false), false);
            }
        }
        if (builder.distinctDir) {
            // The store lookup calls getId, which assigns and caches the id before the paths below
            // change. A task the store already knows keeps the paths computed above; only a new
            // one gets a url-specific subfolder under both paths.
            if (DownloadComponentManager.getDownloadStore().getInfo(getId()) == null) {
                this.savePath = IoUtils.appendDistinctDir(this.savePath, url);
                tempPath = IoUtils.appendDistinctDir(tempPath, url);
            }
        } else {
            DownloadLogger.w("DownloadInfo", "The distinct directory option is not set, which may cause 1005 problems and file downloads being covered");
        }

        // A new task starts with status 0 and no bytes; chunkCount keeps its field default of 1.
        status = new AtomicInteger(0);
        curBytes = new AtomicLong(0L);
        extra = builder.extra;
        onlyWifi = builder.onlyWifi;
        extraHeaders = builder.extraHeaders;
        groupCount = 0;
        retryCount = builder.retryCount;
        backUpUrlRetryCount = builder.backUpUrlRetryCount;
        this.force = builder.force;
        this.backUpUrlArray = null;
        this.chunkIndexes = null;
        this.md5Final = true;
        maxCount = builder.maxCount;
        maxRetryCount = builder.maxRetryCount;

        backUpUrls = builder.backUpUrls;
        notificationEnable = builder.notificationEnable;
        mimeType = builder.mimeType;
        needHttpsToHttpRetry = builder.needHttpsToHttpRetry;
        retryDelay = builder.retryDelay;
        retryDelayTimeArray = builder.retryDelayTimeArray;
        defaultPaused = builder.defaultPaused;
        defaultRetry = builder.defaultRetry;
        defaultHttpBackup = builder.defaultHttpBackup;
        chunkRunnableReuse = builder.chunkRunnableReuse;
        packageName = builder.packageName;
        md5 = builder.md5;
        retryEnabled = builder.retryEnabled;
        this.independentProcess = builder.independentProcess;
        enqueueType = builder.enqueueType;
        delayedEnqueue = builder.delayedEnqueue;
        redirected = false;
        chunkDowngradeRetry = builder.chunkDowngradeRetry;

        iconUrl = builder.iconUrl;

        connectStartTime = builder.connectStartTime;

        // Options with no field of their own go into settingsJson, so they reach the table and the
        // Parcel inside the auxiliary JSON text.
        if (builder.downloadSetting != null) {
            putSettingValue("download_setting", builder.downloadSetting.toString());
        }
        putSettingValue("dbjson_key_expect_file_length", builder.expectFileLength);

        putSettingValue("executor_group", builder.executorGroup);
        // Kept as 1 or 0; isAutoInstall reads it with 1 as the default.
        putSettingValue("auto_install", builder.autoInstall ? 1 : 0);

        this.needSdkMonitor = builder.needSdkMonitor;
        this.monitorScene = builder.monitorScene;
        this.extraMonitorStatus = builder.extraMonitorStatus;
        this.expiredRedownload = false;
        this.deltaUpdate = false;
        // The monitor values are also written as settings because these fields have no column or
        // Parcel slot of their own; parseMonitorSettings rebuilds them from settingsJson after a
        // load.
        putSettingValue("need_sdk_monitor", needSdkMonitor);
        putSettingValue("monitor_scene", monitorScene);
        try {
            JSONArray jsonArray = new JSONArray();
            // With no extra statuses an empty JSON array is stored, and parseMonitorSettings then
            // leaves extraMonitorStatus as it is.
            if (extraMonitorStatus != null && extraMonitorStatus.length > 0) {
                for (int i = 0; i < extraMonitorStatus.length; i++) {
                    jsonArray.put(extraMonitorStatus[i]);
                }
            }
            putSettingValue("extra_monitor_status", jsonArray);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    /**
     * Mutable set of options that build hands to the private constructor, which copies the values;
     * list fields such as backUpUrls and extraHeaders are shared by reference, not copied.
     */
    public static class Builder {
        public int backUpUrlRetryCount;
        public String name;
        public String title;
        public String savePath;
        public String extra;
        public boolean onlyWifi;
        public List<HttpHeader> extraHeaders;
        public int retryCount;
        public boolean force;
        public int maxCount;
        public int maxRetryCount;
        public boolean notificationEnable;
        public List<String> backUpUrls;
        public String mimeType;
        public boolean defaultPaused;
        public boolean needHttpsToHttpRetry;
        public boolean defaultRetry;
        public long expectFileLength;
        public boolean chunkRunnableReuse;
        public String packageName;
        public String md5;
        public String retryDelayTimeArray;
        public boolean retryDelay;
        public boolean retryEnabled;
        public boolean independentProcess;
        public boolean delayedEnqueue;
        public boolean chunkDowngradeRetry;
        public String iconUrl;
        public long connectStartTime;
        public JSONObject downloadSetting;
        public String monitorScene;
        public int[] extraMonitorStatus;
        public boolean distinctDir;
        public int executorGroup;
        public boolean autoInstall = true;
        public boolean defaultHttpBackup = true;
        public EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
        public boolean needSdkMonitor = true;
        public String url;

        public Builder() {
        }

        public DownloadInfo build() {
            return new DownloadInfo(this);
        }

        public Builder(String url) {
            this.url = url;
        }

    }

    /**
     * Leaves every field at its declared default. status and curBytes stay null, so getStatus and
     * getCurBytes return 0 until a setter creates them.
     */
    public DownloadInfo() {
    }

    /**
     * https url can be retried over http
     */
    public boolean isHttpsRetryable() {
        // True only while an https url may still fall back to http and that fallback has not been
        // switched on yet; once defaultUseHttp is set, getRealUrl performs the swap instead.
        return !TextUtils.isEmpty(url) && url.startsWith("https") && needHttpsToHttpRetry && !defaultUseHttp;
    }

    /**
     * Binds 40 values, one per column, in the order of the SQL the statement was compiled from, so
     * a new column needs a bind at the matching position here and a key in toContentValues.
     * Strings go through a null-to-"" guard because SQLiteStatement.bindString rejects null;
     * booleans become 1 or 0, and delayRetryStatus becomes its ordinal.
     */
    public void bindToStatement(SQLiteStatement sqLiteStatement) {
        bindIndex = 0;
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindLong(++bindIndex, id);
        sqLiteStatement.bindString(++bindIndex, url == null ? "" : url);
        sqLiteStatement.bindString(++bindIndex, savePath == null ? "" : savePath);
        sqLiteStatement.bindString(++bindIndex, tempPath == null ? "" : tempPath);
        sqLiteStatement.bindString(++bindIndex, name == null ? "" : name);
        sqLiteStatement.bindLong(++bindIndex, chunkCount);
        sqLiteStatement.bindLong(++bindIndex, getStatus());
        sqLiteStatement.bindLong(++bindIndex, getCurBytes());
        sqLiteStatement.bindLong(++bindIndex, totalBytes);
        sqLiteStatement.bindString(++bindIndex, eTag == null ? "" : eTag);
        sqLiteStatement.bindLong(++bindIndex, onlyWifi ? 1L : 0L);
        sqLiteStatement.bindLong(++bindIndex, force ? 1L : 0L);
        sqLiteStatement.bindLong(++bindIndex, retryCount);
        sqLiteStatement.bindString(++bindIndex, extra == null ? "" : extra);
        sqLiteStatement.bindString(++bindIndex, mimeType == null ? "" : mimeType);
        sqLiteStatement.bindString(++bindIndex, title == null ? "" : title);
        sqLiteStatement.bindLong(++bindIndex, notificationEnable ? 1L : 0L);
        sqLiteStatement.bindLong(++bindIndex, notificationVisibility);
        sqLiteStatement.bindLong(++bindIndex, isFirstDownload ? 1L : 0L);
        sqLiteStatement.bindLong(++bindIndex, isFirstSuccess ? 1L : 0L);
        sqLiteStatement.bindLong(++bindIndex, needHttpsToHttpRetry ? 1L : 0L);
        sqLiteStatement.bindLong(++bindIndex, downloadTime);
        sqLiteStatement.bindString(++bindIndex, packageName == null ? "" : packageName);
        sqLiteStatement.bindString(++bindIndex, md5 == null ? "" : md5);
        sqLiteStatement.bindLong(++bindIndex, retryDelay ? 1L : 0L);
        sqLiteStatement.bindLong(++bindIndex, curRetryTime);
        sqLiteStatement.bindLong(++bindIndex, delayRetryStatus.ordinal());
        sqLiteStatement.bindLong(++bindIndex, defaultHttpBackup ? 1L : 0L);
        sqLiteStatement.bindLong(++bindIndex, chunkRunnableReuse ? 1L : 0L);
        sqLiteStatement.bindString(++bindIndex, retryDelayTimeArray == null ? "" : retryDelayTimeArray);
        sqLiteStatement.bindLong(++bindIndex, chunkDowngradeRetry ? 1L : 0L);
        // getBackUpUrlsStr and getAuxiliaryJson never return null, so they are bound without a
        // guard.
        sqLiteStatement.bindString(++bindIndex, getBackUpUrlsStr());
        sqLiteStatement.bindLong(++bindIndex, backUpUrlRetryCount);
        sqLiteStatement.bindLong(++bindIndex, realDownloadTime);
        sqLiteStatement.bindLong(++bindIndex, retryScheduleMinutes);
        sqLiteStatement.bindLong(++bindIndex, independentProcess ? 1L : 0L);
        sqLiteStatement.bindString(++bindIndex, getAuxiliaryJson());
        sqLiteStatement.bindString(++bindIndex, iconUrl == null ? "" : iconUrl);
        sqLiteStatement.bindLong(++bindIndex, appVersionCode);
        sqLiteStatement.bindString(++bindIndex, taskId == null ? "" : taskId);
    }

    /**
     * 获取当前应使用的下载地址（备用地址或https降级后的地址）
     */
    public String getRealUrl() {
        // Three cases are checked in order. With status 8, temp urls present and no backup chosen,
        // the first temp url is returned. With a chosen backup at an in-range index, that backup
        // is returned, or url if the entry is empty. Otherwise url is returned, with https swapped
        // for http when that fallback is on.
        String realUrl = url;
        if (getStatus() == 8 && backUpUrlsTemp != null && !backUpUrlsTemp.isEmpty() && !defaultUseBackupUrl) {
            return backUpUrlsTemp.get(0);
        }
        if (defaultUseBackupUrl && backUpUrls != null && backUpUrls.size() > 0 && backupIndexIn >= 0 && backupIndexIn < backUpUrls.size()) {
            String tempUrl = backUpUrls.get(backupIndexIn);
            if (!TextUtils.isEmpty(tempUrl)) {
                realUrl = tempUrl;
            }
            return realUrl;
        }

        if (!TextUtils.isEmpty(url) && url.startsWith("https") && needHttpsToHttpRetry && defaultUseHttp) {
            realUrl = url.replaceFirst("https", "http");
        }
        return realUrl;
    }

    public String getTargetFilePath() {
        // The finished file sits in savePath, not in getDirectory(); savePath /d and name a.apk
        // give /d/a.apk when the separator is /. The result is null when either part is empty.
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(name)) {
            return String.format("%s%s%s", savePath, File.separator, name);
        }
        return null;
    }

    public String getTempFileName() {
        // The partial file is the name plus .tp (a.apk gives a.apk.tp) and lives in
        // getDirectory().
        if (!TextUtils.isEmpty(name)) {
            return String.format("%s.tp", name);
        }
        return null;
    }

    public String getDisplayName() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            return name;
        }
    }

    public long getExpectFileLength() {
        // These settings getters fall back to a default when the key is absent: 0 for the expected
        // length, 2 for the executor group, and 1 (on) for auto install.
        ensureSettingsJson();
        return settingsJson.optLong("dbjson_key_expect_file_length");
    }

    public int getExecutorGroup() {
        ensureSettingsJson();
        return settingsJson.optInt("executor_group", 2);
    }

    public boolean isAutoInstall() {
        ensureSettingsJson();
        return settingsJson.optInt("auto_install", 1) == 1;
    }

    public boolean isAutoInstallWithoutNotification() {
        // extra is parsed only once. The result is cached, including false for empty or malformed
        // JSON, so later changes to extra do not affect it.
        if (autoInstallWithoutNotification == null) {
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    autoInstallWithoutNotification = jsonObject.optBoolean("auto_install_without_notification", false);
                } catch (JSONException e) {
                    autoInstallWithoutNotification = false;
                }
            } else {
                autoInstallWithoutNotification = false;
            }

        }
        return autoInstallWithoutNotification;
    }

    /**
     * 检测chunk数量是否与记录一致，并用chunk已下载的长度之和更新curBytes
     *
     * @return 如果数据不一致无法恢复返回false，需要重头再来
     */
    public boolean validateChunks() {
        // Only multi-chunk tasks are checked, and only when a store exists; in every other case
        // the method returns true and changes nothing.
        if (chunkCount > 1) {
            DownloadStore cache = DownloadComponentManager.getDownloadStore();
            if (cache != null) {
                List<DownloadChunk> chunks = cache.getSegments(getId());
                // The stored segment count must equal chunkCount, or false is returned. On a
                // match, curBytes becomes the sum of the segment lengths with null entries
                // skipped; three chunks holding 100, 200 and 50 bytes set curBytes to 350.
                if (chunks != null && chunks.size() == chunkCount) {
                    long curBytes = 0;
                    for (DownloadChunk chunk : chunks) {
                        if (chunk == null) {
                            continue;
                        }
                        curBytes += chunk.getDownloadedLength();
                    }
                    if (curBytes != getCurBytes()) {
                        setCurBytes(curBytes);
                    }
                } else {
                    return false;
                }
            }
        }
        return true;

    }

    public int getAntiHijackErrorCode(int errorCode) {
        ensureSettingsJson();
        // When the anti_hijack_error_code setting is present it replaces the code passed in;
        // otherwise that code is returned unchanged.
        return settingsJson.optInt("anti_hijack_error_code", errorCode);
    }

    public boolean isPauseReserveOnWifi() {
        loadPersistJson();
        int pauseReserveOnWifi = 0;
        try {
            pauseReserveOnWifi = persistJson.optInt("pause_reserve_on_wifi", 0);
        } catch (Exception ignored) {
        }
        // Only bit 0x2 of the stored int counts: 2 or 3 give true, 0 gives false.
        return (pauseReserveOnWifi & 0x2) > 0;
    }

    /**
     * Loads at most once per instance. A missing context, an empty entry or bad JSON all end with
     * an empty object, so callers can use persistJson without a null check.
     */
    public final void loadPersistJson() {
        if (persistJson == null) {
            Context context = DownloadComponentManager.getAppContext();
            if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("sp_download_info", Context.MODE_PRIVATE);
                // Long.toString of the int id gives the same text as Integer.toString in
                // savePersistJson, so both use one key.
                String infoString = sharedPreferences.getString(Long.toString(getId()), "");
                if (!TextUtils.isEmpty(infoString)) {
                    try {
                        persistJson = new JSONObject(infoString);
                    } catch (JSONException ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
            if (persistJson == null) {
                persistJson = new JSONObject();
            }
        }
    }

    public void putPersistString(String name, String value) {
        // Every write is saved at once through savePersistJson, and failures are only printed.
        loadPersistJson();
        try {
            persistJson.put(name, value);
            savePersistJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPauseReserveOnWifi() {
        // Like putPersistString, each of these setters loads persistJson, updates one key and
        // saves, with exceptions ignored silently.
        loadPersistJson();
        try {
            persistJson.put("pause_reserve_on_wifi", 1);
            savePersistJson();
        } catch (Exception ignored) {
        }
    }

    public void setCacheControl(String cacheControl) {
        loadPersistJson();
        try {
            persistJson.put("cache-control", cacheControl);
            savePersistJson();
        } catch (Exception ignored) {
        }
    }

    public void setCacheExpiredTime(long cacheExpiredTime) {
        loadPersistJson();
        try {
            persistJson.put("cache-control/expired_time", cacheExpiredTime);
            savePersistJson();
        } catch (Exception ignored) {
        }
    }

    public String getLastModified() {
        loadPersistJson();
        String lastModified = null;
        try {
            // optString with a null fallback returns null, not "", when the key is absent.
            lastModified = persistJson.optString("last-modified", null);
        } catch (Exception ignored) {
        }
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        loadPersistJson();
        try {
            persistJson.put("last-modified", lastModified);
            savePersistJson();
        } catch (Exception ignored) {
        }
    }

    /**
     * 数据校验，缺少url、文件名或保存路径时返回true
     */
    public boolean isMissingInfo() {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || TextUtils.isEmpty(savePath);
    }

    /**
     * 判断是否已支持过期重下
     */
    public boolean isExpiredRedownload() {
        // The global force_close_download_cache_check setting equal to 1 overrides the field and
        // forces false, logging the task's id and name.
        int value = DownloadSettings.DEFAULT.getInt("force_close_download_cache_check", 0);
        if (value == 1) {
            DownloadLogger.debug("DownloaderLogger", "isExpiredRedownload force to false, reason(global setting) id=" + getId() + " name=" + name);
            return false;
        }
        return expiredRedownload;
    }

    public boolean isDeltaUpdate() {
        return deltaUpdate;
    }

    public void addConnectTime(long addAndGet) {
        // Zero and negative durations are ignored. getAllConnectTime runs first only to load
        // allConnectTime from the settings, so the sum starts from the stored total instead of a
        // null field.
        if (addAndGet > 0) {
            getAllConnectTime();
            putSettingValue("dbjson_key_all_connect_time", allConnectTime.addAndGet(addAndGet));
        }
    }

    public long getAllConnectTime() {
        ensureSettingsJson();
        if (allConnectTime == null) {
            // The setting is read once; after that the AtomicLong is the source, and
            // addConnectTime updates the setting.
            long allConnectTime = settingsJson.optLong("dbjson_key_all_connect_time");
            this.allConnectTime = new AtomicLong(allConnectTime);
        }
        return allConnectTime.get();
    }

    public boolean isStatusCanceled() {
        // Uses the raw status so that both -2 and -5 count; getStatus would already have turned -5
        // into -2.
        return getRawStatus() == -2 || getRawStatus() == -5;
    }

    public boolean isFileDataValid() {
        // The temp file is checked in getDirectory(). Missing info, a missing file or a folder
        // with that name all give false.
        if (isMissingInfo()) {
            return false;
        }
        final File file = new File(getDirectory(), getTempFileName());
        final boolean fileExists = file.exists() && !file.isDirectory();
        if (fileExists) {
            long fileLength = file.length();
            long curBytes = getCurBytes();
            // The fix_file_data_valid setting picks one of two rule sets. With it on, the file
            // must hold at least curBytes and at most totalBytes, with all counts positive. With
            // it off, curBytes must also be below totalBytes. So curBytes 1000, totalBytes 1000
            // and a 1000-byte file pass only with the setting on, while curBytes 500, totalBytes
            // 1000 and a 600-byte file pass under both.
            if (DownloadSettings.DEFAULT.getBoolean("fix_file_data_valid", false)) {
                if (!(curBytes <= 0 || totalBytes <= 0 || chunkCount <= 0 || fileLength < curBytes || fileLength > totalBytes)) {
                    return true;
                }
            } else {
                if ((fileLength > 0 && curBytes > 0 && totalBytes > 0 && chunkCount > 0 && fileLength >= curBytes && fileLength <= totalBytes) && curBytes < totalBytes) {
                    return true;
                }
            }

            DownloadLogger.debug("DownloadInfo", "isFileDataValid: cur = " + curBytes + ",totalBytes =" + totalBytes + ",fileLength=" + fileLength);
            return false;
        }
        return false;
    }

    /**
     * 首次下载且临时文件尚不存在
     */
    public boolean isFreshDownload() {
        // A task that has run before is never fresh, and neither is one whose folder or file name
        // is unknown. Otherwise it is fresh exactly when the .tp file does not exist yet.
        if (!isFirstDownload) {
            return false;
        }
        if (!TextUtils.isEmpty(getDirectory()) && !TextUtils.isEmpty(getTempFileName())) {
            return !new File(getDirectory(), getTempFileName()).exists();
        }
        return false;
    }

    public boolean isDownloaded() {
        return IoUtils.checkDownloaded(this, force, md5);
    }

    public boolean isSavePathRedirected() {
        ensureSettingsJson();
        return settingsJson.optBoolean("is_save_path_redirected", false);
    }

    public boolean isResumeAllowed() {
        // Without pause reserve, resuming is always allowed. With it, bit 0x2 of
        // pause_reserve_on_wifi and IoUtils.checkContext must both hold.
        return !pauseReserveEnabled || (isPauseReserveOnWifi() && IoUtils.checkContext(DownloadComponentManager.getAppContext()));
    }

    public boolean needsChunkRetry() {
        // True when no update was ever recorded, or when more than 20 ms of uptime have passed
        // since the last one.
        long lastTime = lastUpdateTime.get();
        return lastTime == 0 || (SystemClock.uptimeMillis() - lastTime) > 20;
    }

    /**
     * async handling is waiting
     */
    public boolean isAsyncWaiting() {
        // Status -3 rules the task out even when async handling is waiting.
        return getStatus() != -3 && asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_WAITING;
    }

    public boolean isNetworkAllowed() {
        // Tasks with onlyWifi need IoUtils.checkContext to pass on the app context; all other
        // tasks are allowed.
        return !onlyWifi || IoUtils.checkContext(DownloadComponentManager.getAppContext());
    }

    public boolean isSpeedUpdateDue() {
        // Unpaused tasks need notificationEnable; tasks with defaultPaused need defaultRetry or
        // defaultResume.
        return (!defaultPaused && notificationEnable) || (defaultPaused && (defaultRetry || defaultResume));
    }

    public boolean isRetryableState() {
        // Status 7 or 8, or any of the waiting or restart markers, counts as a retry in progress;
        // updateFrom uses this to decide whether retry counters survive.
        int curStatus = getStatus();
        return (curStatus == 7) || delayRetryStatus == DelayRetryStatus.DELAY_RETRY_WAITING || (curStatus == 8)
                || asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_WAITING || asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_RESTART || byteRetryStatus == ByteRetryStatus.BYTE_INVALID_RETRY_STATUS_RESTART;
    }

    public void updateFrom(DownloadInfo downloadInfo, boolean forceSetStatus) {
        // Copies progress from another instance of the same task: chunk and byte counts (curBytes
        // is assigned even when smaller), real download time, eTag, isFirstDownload,
        // isFirstSuccess and delayRetryStatus.
        this.chunkCount = downloadInfo.chunkCount;
        this.totalBytes = downloadInfo.totalBytes;

        updateCurBytes(downloadInfo.getCurBytes(), true);
        realDownloadTime = downloadInfo.realDownloadTime;

        boolean isNewRetryable = downloadInfo.isRetryableState();
        boolean isOldRetryable = this.isRetryableState();
        // If either side is mid-retry, the other's counter is taken. Otherwise the counter and the
        // backup and http fallbacks are cleared, so getRealUrl returns to the main url.
        if (isNewRetryable || isOldRetryable) {
            this.curRetryTime = downloadInfo.curRetryTime;
        } else {
            this.curRetryTime = 0;
            this.pendingRetry = false;
            this.defaultUseBackupUrl = false;
            this.backupIndexIn = 0;
            this.defaultUseHttp = false;
        }
        this.eTag = downloadInfo.eTag;
        // Status is copied only when asked for, so the caller decides whether the other instance's
        // status wins.
        if (forceSetStatus) {
            this.setStatus(downloadInfo.getStatus());
        }

        this.isFirstDownload = downloadInfo.isFirstDownload;
        this.isFirstSuccess = downloadInfo.isFirstSuccess;
        this.delayRetryStatus = downloadInfo.delayRetryStatus;

        JSONObject info = downloadInfo.settingsJson;
        if (info != null) {
            ensureSettingsJson();
            // Settings are merged by adding only the keys this instance lacks, so existing values
            // win. auxiliaryJson is cleared so the next save includes the merged keys, and the
            // monitor fields are then read again from the result.
            synchronized (settingsJson) {
                try {
                    Iterator<String> iterator = info.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        Object value = info.opt(name);
                        if (!settingsJson.has(name) && value != null) {
                            settingsJson.put(name, value);
                        }
                    }
                } catch (Exception ignored) {
                }
                auxiliaryJson = null;
            }
            parseMonitorSettings();
        }
    }

    /**
     * Double-checked lock on this. The first caller parses auxiliaryJson and drops the text, so
     * getAuxiliaryJson later rebuilds it from the object. Text that cannot be parsed gives an
     * empty object, and those settings are lost for this instance.
     */
    public final void ensureSettingsJson() {
        if (settingsJson == null) {
            synchronized (this) {
                if (settingsJson == null) {
                    try {
                        if (!TextUtils.isEmpty(auxiliaryJson)) {
                            settingsJson = new JSONObject(auxiliaryJson);
                            auxiliaryJson = null;
                        } else {
                            settingsJson = new JSONObject();
                        }
                    } catch (Throwable throwable) {
                        settingsJson = new JSONObject();
                    }
                }
            }
        }
    }

    /**
     * 重置所有的经过修改的field
     */
    public void reset() {
        // Clears progress, timing, the retry count, the backup and http fallbacks, eTag, the last
        // error and the cached objects, but keeps identity, paths, options and status.
        // resetForRestart below clears only progress and timing, so a restart keeps its retry
        // state.
        updateCurBytes(0L, true);
        totalBytes = 0L;
        chunkCount = 1;
        // reset for new launch
        downloadTime = 0;
        lastNanoTime = 0;
        realDownloadTime = 0;
        curRetryTime = 0;
        isFirstDownload = true;
        isFirstSuccess = true;
        defaultUseBackupUrl = false;
        backupIndexIn = 0;
        defaultUseHttp = false;
        eTag = null;
        lastException = null;

        extras = null;
        packageInfoRef = null;

    }

    public void resetForRestart() {
        updateCurBytes(0L, true);
        totalBytes = 0L;
        chunkCount = 1;
        // reset for new launch
        downloadTime = 0;
        lastNanoTime = 0;
        realDownloadTime = 0;
    }

    /**
     * update elapsed time
     */
    public void updateElapsedTime(boolean newTry) {
        // Measures download time in spans. With no open span, a call only opens one, and only when
        // newTry is true. With an open span, the elapsed nanoseconds are added; then newTry
        // restarts the span at now and false closes it. A span opened at 1,000,000 ns and closed
        // at 3,000,000 ns adds 2,000,000 ns (2 ms).
        final long nanoTime = System.nanoTime();
        if (lastNanoTime <= 0) {
            if (newTry) {
                lastNanoTime = nanoTime;
            }
            return;
        }
        long elapsedNano = nanoTime - lastNanoTime;
        if (newTry) {
            this.lastNanoTime = nanoTime;
        } else {
            this.lastNanoTime = 0;
        }

        // A non-positive difference adds nothing.
        if (elapsedNano > 0) {
            realDownloadTime += elapsedNano;
        }
    }

    public void updateDownloadTime() {
        // downloadTime is set to the whole time since startUptime rather than added to, and
        // nothing changes without a baseline. startUptime 10,000 ms and an uptime of 15,000 ms
        // give 5,000.
        if (startUptime == 0) {
            return;
        }
        final long elapsedTime = SystemClock.uptimeMillis() - startUptime;
        // A negative stored value is clamped to 0 first, and stays 0 if the elapsed time is not
        // positive.
        if (downloadTime < 0) {
            downloadTime = 0;
        }
        if (elapsedTime > 0) {
            downloadTime = elapsedTime;
        }
    }

    public long getDownloadPrepareTime() {
        ensureSettingsJson();
        return settingsJson.optLong("dbjson_key_download_prepare_time");
    }

    public long getLastStartDownloadTime() {
        ensureSettingsJson();
        return settingsJson.optLong("dbjson_last_start_download_time", 0);
    }

    public int getFailedResumeCount() {
        // The resume counters live in persistJson and read 0 when absent.
        loadPersistJson();
        return persistJson.optInt("failed_resume_count", 0);
    }

    public int getUninstallResumeCount() {
        loadPersistJson();
        return persistJson.optInt("unins_resume_count", 0);
    }

    public void savePersistJson() {
        // Nothing is saved before loadPersistJson has run. The key is the decimal id, the same
        // text loadPersistJson reads. apply writes in the background, so the file can briefly
        // trail the object.
        if (persistJson == null) {
            return;
        }
        Context context = DownloadComponentManager.getAppContext();
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_download_info", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(Integer.toString(getId()), persistJson.toString()).apply();
        }
    }

    public void setFirstSpeedTime(long time) {
        putSettingValue("dbjson_key_first_speed_time", time);
    }

    public void setPreconnectLevel(int level) {
        ensureSettingsJson();
        putSettingValue("dbjson_key_preconnect_level", level);
    }

    public void setCurBytes(final long curBytes) {
        // Creates the atomic when a constructor left it null, as the no-arg one does.
        if (this.curBytes != null) {
            this.curBytes.set(curBytes);
        } else {
            this.curBytes = new AtomicLong(curBytes);
        }
    }

    public void updateCurBytes(final long curBytes, final boolean assign) {
        // With assign the value is set outright; otherwise the count only moves forward. With 300
        // stored, (200, false) keeps 300 and (200, true) sets 200.
        if (assign) {
            setCurBytes(curBytes);
        } else if (curBytes > getCurBytes()) {
            setCurBytes(curBytes);
        }
    }

    public void setStatus(final int status) {
        if (this.status != null) {
            this.status.set(status);
        } else {
            this.status = new AtomicInteger(status);
        }
    }

    public String getDownloadSetting() {
        ensureSettingsJson();
        // Returns "" when the Builder gave no setting.
        return settingsJson.optString("download_setting");
    }

    public void setExtraEnabled(boolean extraEnabled) {
        this.extraEnabled = extraEnabled;
    }

    public final String getBackUpUrlsStr() {
        // Built once from backUpUrls as a JSON array with empty entries skipped, so u1, "", u2
        // give the text ["u1","u2"]. The result is cached, or "" when there are no urls or
        // building fails, and later changes to backUpUrls do not alter it.
        if (backUpUrlsStr == null) {
            if (backUpUrls != null && !backUpUrls.isEmpty()) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (String backUpUrl : backUpUrls) {
                        if (!TextUtils.isEmpty(backUpUrl)) {
                            jsonArray.put(backUpUrl);
                        }
                    }
                    backUpUrlsStr = jsonArray.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (backUpUrlsStr == null) {
            backUpUrlsStr = "";
        }
        return backUpUrlsStr;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getChunkRetryCount() {
        // Counts attempts spent across all urls. On the main url this is curRetryTime alone. On a
        // backup it adds the main url's full budget and the budget of each earlier backup:
        // curRetryTime 2, retryCount 3, backupIndexIn 1 and backUpUrlRetryCount 2 give 2 + 3 + 2 =
        // 7.
        int cur = curRetryTime;
        if (defaultUseBackupUrl) {
            cur += retryCount;
            if (backupIndexIn > 0) {
                cur += backupIndexIn * backUpUrlRetryCount;
            }
        }
        return cur;
    }

    public int getTotalRetryCount() {
        // The main budget plus one budget per backup entry, empty entries included: retryCount 3
        // and two backups with backUpUrlRetryCount 2 give 7.
        int total = retryCount;
        if (backUpUrls != null && !backUpUrls.isEmpty()) {
            total += backUpUrls.size() * backUpUrlRetryCount;
        }
        return total;
    }

    public void decreaseCurRetryTime(int highLevelRetryCount) {
        // Sets the counter to the current url's budget minus the given count, floored at 0.
        // retryCount 5 with 2 gives 3; backUpUrlRetryCount 2 with 5 gives 0.
        final int maxRetry = defaultUseBackupUrl ? backUpUrlRetryCount : retryCount;
        curRetryTime = maxRetry - highLevelRetryCount;
        if (curRetryTime < 0) {
            curRetryTime = 0;
        }
    }

    @Override
    public String toString() {

        // Only id, name, title, url and save path are printed.
        StringBuilder downloadStr = new StringBuilder();
        downloadStr.append("DownloadInfo{")
                .append("id=").append(id)
                .append(", name=").append('\'').append(name).append('\'')
                .append(", title='").append(title).append('\'')
                .append(", url='").append(url).append('\'')
                .append(", savePath='").append(savePath).append('\'')
                .append('}');
        return downloadStr.toString();
    }

    /**
     * set an object value and a {@link String} key
     */
    public void putSettingValue(String key, Object value) {
        // Locking on settingsJson keeps writers from interleaving with the toString in
        // getAuxiliaryJson, and nulling auxiliaryJson makes the next save serialize the new value.
        // JSONObject.put removes the key when the value is null, and its errors are ignored here.
        ensureSettingsJson();
        synchronized (settingsJson) {
            try {
                settingsJson.put(key, value);
            } catch (Exception ignored) {
            }
            auxiliaryJson = null;
        }
    }

    public boolean nextBackupUrl() {
        // When a backup is already in use, the index first moves past it; the loop then stops at
        // the first non-empty entry and marks backups as in use. With backups "" and u2 and none
        // chosen yet, index 0 is empty and index 1 is chosen, returning true. The next call moves
        // to 2 and returns false, leaving the index at the list size.
        if (defaultUseBackupUrl) {
            backupIndexIn++;
        }
        if (backUpUrls == null || backUpUrls.size() == 0 || backupIndexIn < 0) {
            return false;
        }

        for (; backupIndexIn < backUpUrls.size(); backupIndexIn++) {
            final String backUrl = backUpUrls.get(backupIndexIn);
            if (!TextUtils.isEmpty(backUrl)) {
                defaultUseBackupUrl = true;
                return true;
            }
        }

        return false;
    }

    public ContentValues toContentValues() {
        // Puts the same 40 values as bindToStatement, keyed by the column names the Cursor
        // constructor reads, but keeps nulls as SQL NULL instead of "". defaultHttpBackup goes
        // under defaultHttpServiceBackUp and delayRetryStatus under retryDelayStatus.
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", this.id);
        contentValues.put("url", this.url);
        contentValues.put("savePath", this.savePath);
        contentValues.put("tempPath", this.tempPath);
        contentValues.put("name", this.name);
        contentValues.put("chunkCount", this.chunkCount);
        contentValues.put("status", this.getStatus());
        contentValues.put("curBytes", this.getCurBytes());
        contentValues.put("totalBytes", this.totalBytes);
        contentValues.put("eTag", this.eTag);
        contentValues.put("onlyWifi", this.onlyWifi ? 1 : 0);
        contentValues.put("force", this.force ? 1 : 0);
        contentValues.put("retryCount", this.retryCount);
        contentValues.put("extra", this.extra);
        contentValues.put("mimeType", this.mimeType);
        contentValues.put("title", this.title);
        contentValues.put("notificationEnable", this.notificationEnable ? 1 : 0);
        contentValues.put("notificationVisibility", this.notificationVisibility);
        contentValues.put("isFirstDownload", this.isFirstDownload ? 1 : 0);
        contentValues.put("isFirstSuccess", this.isFirstSuccess ? 1 : 0);
        contentValues.put("needHttpsToHttpRetry", this.needHttpsToHttpRetry ? 1 : 0);
        contentValues.put("downloadTime", this.downloadTime);
        contentValues.put("packageName", this.packageName);
        contentValues.put("md5", this.md5);
        contentValues.put("retryDelay", this.retryDelay ? 1 : 0);
        contentValues.put("curRetryTime", this.curRetryTime);
        contentValues.put("retryDelayStatus", delayRetryStatus.ordinal());
        contentValues.put("defaultHttpServiceBackUp", this.defaultHttpBackup ? 1 : 0);
        contentValues.put("chunkRunnableReuse", this.chunkRunnableReuse ? 1 : 0);
        contentValues.put("retryDelayTimeArray", this.retryDelayTimeArray);
        contentValues.put("chunkDowngradeRetry", this.chunkDowngradeRetry ? 1 : 0);
        contentValues.put("backUpUrlsStr", getBackUpUrlsStr());
        contentValues.put("backUpUrlRetryCount", this.backUpUrlRetryCount);
        contentValues.put("realDownloadTime", this.realDownloadTime);
        contentValues.put("retryScheduleMinutes", this.retryScheduleMinutes);
        contentValues.put("independentProcess", this.independentProcess ? 1 : 0);
        contentValues.put("auxiliaryJsonobjectString", getAuxiliaryJson());
        contentValues.put("iconUrl", this.iconUrl);
        contentValues.put("appVersionCode", this.appVersionCode);
        contentValues.put("taskId", this.taskId);
        return contentValues;
    }

    public boolean isFailed() {
        // Any negative status except -2 and -5 counts as failed; getStatus has already turned -5
        // into -2.
        int curStatus = getStatus();
        return curStatus < 0 && curStatus != -2
                && curStatus != -5;
    }

    public int getId() {
        // The first call fixes the id, whatever makes it: the store lookup in the Builder
        // constructor, the persist key, or the database binds.
        if (id == 0) {
            id = DownloadComponentManager.generateTaskId(this);
        }
        return id;
    }

    public int getStatus() {
        if (status != null) {
            int status = this.status.get();
            // -5 is reported as -2, so callers see one value for both; an instance with no status
            // reads 0.
            if (status == -5) {
                return -2;
            }
            return status;
        }
        return 0;
    }

    public int getRawStatus() {
        if (status != null) {
            return status.get();
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurBytes() {
        if (curBytes != null) {
            return curBytes.get();
        }
        return 0;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDirectory() {
        String directory = savePath;
        final String tempDirectory = tempPath;
        // The temp folder wins when both are set; the result is null only when both are empty.
        if (TextUtils.isEmpty(directory) && TextUtils.isEmpty(tempDirectory)) {
            return null;
        }
        if (!TextUtils.isEmpty(tempDirectory)) {
            return tempDirectory;
        }
        return directory;
    }

    public String getETag() {
        return eTag;
    }

    public long getRealDownloadTime() {
        // Truncates, so 2,999,999 ns gives 2 ms.
        return TimeUnit.NANOSECONDS.toMillis(realDownloadTime);
    }

    public String getHeaderString() {
        if (headerBuffer == null || headerBuffer.length() == 0) {
            return "";
        }
        return headerBuffer.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.savePath);
        dest.writeString(this.tempPath);
        dest.writeByte(this.onlyWifi ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra);
        dest.writeTypedList(this.extraHeaders);
        dest.writeInt(this.groupCount);
        dest.writeStringArray(this.backUpUrlArray);
        dest.writeIntArray(this.chunkIndexes);
        dest.writeInt(this.retryCount);
        dest.writeInt(this.backUpUrlRetryCount);
        dest.writeByte(this.force ? (byte) 1 : (byte) 0);
        dest.writeByte(this.md5Final ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxCount);
        dest.writeInt(this.maxRetryCount);
        dest.writeStringList(this.backUpUrls);
        dest.writeByte(this.notificationEnable ? (byte) 1 : (byte) 0);
        dest.writeString(this.mimeType);
        dest.writeByte(this.needHttpsToHttpRetry ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
        dest.writeString(this.md5);
        dest.writeByte(this.retryDelay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.defaultHttpBackup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.chunkRunnableReuse ? (byte) 1 : (byte) 0);
        dest.writeString(this.retryDelayTimeArray);
        dest.writeString(this.eTag);
        dest.writeInt(this.curRetryTime);
        dest.writeInt(this.delayRetryStatus.ordinal());
        dest.writeByte(retryEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (forceMonitor ? 1 : 0));
        dest.writeString(pathOverride);
        dest.writeInt(backupIndexIn);
        dest.writeInt(notificationVisibility);
        dest.writeInt(chunkCount);
        dest.writeLong(getCurBytes());
        dest.writeLong(totalBytes);
        dest.writeInt(getRawStatus());
        dest.writeLong(downloadTime);
        dest.writeLong(realDownloadTime);
        dest.writeByte(defaultUseBackupUrl ? (byte) 1 : (byte) 0);
        dest.writeByte(defaultUseHttp ? (byte) 1 : (byte) 0);
        // A null buffer is sent as "" so the reader receives a string.
        dest.writeString(headerBuffer == null ? "" : headerBuffer.toString());
        dest.writeByte(defaultPaused ? (byte) 1 : (byte) 0);
        dest.writeByte(defaultRetry ? (byte) 1 : (byte) 0);
        dest.writeByte(defaultResume ? (byte) 1 : (byte) 0);
        dest.writeStringList(backUpUrlsTemp);
        dest.writeByte(this.independentProcess ? (byte) 1 : (byte) 0);
        dest.writeInt(enqueueType.ordinal());
        dest.writeByte(delayedEnqueue ? (byte) 1 : (byte) 0);
        dest.writeInt(urlAttemptCount);
        dest.writeString(redirectUrl);
        dest.writeByte(cancelled ? (byte) 1 : (byte) 0);
        dest.writeByte(pendingRetry ? (byte) 1 : (byte) 0);
        dest.writeByte(redirected ? (byte) 1 : (byte) 0);
        dest.writeByte(chunkDowngradeRetry ? (byte) 1 : (byte) 0);
        dest.writeByte(forceRetry ? (byte) 1 : (byte) 0);
        // lastException goes through its own Parcelable code and is read back with BaseException's
        // class loader.
        dest.writeParcelable(lastException, flags);
        dest.writeInt(retryScheduleMinutes);
        dest.writeString(getAuxiliaryJson());
        dest.writeByte(extraEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(iconUrl);
        dest.writeInt(appVersionCode);
        dest.writeString(taskId);
        dest.writeByte(expiredRedownload ? (byte) 1 : (byte) 0);
        dest.writeByte(deltaUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(autoStart ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in writeToParcel's order. Unknown enum ordinals fall back to the NONE
     * values, and setCurBytes and setStatus create the atomics.
     */
    public DownloadInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.savePath = in.readString();
        this.tempPath = in.readString();
        this.onlyWifi = in.readByte() != 0;
        this.extra = in.readString();
        this.extraHeaders = in.createTypedArrayList(HttpHeader.CREATOR);
        this.groupCount = in.readInt();
        this.backUpUrlArray = in.createStringArray();
        this.chunkIndexes = in.createIntArray();
        this.retryCount = in.readInt();
        this.backUpUrlRetryCount = in.readInt();
        this.force = in.readByte() != 0;
        this.md5Final = in.readByte() != 0;
        this.maxCount = in.readInt();
        this.maxRetryCount = in.readInt();
        this.backUpUrls = in.createStringArrayList();
        this.notificationEnable = in.readByte() != 0;
        this.mimeType = in.readString();
        this.needHttpsToHttpRetry = in.readByte() != 0;
        this.packageName = in.readString();
        this.md5 = in.readString();
        this.retryDelay = in.readByte() != 0;
        this.defaultHttpBackup = in.readByte() != 0;
        this.chunkRunnableReuse = in.readByte() != 0;
        this.retryDelayTimeArray = in.readString();
        this.eTag = in.readString();
        this.curRetryTime = in.readInt();
        int value = in.readInt();
        // Matching by ordinal means an out-of-range value gives DELAY_RETRY_NONE instead of an
        // index error.
        if (value == DelayRetryStatus.DELAY_RETRY_WAITING.ordinal()) {
            delayRetryStatus = DelayRetryStatus.DELAY_RETRY_WAITING;
        } else if (value == DelayRetryStatus.DELAY_RETRY_DOWNLOADING.ordinal()) {
            delayRetryStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADING;
        } else if (value == DelayRetryStatus.DELAY_RETRY_DOWNLOADED.ordinal()) {
            delayRetryStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADED;
        } else {
            delayRetryStatus = DelayRetryStatus.DELAY_RETRY_NONE;
        }
        retryEnabled = in.readByte() != 0;
        forceMonitor = in.readByte() != 0;
        pathOverride = in.readString();
        backupIndexIn = in.readInt();
        notificationVisibility = in.readInt();
        chunkCount = in.readInt();
        setCurBytes(in.readLong());
        totalBytes = in.readLong();
        setStatus(in.readInt());
        downloadTime = in.readLong();
        realDownloadTime = in.readLong();
        defaultUseBackupUrl = in.readByte() != 0;
        defaultUseHttp = in.readByte() != 0;
        try {
            // A null string here would throw inside new StringBuffer; the catch then leaves
            // headerBuffer null.
            if (headerBuffer == null) {
                headerBuffer = new StringBuffer(in.readString());
            } else {
                headerBuffer.delete(0, headerBuffer.length()).append(in.readString());
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        defaultPaused = in.readByte() != 0;
        defaultRetry = in.readByte() != 0;
        defaultResume = in.readByte() != 0;
        backUpUrlsTemp = in.createStringArrayList();
        this.independentProcess = in.readByte() != 0;
        value = in.readInt();
        if (value == EnqueueType.ENQUEUE_HEAD.ordinal()) {
            enqueueType = EnqueueType.ENQUEUE_HEAD;
        } else if (value == EnqueueType.ENQUEUE_TAIL.ordinal()) {
            enqueueType = EnqueueType.ENQUEUE_TAIL;
        } else {
            enqueueType = EnqueueType.ENQUEUE_NONE;
        }
        delayedEnqueue = in.readByte() != 0;
        urlAttemptCount = in.readInt();
        redirectUrl = in.readString();
        cancelled = in.readByte() != 0;
        pendingRetry = in.readByte() != 0;
        redirected = in.readByte() != 0;
        chunkDowngradeRetry = in.readByte() != 0;
        forceRetry = in.readByte() != 0;
        lastException = in.readParcelable(BaseException.class.getClassLoader());
        retryScheduleMinutes = in.readInt();
        auxiliaryJson = in.readString();
        extraEnabled = in.readByte() != 0;
        iconUrl = in.readString();
        appVersionCode = in.readInt();
        taskId = in.readString();
        expiredRedownload = in.readByte() != 0;
        deltaUpdate = in.readByte() != 0;
        autoStart = in.readByte() != 0;
        // Parses the auxiliary JSON just read and refreshes the monitor fields from it.
        parseMonitorSettings();
    }

    /**
     * Every column is optional: a missing one leaves its field at the default, except status and
     * curBytes, which are always created. onlyWifi, force and notificationEnable read true for any
     * non-zero value; the other booleans need exactly 1.
     */
    public DownloadInfo(Cursor cursor) {
        // One try covers every read, so an exception on any column leaves the later fields at
        // their defaults and skips parseMonitorSettings.
        try {
            int index = cursor.getColumnIndex("_id");
            if (index != -1) {
                this.id = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("name");
            if (index != -1) {
                this.name = cursor.getString(index);
            }
            index = cursor.getColumnIndex("title");
            if (index != -1) {
                this.title = cursor.getString(index);
            }
            index = cursor.getColumnIndex("url");
            if (index != -1) {
                this.url = cursor.getString(index);
            }
            index = cursor.getColumnIndex("savePath");
            if (index != -1) {
                this.savePath = cursor.getString(index);
            }
            index = cursor.getColumnIndex("tempPath");
            if (index != -1) {
                this.tempPath = cursor.getString(index);
            }
            index = cursor.getColumnIndex("chunkCount");
            if (index != -1) {
                this.chunkCount = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("status");
            if (index != -1) {

                this.status = new AtomicInteger(cursor.getInt(index));
            } else {
                this.status = new AtomicInteger(0);
            }
            index = cursor.getColumnIndex("curBytes");
            if (index != -1) {
                this.curBytes = new AtomicLong(cursor.getLong(index));
            } else {
                this.curBytes = new AtomicLong(0L);
            }
            index = cursor.getColumnIndex("totalBytes");
            if (index != -1) {
                this.totalBytes = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("eTag");
            if (index != -1) {
                this.eTag = cursor.getString(index);
            }
            index = cursor.getColumnIndex("onlyWifi");
            if (index != -1) {
                this.onlyWifi = cursor.getInt(index) != 0;
            }
            index = cursor.getColumnIndex("force");
            if (index != -1) {
                this.force = cursor.getInt(index) != 0;
            }
            index = cursor.getColumnIndex("retryCount");
            if (index != -1) {
                this.retryCount = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("extra");
            if (index != -1) {
                this.extra = cursor.getString(index);
            }
            index = cursor.getColumnIndex("mimeType");
            if (index != -1) {
                this.mimeType = cursor.getString(index);
            }
            index = cursor.getColumnIndex("notificationEnable");
            if (index != -1) {
                this.notificationEnable = cursor.getInt(index) != 0;
            }
            index = cursor.getColumnIndex("notificationVisibility");
            if (index != -1) {
                this.notificationVisibility = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("isFirstDownload");
            if (index != -1) {
                this.isFirstDownload = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("isFirstSuccess");
            if (index != -1) {
                this.isFirstSuccess = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("needHttpsToHttpRetry");
            if (index != -1) {
                this.needHttpsToHttpRetry = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("downloadTime");
            if (index != -1) {
                this.downloadTime = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("packageName");
            if (index != -1) {
                this.packageName = cursor.getString(index);
            }
            index = cursor.getColumnIndex("md5");
            if (index != -1) {
                this.md5 = cursor.getString(index);
            }
            index = cursor.getColumnIndex("retryDelay");
            if (index != -1) {
                this.retryDelay = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("curRetryTime");
            if (index != -1) {
                this.curRetryTime = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("retryDelayStatus");
            if (index != -1) {
                int value = cursor.getInt(index);
                if (value == DelayRetryStatus.DELAY_RETRY_WAITING.ordinal()) {
                    delayRetryStatus = DelayRetryStatus.DELAY_RETRY_WAITING;
                } else if (value == DelayRetryStatus.DELAY_RETRY_DOWNLOADING.ordinal()) {
                    delayRetryStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADING;
                } else if (value == DelayRetryStatus.DELAY_RETRY_DOWNLOADED.ordinal()) {
                    delayRetryStatus = DelayRetryStatus.DELAY_RETRY_DOWNLOADED;
                } else {
                    delayRetryStatus = DelayRetryStatus.DELAY_RETRY_NONE;
                }
            }
            index = cursor.getColumnIndex("defaultHttpServiceBackUp");
            if (index != -1) {
                this.defaultHttpBackup = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("chunkRunnableReuse");
            if (index != -1) {
                this.chunkRunnableReuse = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("retryDelayTimeArray");
            if (index != -1) {
                this.retryDelayTimeArray = cursor.getString(index);
            }
            index = cursor.getColumnIndex("chunkDowngradeRetry");
            if (index != -1) {
                this.chunkDowngradeRetry = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("backUpUrlsStr");
            if (index != -1) {
                String backUpUrlsStr = cursor.getString(index);
                // getStatus reads the status column loaded above, so that read must stay before
                // this block; tasks with status -3 do not restore backup urls. Empty entries are
                // dropped, and a malformed array leaves backUpUrls null while backUpUrlsStr keeps
                // the raw text.
                if (!TextUtils.isEmpty(backUpUrlsStr) && getStatus() != -3) {
                    this.backUpUrlsStr = backUpUrlsStr;
                    try {
                        JSONArray jsonArray = new JSONArray(backUpUrlsStr);
                        if (jsonArray.length() > 0) {
                            List<String> urls = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String url = jsonArray.optString(i);
                                if (!TextUtils.isEmpty(url)) {
                                    urls.add(url);
                                }
                            }
                            backUpUrls = urls;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            index = cursor.getColumnIndex("backUpUrlRetryCount");
            if (index != -1) {
                this.backUpUrlRetryCount = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("realDownloadTime");
            if (index != -1) {
                this.realDownloadTime = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("retryScheduleMinutes");
            if (index != -1) {
                this.retryScheduleMinutes = cursor.getInt(index);
            }
            index = cursor.getColumnIndex("independentProcess");
            if (index != -1) {
                this.independentProcess = cursor.getInt(index) == 1;
            }
            index = cursor.getColumnIndex("auxiliaryJsonobjectString");
            if (index != -1) {
                // Kept as text here; parseMonitorSettings parses it through ensureSettingsJson at
                // the end.
                this.auxiliaryJson = cursor.getString(index);
            }
            index = cursor.getColumnIndex("iconUrl");
            if (index != -1) {
                this.iconUrl = cursor.getString(index);
            }
            index = cursor.getColumnIndex("appVersionCode");
            if (index != -1) {
                this.appVersionCode = cursor.getInt(index);
            }

            index = cursor.getColumnIndex("taskId");
            if (index != -1) {
                this.taskId = cursor.getString(index);
            }

            parseMonitorSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseMonitorSettings() {
        // Rebuilds the monitor fields from settingsJson. An absent need_sdk_monitor reads as false
        // and an absent monitor_scene as "", while a missing or empty status array leaves
        // extraMonitorStatus unchanged.
        ensureSettingsJson();
        this.needSdkMonitor = settingsJson.optBoolean("need_sdk_monitor", false);
        this.monitorScene = settingsJson.optString("monitor_scene", "");
        JSONArray jsonArray = this.settingsJson.optJSONArray("extra_monitor_status");
        if (jsonArray != null && jsonArray.length() > 0) {
            extraMonitorStatus = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                extraMonitorStatus[i] = jsonArray.optInt(i);
            }
        }
    }

    public ConcurrentHashMap<String, Object> getExtras() {
        // Double-checked creation under the instance lock, the same lock ensureSettingsJson uses.
        if (extras == null) {
            synchronized (this) {
                if (extras == null) {
                    extras = new ConcurrentHashMap<>();
                }
            }
        }
        return extras;
    }

    public final String getAuxiliaryJson() {
        // A non-null value is returned as is: before parsing it is the source text, and after
        // parsing it stays current because every write to settingsJson nulls it. Otherwise the
        // object is serialized under its lock and the text is cached.
        if (auxiliaryJson != null) {
            return auxiliaryJson;
        }
        ensureSettingsJson();
        synchronized (settingsJson) {
            auxiliaryJson = settingsJson.toString();
            return auxiliaryJson;
        }
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };


}

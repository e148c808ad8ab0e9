/*
 * Process-wide singleton that holds the current TNC config and the counters that
 * HostMappingInterceptor updates. scheduleUpdate posts at most one pending message to a
 * main-thread Handler. The handler rate-limits non-forced updates by updateInterval and then asks
 * TncService for a new config. handleTncProbe compares a server-sent cmd@version header with the
 * last version seen, stores newer ones and, for command 10000, schedules a forced update.
 */
package network.tnc;

import jsbridge.core.CrashUtils;
import lib.net.stack.core.tnc.log.TncLogger;
import app.util.text.StringFormatHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TncManager {
    public static TncManager sInstance = null;
    public Context mContext = null;
    public TncSettings mSettings = null;
    public boolean mInitialized = false;
    public TncService mService = null;
    public TncResponse mCurrentResponse;
    public long mLastUpdateTime = 0;
    public boolean mUpdating = false;

    public int mProbeCmd = 0;
    /**
     * A server probe version must be greater than this starting value to be accepted.
     */
    public long mProbeVersion = 19700101000L;
    public int mErrorCount = 0;
    public HashMap<String, Integer> mErrorPaths = new HashMap<>();
    public HashMap<String, Integer> mErrorHosts = new HashMap<>();
    public int mFailCount = 0;
    public HashMap<String, Integer> mFailPaths = new HashMap<>();
    public HashMap<String, Integer> mFailHosts = new HashMap<>();
    public boolean tncEnabled = true;
    /**
     * Failure counts keyed by mapped target host; a count of 3 or more disables that mapping in
     * the interceptor.
     */
    public Map<String, Integer> hostFailCount = new HashMap<>();

    public static synchronized TncManager getInstance() {
        if (sInstance == null) {
            sInstance = new TncManager();
        }

        return sInstance;
    }

    /**
     * Starts host mapping: the config is fetched by TncService, on the first request through
     * HostMappingInterceptor. Later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (mInitialized) {
            return;
        }
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // own context.
        mContext = context.getApplicationContext();
        mService = TncService.getInstance(mContext);
        mInitialized = true;
    }

    public TncConfig getConfig() {
        // This is null until mCurrentResponse is set, and until then the mapping, counting and
        // update paths do nothing.
        return mCurrentResponse != null ? mCurrentResponse.config : null;
    }

    public final void handleTncProbe(Response response, String host) {
        if (!tncEnabled) {
            return;
        }
        String value = response.headers().get("tnc-cmd");
        if (value == null) {
            value = "";
        }
        if (TextUtils.isEmpty(value)) {
            TncLogger.log("TNCManager", "handleTncProbe, no probeProto, " + host);
            return;
        }

        // A header that doesn't split into exactly two parts, such as "10000" or "1@2@3", is
        // logged and ignored.
        String[] parts = value.split("@");
        if (parts == null || parts.length != 2) {
            TncLogger.log("TNCManager", "handleTncProbe, probeProto err, " + host);
            return;
        }

        int cmd = 0;
        long version = 0;
        // If either part fails to parse, version stays 0, which the check below always rejects.
        try {
            cmd = Integer.parseInt(parts[0]);
            version = Long.parseLong(parts[1]);
        } catch (Throwable e) {
            e.printStackTrace();
            TncLogger.log("TNCManager", "handleTncProbe, probeProto except, " + host);
        }

        TncLogger.log("TNCManager", StringFormatHelper.newBuilder("handleTncProbe, local: ").append(mProbeCmd)
                .append("@").append(mProbeVersion).append(" svr: ").append(cmd).append("@")
                .append(version).append(" ").append(host).toString());

        // Only strictly newer versions are applied, so the same header repeated on many responses
        // acts once.
        if (version <= mProbeVersion) {
            // svr version is old
            return;
        }
        mProbeCmd = cmd;
        mProbeVersion = version;

        mContext.getSharedPreferences("ttnet_tnc_config", Context.MODE_PRIVATE).edit().putInt("tnc_probe_cmd", cmd)
                .putLong("tnc_probe_version", version)
                .apply();

        // Command 10000 schedules a forced update after a random whole number of seconds; with
        // updateRandom 120 the delay ranges from 0 to 119000 ms.
        if (mProbeCmd == 10000) {
            TncConfig config = getConfig();
            if (config == null) {
                return;
            }
            long delay = 0;
            Random random = new Random(System.currentTimeMillis());
            if (config.updateRandom > 0) {
                delay = random.nextInt(config.updateRandom) * 1000L;
            }
            TncLogger.log("TNCManager", "handleTncProbe, updateConfig delay: " + delay + " " + host);
            scheduleUpdate(true, delay);
        }
    }

    public Map<String, String> getHostMap() {
        TncConfig config = getConfig();
        return config != null ? config.hostMap : null;
    }

    public final void countHostFailure(String h) {
        if (TextUtils.isEmpty(h)) {
            return;
        }
        Map<String, String> maps = getHostMap();
        // Only hosts that are mapping targets are counted, so failures on unmapped hosts never
        // block a mapping.
        if (maps == null || !maps.containsValue(h)) {
            return;
        }

        if (hostFailCount.get(h) == null) {
            hostFailCount.put(h, 1);
        } else {
            int count = hostFailCount.get(h);
            hostFailCount.put(h, count + 1);
        }
    }

    public final void resetControlState() {
        TncLogger.log("TNCManager", "resetTNCControlState");
        mErrorCount = 0;
        mErrorPaths.clear();
        mErrorHosts.clear();
        mFailCount = 0;
        mFailPaths.clear();
        mFailHosts.clear();
    }

    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    boolean force = (msg.arg1 == 0) ? false : true;
                    TncConfig config = TncManager.this.getConfig();
                    if (null == config) {
                        return;
                    }
                    TncLogger.log("TNCManager", "doUpdateRemote, " + force);
                    long now = SystemClock.elapsedRealtime();
                    // A non-forced update within updateInterval of the last one is dropped; with
                    // 900 s, a call 600000 ms after the last is skipped.
                    if (!force && ((mLastUpdateTime + config.updateInterval * 1000L) > now)) {
                        TncLogger.log("TNCManager", "doUpdateRemote, time limit");
                        return;
                    }
                    // The time is stored before the request is made, so an update that fails still
                    // starts a new interval.
                    mLastUpdateTime = now;
                    TncService.getInstance(mContext).requestUpdate(CrashUtils.isNetworkAvailable(mContext));
                    break;
            }
        }
    };

    public final void scheduleUpdate(boolean force, long delay) {
        // While a message is pending, new calls are dropped, including a forced call that arrives
        // after a pending non-forced one.
        if (mHandler.hasMessages(10000)) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = 10000;
        msg.arg1 = (force ? 1 : 0);

        if (delay > 0) {
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    public final String resolveHostIp(Request request) {
        // Returns an empty string when the URL is null or the lookup throws.
        String hostIp = "";

        HttpUrl url = request.url();
        if (url != null) {
            url.url();
            try {
                InetAddress ad = InetAddress.getByName(request.url().url().getHost());
                hostIp = ad.getHostAddress();
            } catch (Exception e) {
            }
        }

        return hostIp;
    }
}

package network.tnc;

import lib.net.stack.core.tnc.log.TncLogger;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the TNC config (a TncResponse, as JSON) from the config server and hands it to
 * TncManager. A fetch is due while TncManager has no config and after requestUpdate; the sends
 * that HostMappingInterceptor makes on each request do nothing otherwise.
 */
public class TncService {
    private static TncService sInstance;
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /** HostMappingInterceptor fetches with sendAsync when set, else with sendSync. */
    public boolean asyncMode;
    private volatile boolean mUpdateRequested;

    public static synchronized TncService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TncService();
        }
        return sInstance;
    }

    public void sendAsync() {
        if (isDue()) {
            sExecutor.execute(new UpdateTask(this));
        }
    }

    public synchronized void sendSync() {
        if (!isDue()) {
            return;
        }
        mUpdateRequested = false;
        // The config server's base URL; the system property tnc.config.url points it elsewhere.
        String url = System.getProperty("tnc.config.url", "http://tnc-config.example") + "/get_domains/v4";
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            TncManager.getInstance().mCurrentResponse = new Gson().fromJson(response.body().string(), TncResponse.class);
            TncLogger.log("TNCManager", "config: " + TncManager.getInstance().getConfig());
        } catch (Exception e) {
            // Fetched again on the next send.
            mUpdateRequested = true;
            TncLogger.log("TNCManager", "config fetch failed: " + e);
        }
    }

    /**
     * Fetches the config now, or on the next request when the network is down.
     */
    public void requestUpdate(boolean networkAvailable) {
        mUpdateRequested = true;
        if (networkAvailable) {
            sendAsync();
        }
    }

    private boolean isDue() {
        return mUpdateRequested || TncManager.getInstance().getConfig() == null;
    }
}

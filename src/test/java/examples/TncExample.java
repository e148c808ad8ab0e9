package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.tnc.HostMappingInterceptor;
import network.tnc.HostNameServer;
import network.tnc.TncManager;
import network.tnc.TncResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tnc.TncConfigServer;

/**
 * The caller's part of the host mapping (network/tnc): an OkHttp client carrying
 * HostMappingInterceptor, over the config from the stand-in config server, which maps host
 * "localhost" to "127.0.0.1"; both names reach one server on 127.0.0.1 that answers with the name
 * it was asked under. Run with {@code mvn -B test -Dtest=TncExample}. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class TncExample {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Test
    public void run() throws Exception {
        System.setProperty("tnc.config.url", TncConfigServer.start());
        TncManager manager = TncManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HostMappingInterceptor()).build();
        try (HostNameServer hosts = new HostNameServer()) {
            String a = "http://localhost:" + hosts.port;
            // The first request fetches the config, then goes to the mapped host.
            get(client, a + "/hello");
            System.out.println("host map: " + manager.getHostMap());
            get(client, a + "/ies/speed");
            System.out.println("127.0.0.1 goes down:");
            hosts.down.add("127.0.0.1");
            for (int i = 0; i < 4; i++) {
                get(client, a + "/hello");
            }
            TncResponse before = manager.mCurrentResponse;
            get(client, a + "/hello?tnc-cmd=10000@20250101000");
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ttnet_tnc_config", 0);
            System.out.println("stored probe: " + prefs.getAll());
            // Command 10000 schedules a forced update within updateRandom seconds on the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(manager.getConfig().updateRandom));
            for (int i = 0; i < 100 && manager.mCurrentResponse == before; i++) {
                Thread.sleep(50);
            }
            System.out.println("config fetched again: " + (manager.mCurrentResponse != before));
        }
    }

    /** Sends a GET off the main thread, as Android wants network calls, and prints the answer. */
    private void get(OkHttpClient client, String url) throws Exception {
        String answer = worker.submit(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.code() + " from " + response.body().string();
            }
        }).get();
        System.out.println("GET " + url + " -> " + answer);
    }
}

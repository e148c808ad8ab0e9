package network.tnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tnc.TncConfigServer;

@RunWith(RobolectricTestRunner.class)
public class HostMappingInterceptorTest {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * addInterceptor makes it an application interceptor, which OkHttp runs once per call, before
     * its own retries and redirects.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HostMappingInterceptor()).build();
    private TncManager manager;
    private HostNameServer hosts;
    private String a;

    @Before
    public void setUp() throws Exception {
        System.setProperty("tnc.config.url", TncConfigServer.start());
        // Dropping the singleton gives each test a manager with no failure counts or scheduled
        // messages left from the test before.
        TncManager.sInstance = null;
        manager = TncManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        hosts = new HostNameServer();
        a = "http://localhost:" + hosts.port;
    }

    @After
    public void tearDown() {
        hosts.close();
    }

    @Test
    public void mappedHostGoesToItsTargetExceptOnExemptPaths() throws Exception {
        assertEquals("200 127.0.0.1", get(a + "/hello"));
        // The /ies/speed path is exempt, so that request reaches localhost as written.
        assertEquals("200 localhost", get(a + "/ies/speed"));
    }

    @Test
    public void targetFailingThreeTimesInARowIsBypassed() throws Exception {
        get(a + "/hello");
        hosts.down.add("127.0.0.1");
        get(a + "/hello");
        get(a + "/hello");
        hosts.down.clear();
        // A success resets the target's failures.
        assertEquals("200 127.0.0.1", get(a + "/hello"));
        // After the reset three 503s in a row are needed; the fourth request skips the mapping and
        // reaches localhost, which is not down.
        hosts.down.add("127.0.0.1");
        for (int i = 0; i < 3; i++) {
            assertEquals("503 127.0.0.1", get(a + "/hello"));
        }
        assertEquals("200 localhost", get(a + "/hello"));
    }

    @Test
    public void tenFailingResponsesOrErrorsScheduleAnUpdate() throws Exception {
        get(a + "/hello");
        // With both names down every response is 503, whether mapped or bypassed; after the first
        // success, nine failures schedule nothing and the tenth schedules message 10000 and sets
        // the fail count back to 0.
        hosts.down.add("127.0.0.1");
        hosts.down.add("localhost");
        for (int i = 0; i < 9; i++) {
            get(a + "/hello");
        }
        assertFalse(manager.mHandler.hasMessages(10000));
        get(a + "/hello");
        assertTrue(manager.mHandler.hasMessages(10000));
        assertEquals(0, manager.mFailCount);

        // Running the scheduled update empties the handler, so the loop below can check that no
        // message is waiting before each error.
        shadowOf(Looper.getMainLooper()).idle();
        // With the server closed each call fails with an IOException instead of a response; ten
        // such errors schedule the update and set the error count back to 0.
        hosts.close();
        for (int i = 0; i < 10; i++) {
            assertFalse(manager.mHandler.hasMessages(10000));
            try {
                get(a + "/hello");
                fail();
            } catch (ExecutionException e) {
                assertTrue(e.getCause() instanceof IOException);
            }
        }
        assertTrue(manager.mHandler.hasMessages(10000));
        assertEquals(0, manager.mErrorCount);
    }

    @Test
    public void aRequestThatTimesOutFailsWithoutBeingSentAgain() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // It never answers.
        slow.createContext("/", exchange -> requests.incrementAndGet());
        slow.start();
        // newBuilder keeps the interceptor of the shared client, and the 200 ms read timeout makes
        // the call fail quickly.
        OkHttpClient impatient = client.newBuilder().readTimeout(Duration.ofMillis(200)).build();
        Request request = new Request.Builder().url("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow").build();
        try {
            worker.submit(() -> impatient.newCall(request).execute()).get();
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof SocketTimeoutException);
        } finally {
            slow.stop(0);
        }
        // The server counted one request, so the call was not sent again after it timed out.
        assertEquals(1, requests.get());
    }

    @Test
    public void probeHeaderIsStoredAndCmd10000FetchesTheConfigAgain() throws Exception {
        get(a + "/hello");
        TncResponse before = manager.mCurrentResponse;
        get(a + "/hello?tnc-cmd=10000@20250101000");
        // HostNameServer sends the query back as the tnc-cmd header, and its command and version
        // are stored under these keys in ttnet_tnc_config.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ttnet_tnc_config", 0);
        assertEquals(10000, prefs.getInt("tnc_probe_cmd", 0));
        assertEquals(20250101000L, prefs.getLong("tnc_probe_version", 0));

        // Advancing the main looper by updateRandom seconds lets the update from command 10000
        // run; its fetch ends on another thread, so the loop waits up to 100 times 50 ms, five
        // seconds, for the response object to change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(manager.getConfig().updateRandom));
        for (int i = 0; i < 100 && manager.mCurrentResponse == before; i++) {
            Thread.sleep(50);
        }
        assertNotSame(before, manager.mCurrentResponse);
    }

    /** Sends a GET off the main thread, where the interceptor has TncService fetch the config. */
    private String get(String url) throws Exception {
        // get() blocks until the call ends; an exception thrown by the call reaches the test as an
        // ExecutionException whose cause is that exception, which the error test checks.
        return worker.submit(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.code() + " " + response.body().string();
            }
        }).get();
    }
}

/*
 * Calls each device-info handler the way native code reaches it: the handler is registered with
 * Bridge under id 1, then Bridge.dispatch hands it a message name and a payload. Before each test,
 * SdkEnv's shared context points at the Robolectric application, so handlers reach its
 * preferences, resources, package manager and broadcasts. Collector and Recorder are
 * per-application singletons that outlive a single test, so the tests that use them first empty
 * them and then record their own values.
 */
package app.device.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each handler as the native side calls it: registered with the Bridge, then called.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHandlersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Handlers take their context from this shared singleton field, so it must be set before
        // the first dispatch.
        SdkEnv.instance.context = app;
    }

    /**
     * Re-registers id 1 on every call, so the dispatch that follows goes to the handler just
     * passed; msgName and payload reach the handler unchanged, and its return value is the result.
     */
    private static Object call(Bridge.Handler handler, String msgName, Object payload) throws Exception {
        Bridge.register(1, handler);
        return Bridge.dispatch(1, 5, msgName, payload);
    }

    @Test
    public void broadcastCarriesTheExtrasToAReceiverInTheApp() throws Exception {
        List<Intent> received = new ArrayList<>();
        // The receiver must be registered before the broadcast is sent; RECEIVER_NOT_EXPORTED
        // still lets it hear broadcasts from its own app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("test.INFO"), Context.RECEIVER_NOT_EXPORTED);
        // The message name becomes the intent action, and the payload is a flat array of
        // alternating keys and values: {"a","1","b","2"} becomes extras a=1 and b=2.
        call(new BroadcastSender(), "test.INFO", new String[]{"a", "1", "b", "2"});
        // Delivery is posted to the main looper; without idling it, received would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("1", received.get(0).getStringExtra("a"));
        assertEquals("2", received.get(0).getStringExtra("b"));
    }

    @Test
    public void readerReadsTheNamedPreferencesAndWriterStopsAtTheHiddenDelimiter() throws Exception {
        // commit writes synchronously, so the reader sees "v1". For the reader, msgName names the
        // preferences file and payload names the key.
        app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("key", "v1").commit();
        assertEquals("v1", call(new PreferenceReader(), "info", "key"));
        // The file/key delimiter is a hidden string that is not decoded: the writer writes nothing.
        assertThrows(NullPointerException.class, () -> call(new PreferenceWriter(), "info", "v2"));
        // The value is still "v1", so the failed write changed nothing.
        assertEquals("v1", call(new PreferenceReader(), "info", "key"));
    }

    @Test
    public void dnsInfoIsAnEmptyArrayWithoutTheHiddenServiceName() throws Exception {
        // Both arguments are null, and the answer is the JSON text of an empty array.
        assertEquals("[]", call(new DnsInfoProvider(), null, null));
    }

    @Test
    public void localeGivesLanguageThenCountry() throws Exception {
        Locale locale = app.getResources().getConfiguration().locale;
        String result = (String) call(new LocaleProvider(), null, null);
        // The result is passed as the failure message so a mismatch shows it; only the prefix and
        // the suffix are checked, which leaves any separator open.
        assertTrue(result, result.startsWith(locale.getLanguage()) && result.endsWith(locale.getCountry()));
    }

    @Test
    public void signatureIsTheFirstSigningCertificate() throws Exception {
        byte[] first = {1, 2, 3};
        // Two signatures are set so that returning the first one is distinguishable from returning
        // any other.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(first), new Signature(new byte[]{4})};
        assertArrayEquals(first, (byte[]) call(new SignatureProvider(), null, null));
    }

    @Test
    public void collectorTasksCountDescribeAndFlush() throws Exception {
        Collector collector = Collector.get(app);
        // Flushing first discards records from earlier tests, so the counts below start from zero.
        collector.flush();
        collector.record("x");
        collector.record("y");
        // CountTask returns the number of records, DetailsTask returns them as a JSON array
        // string, and ServiceQueryTask returns them as a List.
        assertEquals(2, call(new CountTask(), null, null));
        assertEquals("[\"x\",\"y\"]", call(new DetailsTask(), null, null));
        assertEquals(Arrays.asList("x", "y"), call(new ServiceQueryTask(), null, null));
        // Only a change is checked here: the state string read before the flush must differ from
        // the one read after it.
        String before = (String) call(new StateQueryTask(), null, null);
        call(new FlushTask(), null, null);
        assertEquals(0, call(new CountTask(), null, null));
        assertNotEquals(before, call(new StateQueryTask(), null, null));
    }

    @Test
    public void queueKeepsTheNewestFiftyOnceAboveAHundred() throws Exception {
        Recorder recorder = Recorder.get(app);
        // The batch queue belongs to a singleton, so it is emptied before counting.
        recorder.batches.clear();
        for (int i = 1; i <= 101; i++) {
            recorder.record(i);
            // Each loop records one value and then flushes, so each flush queues a batch holding
            // only that value. After 100 batches nothing has been dropped; the 101st takes the
            // queue above 100, and only the newest 50 are kept, which are the batches for values
            // 52 through 101.
            call(new QueueFlushTask(), null, null);
            if (i == 100) assertEquals(100, recorder.batches.size());
        }
        assertEquals(50, recorder.batches.size());
        assertEquals(52, recorder.batches.get(0).getInt(0));
        assertEquals(101, recorder.batches.get(49).getInt(0));
        // Nothing recorded: no batch is queued.
        call(new QueueFlushTask(), null, null);
        assertEquals(50, recorder.batches.size());
    }
}

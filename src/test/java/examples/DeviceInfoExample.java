package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import app.device.info.BroadcastSender;
import app.device.info.Bridge;
import app.device.info.Collector;
import app.device.info.CountTask;
import app.device.info.DetailsTask;
import app.device.info.DnsInfoProvider;
import app.device.info.FlushTask;
import app.device.info.LocaleProvider;
import app.device.info.PreferenceReader;
import app.device.info.PreferenceWriter;
import app.device.info.QueueFlushTask;
import app.device.info.Recorder;
import app.device.info.ReporterState;
import app.device.info.SdkEnv;
import app.device.info.ServiceQueryTask;
import app.device.info.SignatureProvider;
import app.device.info.StateQueryTask;
import app.device.info.TokenReporter;
import jsbridge.proxy.ForwardingTransport;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device-info callbacks as their native library uses them: it sets the context, registers the
 * handlers with the Bridge stand-in by class index, calls each, and takes TokenReporter's calls
 * (through ForwardingTransport). Prints what came back. An example, not a test:
 * `mvn -B test -Dtest=DeviceInfoExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExample {
    static final int BROADCAST = 0, PREFS_READ = 1, PREFS_WRITE = 2, DNS = 3, LOCALE = 4, SIGNATURE = 5,
            COUNT = 6, DETAILS = 7, SERVICE = 8, STATE = 9, FLUSH = 10, QUEUE_FLUSH = 11;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The native side's init: the context, then each handler under its class index.
        SdkEnv.instance.context = app;
        Bridge.register(BROADCAST, new BroadcastSender());
        Bridge.register(PREFS_READ, new PreferenceReader());
        Bridge.register(PREFS_WRITE, new PreferenceWriter());
        Bridge.register(DNS, new DnsInfoProvider());
        Bridge.register(LOCALE, new LocaleProvider());
        Bridge.register(SIGNATURE, new SignatureProvider());
        Bridge.register(COUNT, new CountTask());
        Bridge.register(DETAILS, new DetailsTask());
        Bridge.register(SERVICE, new ServiceQueryTask());
        Bridge.register(STATE, new StateQueryTask());
        Bridge.register(FLUSH, new FlushTask());
        Bridge.register(QUEUE_FLUSH, new QueueFlushTask());

        // A broadcast with two extras, to a receiver in the app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast received: " + intent.getAction() + " channel="
                        + intent.getStringExtra("channel") + " version=" + intent.getStringExtra("version"));
            }
        }, new IntentFilter("example.DEVICE_INFO"), Context.RECEIVER_NOT_EXPORTED);
        Bridge.dispatch(BROADCAST, 1, "example.DEVICE_INFO", new String[]{"channel", "store", "version", "3"});
        shadowOf(Looper.getMainLooper()).idle();

        // The writer splits its message into file and key at a hidden delimiter, which is not decoded.
        try {
            Bridge.dispatch(PREFS_WRITE, 1, "device_prefs", "value-1");
        } catch (Exception e) {
            System.out.println("PreferenceWriter: " + e + " (the delimiter is hidden; nothing written)");
        }
        System.out.println("PreferenceReader device_prefs/token: " + Bridge.dispatch(PREFS_READ, 1, "device_prefs", "token"));
        // What the writer would have stored past the split, read back through the reader.
        app.getSharedPreferences("device_prefs", Context.MODE_PRIVATE).edit().putString("token", "value-1").commit();
        System.out.println("PreferenceReader device_prefs/token: " + Bridge.dispatch(PREFS_READ, 1, "device_prefs", "token"));

        System.out.println("DnsInfoProvider (service name hidden): " + Bridge.dispatch(DNS, 1, null, null));
        System.out.println("LocaleProvider (separator hidden): " + Bridge.dispatch(LOCALE, 1, null, null));

        // Android's part: the app installed with its signing certificate.
        byte[] cert = "saomadog signing certificate".getBytes(StandardCharsets.UTF_8);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        byte[] signature = (byte[]) Bridge.dispatch(SIGNATURE, 1, null, null);
        System.out.println("SignatureProvider: " + signature.length + " bytes, the app's certificate: "
                + Arrays.equals(cert, signature));

        // The collector, fed by the native side.
        Collector collector = Collector.get(app);
        collector.record("boot");
        collector.record("wifi");
        collector.record("battery");
        System.out.println("CountTask: " + Bridge.dispatch(COUNT, 1, null, null));
        System.out.println("DetailsTask: " + Bridge.dispatch(DETAILS, 1, null, null));
        System.out.println("ServiceQueryTask: " + Bridge.dispatch(SERVICE, 1, null, null));
        System.out.println("StateQueryTask: " + Bridge.dispatch(STATE, 1, null, null));
        Bridge.dispatch(FLUSH, 1, null, null);
        System.out.println("after FlushTask: count " + Bridge.dispatch(COUNT, 1, null, null)
                + ", state " + Bridge.dispatch(STATE, 1, null, null));

        // The recorder holds 119 batches; QueueFlushTask appends the 120th and keeps the newest 50.
        Recorder recorder = Recorder.get(app);
        for (int i = 1; i < 120; i++) recorder.batches.add(new JSONArray().put("batch " + i));
        recorder.record("batch 120");
        Bridge.dispatch(QUEUE_FLUSH, 1, null, null);
        System.out.println("QueueFlushTask: " + recorder.batches.size() + " batches kept, "
                + recorder.batches.get(0) + " to " + recorder.batches.get(recorder.batches.size() - 1));

        // TokenReporter, handed on through ForwardingTransport; its calls reach the Bridge.
        ForwardingTransport reporter = new ForwardingTransport(new TokenReporter(new ReporterState(), app, 7));
        reporter.setToken("token-42");
        reporter.reportEvent("start");
        reporter.reportEvent("scan");
        System.out.println("TokenReporter: events at the Bridge " + Bridge.events(7)
                + ", stored id " + reporter.getStoredId());
        System.out.println("TokenReporter parseResponse: "
                + reporter.parseResponse("config", "{\"interval\":\"60\",\"mode\":\"full\"}".getBytes(StandardCharsets.UTF_8)));
    }
}

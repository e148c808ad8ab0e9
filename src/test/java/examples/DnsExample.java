package examples;

import static org.robolectric.Shadows.shadowOf;

import app.dns.DnsCache;
import app.dns.ResolveTask;
import app.dns.TrafficSampler;
import app.dns.TrafficTracker;
import app.download.EngineDriver;
import app.download.runner.WatchDog;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The caller's part of the DNS cache and traffic sampler (app/dns), after the engine's init:
 * resolves localhost and the machine's own name through the cache (a lookup, an answer from the
 * cache, a lookup again once the entry is past its expiry), a name that does not resolve, then
 * samples received bytes for three seconds. Run with {@code mvn -B test -Dtest=DnsExample}. An
 * example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsExample {
    private final DnsCache cache = DnsCache.InstanceHolder.instance;

    @Test
    public void run() throws Exception {
        new EngineDriver();
        for (String host : new String[] {"localhost", InetAddress.getLocalHost().getHostName()}) {
            String url = "http://" + host + ":8080/file.apk";
            resolve(url, "");
            resolve(url, " again");
            // Eleven minutes pass for this entry: dns_expire_min is 10 by default.
            cache.cache.get(host).timestamp -= 11 * 60 * 1000L;
            resolve(url, " 11 minutes later");
        }
        resolve("http://no-such-host.invalid/file.apk", "");

        TrafficSampler sampler = TrafficSampler.getInstance();
        TrafficTracker tracker = TrafficTracker.TrackerHolder.INSTANCE;
        int kept = tracker.getSamples().size();
        int received = 0;
        ShadowTrafficStats.setMobileRxBytes(received);
        sampler.startSampling();
        // The first tick, at once, takes the baseline.
        shadowOf(WatchDog.LooperHolder.looper).idle();
        for (int second = 1; second <= 3; second++) {
            received += second * 1000;
            ShadowTrafficStats.setMobileRxBytes(received);
            shadowOf(WatchDog.LooperHolder.looper).idleFor(Duration.ofSeconds(1));
        }
        sampler.stopSampling();
        System.out.println("samples while receiving: " + tracker.getSamples().subList(kept, tracker.getSamples().size()));
        kept = tracker.getSamples().size();
        ShadowTrafficStats.setMobileRxBytes(received + 5000);
        shadowOf(WatchDog.LooperHolder.looper).idleFor(Duration.ofSeconds(3));
        System.out.println("samples after stop: " + (tracker.getSamples().size() - kept));
    }

    /** Runs a ResolveTask for url with a 2 s time-out and prints what its callback got. */
    private void resolve(String url, String when) {
        String host = url.split("/")[2].split(":")[0];
        DnsCache.Entry entry = cache.cache.get(host);
        List<InetAddress> cached = entry == null ? null : entry.addresses;
        List<List<InetAddress>> results = new ArrayList<>();
        new ResolveTask(cache, url, new DnsCache.ResolveCallback() {
            @Override
            public void onDnsResult(String u, List<InetAddress> addresses) {
                results.add(addresses);
            }
        }, 2000).run();
        List<InetAddress> result = results.get(0);
        String source = result == null ? "no addresses" : result == cached ? "from the cache" : "looked up";
        System.out.println(host + when + ": " + source + " " + (result == null ? "" : result));
    }
}

/*
 * Tests DnsCache through ResolveTask. The task takes the host from a URL, looks it up, reports the
 * addresses (or null) through a ResolveCallback, and stores successful lookups in the cache map
 * keyed by bare host name. Each entry carries a timestamp, and the tests make an entry stale by
 * subtracting from it instead of waiting. The cache is a process-wide instance, so each test
 * empties its map while holding the map's own monitor.
 */
package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.download.response.DownloadComponentManager;
import app.download.sdk.core.downloader.component.SystemDnsResolver;
import app.download.runner.WatchDog;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DnsCacheTest {
    private final DnsCache cache = DnsCache.InstanceHolder.instance;
    private final List<List<InetAddress>> results = new ArrayList<>();

    @Before
    public void clear() {
        synchronized (cache.cache) {
            cache.cache.clear();
        }
    }

    /**
     * Runs the task on the test thread with a 1000 ms time-out and requires exactly one callback,
     * whose address list (null on failure) it returns.
     */
    private List<InetAddress> resolve(String url) {
        results.clear();
        new ResolveTask(cache, url, new DnsCache.ResolveCallback() {
            @Override
            public void onDnsResult(String u, List<InetAddress> addresses) {
                results.add(addresses);
            }
        }, 1000).run();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void resolvesThroughTheCacheUntilTheEntryExpires() {
        List<InetAddress> first = resolve("http://localhost:8080/a.apk");
        assertTrue(first.get(0).isLoopbackAddress());
        // The port and the path are ignored and the key is just "localhost", so the second URL
        // gets the very same list instance back.
        assertSame(first, cache.cache.get("localhost").addresses);
        assertSame(first, resolve("http://localhost/b.apk"));

        // An entry aged by 11 minutes counts as expired, so this lookup runs again and replaces
        // the cached list.
        cache.cache.get("localhost").timestamp -= 11 * 60 * 1000L;
        List<InetAddress> again = resolve("http://localhost/a.apk");
        assertNotSame(first, again);
        assertSame(again, cache.cache.get("localhost").addresses);

        // A failed lookup with no earlier entry answers null and caches nothing.
        assertNull(resolve("http://no-such-host.invalid/a.apk"));
        assertFalse(cache.cache.containsKey("no-such-host.invalid"));
        // The time-out notifier was cancelled once the lookup ended.
        shadowOf(WatchDog.LooperHolder.looper).idleFor(Duration.ofSeconds(2));
        assertEquals(1, results.size());
    }

    @Test
    public void aFailedLookupAnswersWithTheExpiredEntry() {
        List<InetAddress> stale = Collections.singletonList(InetAddress.getLoopbackAddress());
        cache.updateEntry("no-such-host.invalid", stale);
        // The stale entry is made expired, yet the failed lookup returns it instead of null.
        cache.cache.get("no-such-host.invalid").timestamp -= 11 * 60 * 1000L;
        assertSame(stale, resolve("http://no-such-host.invalid/a.apk"));
    }

    @Test
    public void keepsSixteenHosts() {
        // Inserts 17 hosts (0 through 16); the cache keeps 16 and drops host0, the first one
        // inserted.
        for (int i = 0; i <= 16; i++) {
            cache.updateEntry("host" + i, Collections.emptyList());
        }
        assertEquals(16, cache.cache.size());
        assertFalse(cache.cache.containsKey("host0"));
    }

    @Test
    public void readsTheExpiryFromTheGlobalSettingsAndLooksUpWithTheSystemResolver() throws Exception {
        // Clearing the resolver makes the manager create one, which turns out to be a
        // SystemDnsResolver.
        DownloadComponentManager.dnsResolver = null;
        // With dns_expire_min set to 1, entries expire after one minute, so aging an entry by 2
        // minutes forces a new lookup.
        JSONObject settings = new JSONObject().put("dns_expire_min", 1);
        DownloadComponentManager.settingsProvider = () -> settings;
        try {
            List<InetAddress> first = resolve("http://localhost/a.apk");
            cache.cache.get("localhost").timestamp -= 2 * 60 * 1000L;
            assertNotSame(first, resolve("http://localhost/a.apk"));
            assertTrue(DownloadComponentManager.dnsResolver instanceof SystemDnsResolver);
        } finally {
            // Resets the global provider so other tests see the default expiry.
            DownloadComponentManager.settingsProvider = null;
        }
    }
}

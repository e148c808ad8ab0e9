/*
 * Keeps the last resolved addresses for each host, with the wall-clock time they were stored, in
 * an LRU cache, along with one Handler on the cache thread's looper and one on the shared callback
 * looper; the single instance lives in InstanceHolder.
 */
package app.dns;

import app.download.adapter.LruCache;
import app.download.sdk.core.downloader.component.CacheThreadHolder;
import app.download.runner.WatchDog.LooperHolder;

import android.os.Handler;

import java.net.InetAddress;
import java.util.List;

/**
 * DNS 缓存器
 *
 */
public class DnsCache {

    public interface ResolveCallback extends DnsCallback {
    }

    public final LruCache<String, Entry> cache;
    public final Handler workerHandler;
    public final Handler callbackHandler;

    private DnsCache() {
        this.cache = new LruCache<>(4, 16, false);
        this.workerHandler = new Handler(CacheThreadHolder.thread.getLooper());
        this.callbackHandler = new Handler(LooperHolder.looper);
    }

    /**
     * Locks on the cache map, as readers do, so the lookup and the put of a new Entry cannot race.
     * An existing Entry is changed in place, so anyone holding that object sees the new addresses
     * and timestamp.
     */
    public final void updateEntry(String host, List<InetAddress> list) {
        synchronized (this.cache) {
            Entry entry = this.cache.get(host);
            if (entry == null) {
                entry = new Entry();
                this.cache.put(host, entry);
            }
            entry.addresses = list;
            entry.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * DNS 条目
     *
     */
    public static class Entry {
        public List<InetAddress> addresses;
        public long timestamp;
    }

    public static class InstanceHolder {
        public static final DnsCache instance = new DnsCache();
    }
}

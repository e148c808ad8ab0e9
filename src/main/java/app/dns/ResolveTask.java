/*
 * Resolves the host of one URL for one listener. A cached entry younger than dns_expire_min
 * minutes is returned at once. Otherwise a ResultNotifier is posted with a delay of timeoutMs as a
 * fallback, and the system lookup runs. A non-empty result is stored in DnsCache, and the pending
 * notifier is removed before the result is reported. Failures inside the lookup leave the result
 * null, and any other throwable is swallowed.
 */
package app.dns;

import app.download.response.DownloadComponentManager;
import app.download.sdk.core.downloader.component.SystemDnsResolver;
import app.download.settings.DownloadSettings;

import android.content.Context;
import android.net.Uri;

import java.net.InetAddress;
import java.util.List;
import java.util.Objects;

import okhttp3.Dns;

/**
 * 解析任务
 *
 */
public class ResolveTask implements Runnable {

    public ResolveTask(DnsCache cache, String url, DnsCallback listener, long timeoutMs) {
        this.cache = cache;
        this.url = url;
        this.listener = listener;
        this.timeoutMs = timeoutMs;
    }

    public final DnsCache cache;
    public final String url;
    public final DnsCallback listener;
    public final long timeoutMs;

    @Override
    public void run() {
        try {
            String host = Uri.parse(this.url).getHost();
            DnsCache.Entry entry;
            // This is the same lock that DnsCache.updateEntry takes, so the read never sees a
            // half-inserted entry.
            synchronized (this.cache.cache) {
                entry = this.cache.cache.get(host);
            }

            if (null != entry) {
                // 缓存过期时间
                int expireMin = DownloadSettings.DEFAULT.getInt("dns_expire_min", 10);
                long elapsed = System.currentTimeMillis() - entry.timestamp;
                // With the default of 10, the limit is 600000 ms. An entry 540000 ms old is served
                // without a lookup, and the listener is called on the thread running this task.
                if (elapsed < expireMin * 60 * 1000) {
                    if (null != this.listener) {
                        // 可以直接使用
                        this.listener.onDnsResult(this.url, entry.addresses);
                    }
                    return;
                }
            }

            // 延时回调
            ResultNotifier notifier = new ResultNotifier(this.cache, this.listener, this.url, entry);
            // If the lookup takes longer than timeoutMs, the notifier reports the cached entry's
            // addresses, or null when no entry existed, on the callback looper.
            this.cache.callbackHandler.postDelayed(notifier, timeoutMs);

            if (1 == DownloadSettings.DEFAULT.getInt("use_host_dns", 1)) {
                Context context = DownloadComponentManager.appContext;
            }

            List<InetAddress> addresses = null;
            // Double-checked creation of the shared resolver under the DownloadComponentManager
            // class lock, so only one instance is installed.
            if (DownloadComponentManager.dnsResolver == null) {
                synchronized (DownloadComponentManager.class) {
                    if (DownloadComponentManager.dnsResolver == null) {
                        DownloadComponentManager.dnsResolver = new SystemDnsResolver();
                    }
                }
            }
            DnsResolver resolver = DownloadComponentManager.dnsResolver;
            try {
                Objects.requireNonNull((SystemDnsResolver) resolver);
                // Any failure, such as an unknown host, is caught here and leaves addresses null.
                addresses = Dns.SYSTEM.lookup(host);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // A null or empty lookup result never overwrites the cache. The listener then gets the
            // older entry's addresses, even if they have expired, or null when there is no entry.
            if (null != addresses && !addresses.isEmpty()) {
                // 更新缓存
                this.cache.updateEntry(host, addresses);
            } else {
                if (null != entry) {
                    // 返回缓存数据
                    addresses = entry.addresses;
                }
            }

            // This only has an effect if timeoutMs has not yet elapsed and the notifier is still
            // queued.
            this.cache.callbackHandler.removeCallbacks(notifier);

            if (null != this.listener) {
                this.listener.onDnsResult(this.url, addresses);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reports a captured cache entry's addresses, or null when there was no entry, to a listener when
 * it is run as a delayed fallback.
 */
package app.dns;

import java.net.InetAddress;
import java.util.List;

/**
 * 结果通知者
 *
 */
public class ResultNotifier implements Runnable {

    public final DnsCallback listener;
    public final String url;
    public final DnsCache.Entry entry;

    public ResultNotifier(DnsCache cache, DnsCallback listener, String url, DnsCache.Entry entry) {
        this.listener = listener;
        this.url = url;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (null != this.listener) {
            // The addresses are read at run time, so an in-place DnsCache.updateEntry on this same
            // Entry is reflected.
            List<InetAddress> addresses = (null == this.entry) ? null : this.entry.addresses;
            this.listener.onDnsResult(this.url, addresses);
        }
    }
}

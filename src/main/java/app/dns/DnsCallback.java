package app.dns;

import java.net.InetAddress;
import java.util.List;

/**
 * Receives the addresses that ResolveTask finds for a url's host (null or the stale entry when none
 * are found). DnsCache.ResolveCallback is this interface; the default ignores the result, as
 * DefaultDownloadCallback does.
 */
public interface DnsCallback {
    default void onDnsResult(String url, List<InetAddress> addresses) {
    }
}

package app.download.sdk.core.downloader.component;

import app.dns.DnsResolver;

/**
 * The engine's default DnsResolver: with it, ResolveTask looks host names up through the system
 * (okhttp3.Dns.SYSTEM).
 */
public class SystemDnsResolver implements DnsResolver {
}

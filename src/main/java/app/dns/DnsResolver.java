package app.dns;

/**
 * Resolves host names for the engine (DownloadComponentManager.dnsResolver).
 */
public interface DnsResolver {
}

/*
 * Implements DnsCallback with an empty body and adds no members.
 */
package app.download.response;

import app.dns.DnsCallback;

public final class DefaultDownloadCallback implements DnsCallback {
}

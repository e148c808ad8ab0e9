/*
 * An empty interface that declares no methods.
 */
package app.download.response;

public interface DownloadFeature {
}

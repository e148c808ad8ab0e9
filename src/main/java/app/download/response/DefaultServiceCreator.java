/*
 * Empty DownloadComponentManager.HostCallback implementation; DownloadManager2's static
 * initializer installs it.
 */
package app.download.response;

public class DefaultServiceCreator implements DownloadComponentManager.HostCallback {
}

package app.download.config;

/**
 * A collaborator that the host may hand to DownloadGlobals; nothing calls it yet.
 */
public interface ContentLengthCallback {
}

package sdk.download.ad.api.core.model;

import app.download.model.DownloadConfig;

/**
 * The download controller of an ad registered without one: every value at its default.
 */
public class NoopController extends DownloadConfig {
}

package sdk.download.ad.api.core.model;

import app.download.model.AppDetails;

/**
 * The event config of an ad registered without one: every value at its default.
 */
public class NoopEventConfig extends AppDetails {
}

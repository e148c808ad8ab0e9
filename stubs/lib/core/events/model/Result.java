// Stand-in for the ad SDK's event result (lib.core.events.model), which no registry serves: the
// empty result that app.util.text.AdSdkStringHelper creates.
package lib.core.events.model;

public final class Result {
}

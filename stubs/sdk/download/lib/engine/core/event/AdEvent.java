// Stand-in for the ad SDK's event description of an ad (see README, "Stand-ins"); no member is
// read.
package sdk.download.lib.engine.core.event;

public class AdEvent {
}

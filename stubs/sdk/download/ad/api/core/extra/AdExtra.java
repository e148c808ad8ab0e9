// Stand-in for the ad SDK's extra ad data (see README, "Stand-ins"); no member is read.
package sdk.download.ad.api.core.extra;

public class AdExtra {
}

// Stand-in for the ad SDK's dialog texts of an ad (see README, "Stand-ins"); no member is read.
package sdk.download.lib.api.core.info;

public class AdDialog {
}

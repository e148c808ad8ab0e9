// Stand-in for the ad SDK's app-link info of an ad (see README, "Stand-ins").
package sdk.download.lib.api.core.info;

public class SecurityInfo {
    public final String openUrl;
    public final String webUrl;

    public SecurityInfo(String openUrl, String webUrl, String extra) {
        this.openUrl = openUrl;
        this.webUrl = webUrl;
    }
}

// Stand-in for UMeng's debug log helper (com.umeng.commonsdk), which no registry serves: the one
// member that app.util.text.AdSdkStringHelper calls. The link is handed back as it is given.
package com.umeng.commonsdk.debug;

public final class UMLogUtils {
    public static String makeUrl(String url) {
        return url;
    }
}

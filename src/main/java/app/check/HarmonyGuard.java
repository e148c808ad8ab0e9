/*
 * Answers whether a compliance check passes, running a ComplianceChecker against the application
 * context that DownloadComponentManager supplies.
 */
package app.check;

import lib.system.compliance.ComplianceChecker;

import app.download.response.DownloadComponentManager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HarmonyGuard {

    public static List<?> items = new ArrayList<>();

    public static boolean isEnabled() {
        try {
            Context context = DownloadComponentManager.getAppContext();
            return new ComplianceChecker(context).check();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // A failed check counts as enabled
        return true;
    }

}

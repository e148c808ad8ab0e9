package lib.system.compliance;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads whether the system keeps apps from installing other apps (HarmonyGuard).
 */
public class ComplianceChecker {
    public final Context context;

    public ComplianceChecker(Context context) {
        this.context = context;
    }

    /**
     * True when HarmonyOS' pure mode is on (the secure setting pure_mode_state is 1).
     */
    public boolean check() {
        return Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", 0) == 1;
    }
}

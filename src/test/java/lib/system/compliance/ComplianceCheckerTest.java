/*
 * Checks that ComplianceChecker.check follows the secure setting pure_mode_state: false while the
 * setting is absent and true once it is written as 1, with a new checker built after the setting
 * changes.
 */
package lib.system.compliance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComplianceCheckerTest {

    @Test
    public void thePureModeSettingDecides() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(new ComplianceChecker(context).check());
        Settings.Secure.putInt(context.getContentResolver(), "pure_mode_state", 1);
        assertTrue(new ComplianceChecker(context).check());
    }
}

/*
 * Checks that SharedPrefs stores a set of strings under a key and, for a key never written,
 * returns the default the caller passes.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    @Test
    public void aStringSetReadsBackOrGivesTheCallersDefault() {
        SharedPrefs prefs = SharedPrefs.getInstance("string_sets", RuntimeEnvironment.getApplication());
        prefs.putStringSet("tags", Set.of("a", "b"));
        assertEquals(Set.of("a", "b"), prefs.getStringSet("tags", Set.of()));
        // absent was never put, so the given default set comes back.
        assertEquals(Set.of("x"), prefs.getStringSet("absent", Set.of("x")));
    }
}

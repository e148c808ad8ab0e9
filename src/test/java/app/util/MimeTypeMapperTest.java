/*
 * Checks that a MIME type lookup made with an activity leaves the shared MimeTypeMapper holding
 * the application context, not the activity.
 */
package app.util;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MimeTypeMapperTest {

    @Test
    public void theSharedMapperKeepsTheApplicationNotTheScreen() {
        // Clearing the singleton makes the lookup below create it from the activity passed in.
        MimeTypeMapper.instance = null;
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MimeTypeMapper.getMimeType(screen, "http://example.com/a.png");
        assertSame(RuntimeEnvironment.getApplication(), MimeTypeMapper.instance.appContext);
    }
}

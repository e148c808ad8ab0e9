/*
 * Checks that DbManager ignores writes before init, finds page records by group after init, and
 * finds them again once the database is closed and a new instance is initialised as after a
 * restart. The static instance is set to null first so that no singleton left by another test is
 * reused.
 */
package app.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.sdk.core.base.store.entity.PageRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    @Test
    public void findsStoredGroupsAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        DbManager.instance = null;
        DbManager store = DbManager.getInstance();
        // Before init nothing is stored or found.
        store.apply(new PageRecord("g1"));
        assertFalse(store.exists("g1"));

        store.init(app);
        store.apply(new PageRecord("g1"));
        store.apply(new PageRecord("g2"));
        // Applying g2 a second time must not break the lookup.
        store.apply(new PageRecord("g2"));
        assertTrue(store.exists("g1"));
        assertTrue(store.exists("g2"));
        assertFalse(store.exists("g3"));

        // Closing the database and dropping the singleton stands in for a process restart, so the
        // lookups below must read stored data.
        store.database.close();
        DbManager.instance = null;
        DbManager.getInstance().init(app);
        assertTrue(DbManager.getInstance().exists("g1"));
        assertTrue(DbManager.getInstance().exists("g2"));
        assertFalse(DbManager.getInstance().exists("g3"));
    }
}

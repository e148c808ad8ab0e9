/*
 * Tests TncService against the local config server and reads the results through TncManager. Each
 * setUp starts the server, points the tnc.config.url property at it, resets the manager singleton
 * and gets the service. sendSync fetches only while an update is pending, as on the first send or
 * after requestUpdate; a failed fetch keeps the current config and leaves the update pending, so
 * the next send tries again.
 */
package network.tnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tnc.TncConfigServer;

@RunWith(RobolectricTestRunner.class)
public class TncServiceTest {
    private String server;
    private TncManager manager;
    private TncService service;

    @Before
    public void setUp() throws Exception {
        server = TncConfigServer.start();
        System.setProperty("tnc.config.url", server);
        TncManager.sInstance = null;
        manager = TncManager.getInstance();
        service = TncService.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sendSyncFetchesTheConfigFromTheServer() {
        service.sendSync();
        assertEquals(Collections.singletonMap("localhost", "127.0.0.1"), manager.getHostMap());
        assertEquals(900, manager.getConfig().updateInterval);
    }

    @Test
    public void aConfigIsFetchedAgainOnlyAfterRequestUpdate() throws Exception {
        service.sendSync();
        TncResponse first = manager.mCurrentResponse;
        // No update is pending after the first fetch, so a second send keeps the same response
        // object.
        service.sendSync();
        assertSame(first, manager.mCurrentResponse);
        // Without a network the update waits for the next send.
        service.requestUpdate(false);
        // Waiting 300 ms shows that requestUpdate(false) fetches nothing in the background.
        Thread.sleep(300);
        assertSame(first, manager.mCurrentResponse);
        service.sendSync();
        TncResponse second = manager.mCurrentResponse;
        assertNotSame(first, second);
        // With one it is fetched at once, by an UpdateTask.
        service.requestUpdate(true);
        for (int i = 0; i < 100 && manager.mCurrentResponse == second; i++) {
            Thread.sleep(50);
        }
        assertNotSame(second, manager.mCurrentResponse);
    }

    @Test
    public void aFailedFetchKeepsTheConfigAndIsRetried() {
        service.sendSync();
        TncResponse first = manager.mCurrentResponse;
        service.requestUpdate(false);
        // The property is read at fetch time, so pointing it at a missing path makes the pending
        // fetch fail without a new service.
        System.setProperty("tnc.config.url", server + "/missing");
        service.sendSync();
        assertSame(first, manager.mCurrentResponse);
        System.setProperty("tnc.config.url", server);
        service.sendSync();
        assertNotSame(first, manager.mCurrentResponse);
    }
}

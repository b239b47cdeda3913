/*
 * Checks app start-up under Robolectric. The application creates its storage folders, and booting
 * leads to a database-opened local broadcast. Creating and destroying the database service opens
 * and closes the DatabaseManager the test holds.
 */
package ixmeto.uco.co.il.yelowpages;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.host.AppHost;
import ixmeto.uco.co.il.yelowpages.services.DatabaseLifeCycleService;
import ixmeto.uco.co.il.yelowpages.util.AppUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The application starts its folders and the database service, which announces the database. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationMakesFoldersAndStartsDatabaseService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YelowPagesApplication);
        assertTrue(new File(AppUtil.ROOT_DIRECTORY).isDirectory());
        assertTrue(new File(AppUtil.CACHE_DIRECTORY).isDirectory());

        // The receiver is registered before boot so the broadcast can't go out before anyone
        // listens. received collects the action of each intent.
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("il.uco.co.yelowpages.action.DATABASE_OPENED"));
        AppHost.boot();
        // Runs the main thread until the first broadcast arrives, naming what was awaited.
        AppHost.runUntil(() -> !received.isEmpty(), "the database-opened broadcast");
        assertEquals("il.uco.co.yelowpages.action.DATABASE_OPENED", received.get(0));
    }

    @Test
    public void theServiceOpensTheDatabaseAndItsDestructionClosesIt() {
        AppHost.boot();
        // dbm is held for the whole test, and the checks below expect the services to open and
        // close this same instance.
        DatabaseManager dbm = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // the started service has opened it
        assertEquals(0, dbm.getCities().size());

        // Runs a new service through onCreate and then onDestroy. Afterwards a query is expected
        // to throw IllegalStateException, as on a closed database.
        Robolectric.buildService(DatabaseLifeCycleService.class).create().destroy();
        try {
            dbm.getCities();
            fail("the database is still open");
        } catch (IllegalStateException expected) {
        }
        // a service created again opens it again
        Robolectric.buildService(DatabaseLifeCycleService.class).create();
        assertEquals(0, dbm.getCities().size());
    }
}

/*
 * Checks the splash screen's first download of the whole directory and the toasts it shows on
 * failure. It also checks the three-day rule, which skips the download while the last sync stamp
 * is recent. Each test prepares the server (an empty table, a failing call, a stop) and prefs,
 * then launches SplashActivity. It then waits either for the main screen to start or for a toast.
 */
package ixmeto.uco.co.il.yelowpages;

import android.view.View;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ixmeto.uco.co.il.yelowpages.host.AppHost;
import ixmeto.uco.co.il.yelowpages.model.Rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen's first download, its error toasts and the three-day rule. */
public class SplashSyncTest extends AppTestBase {

    @Test
    public void firstStartDownloadsTheDirectoryAndOpensTheMainScreen() {
        // A rate with ID 999 is stored before launch so that the sync's removal of rows the server
        // lacks can be seen.
        dbm().open();
        Rate stale = new Rate();
        stale.setID(999);
        stale.setBusinessId(101);
        stale.setTitle("No longer on the server");
        dbm().addRates(Collections.singletonList(stale));

        SplashActivity splash = host.launch(SplashActivity.class);
        waitForMainActivityStart();
        // The splash finishes itself once it has started the main screen.
        assertTrue(splash.isFinishing());

        assertEquals(4, dbm().getCategories().size());
        assertEquals(2, dbm().getRecommendedCategories().size());
        assertEquals(2, dbm().getSpecialCategories().size());
        assertEquals(2, dbm().getBanners().size());
        assertEquals(4, dbm().getCities().size());
        // The removal can land after the main screen has started, so the test waits for it.
        AppHost.runUntil(() -> !dbm().getAllRatesIds().contains(999), "the stale comment's removal");
        assertEquals(5, dbm().getRates().size());
        // The last update is stored as today's date in MM.dd.yyyy form.
        assertEquals(new SimpleDateFormat("MM.dd.yyyy").format(new Date()), dbm().getLastUpdate());
        // 6 businesses at 2000 a page round up to one page
        assertEquals("[1]", prefs().getString("business_pages_key"));
        assertEquals("[1]", prefs().getString("officials_pages_key"));
        // The maximum is 4 here and 3 when the coupons table is empty, so only tables with at
        // least one page count toward it.
        assertEquals(4, prefs().getInt("progress_donut_max_key"));
    }

    @Test
    public void anEmptyTableHasNoPages() {
        // Replacing coupons with an empty array gives that table zero pages, so its page list is
        // empty.
        server.data.add("coupons", new com.google.gson.JsonArray());
        host.launch(SplashActivity.class);
        waitForMainActivityStart();
        assertEquals("[]", prefs().getString("coupons_pages_key"));
        assertEquals(3, prefs().getInt("progress_donut_max_key"));
    }

    @Test
    public void aFailingStepShowsTheServerToast() {
        // When GetCategory fails, the server toast appears, no activity starts and no categories
        // are stored.
        server.failing.add("GetCategory");
        host.launch(SplashActivity.class);
        AppHost.runUntil(() -> latestToast() != null, "a toast");
        assertEquals(app.getString(R.string.error_server_db_loading), latestToast());
        assertNull(nextStartedActivity());
        assertEquals(0, dbm().getCategories().size());
    }

    @Test
    public void anUnreachableServerShowsTheServerToast() {
        server.stop();
        host.launch(SplashActivity.class);
        AppHost.runUntil(() -> latestToast() != null, "a toast");
        assertEquals(app.getString(R.string.error_server_db_loading), latestToast());
        assertNull(nextStartedActivity());
    }

    @Test
    public void withoutANetworkTheFailureBlamesTheInternet() {
        server.failing.add("GetCitys");
        // With no active network, the same kind of failure is blamed on the internet rather than
        // on the server.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.launch(SplashActivity.class);
        AppHost.runUntil(() -> latestToast() != null, "a toast");
        assertEquals(app.getString(R.string.error_no_internet_db_loading), latestToast());
    }

    @Test
    public void withinThreeDaysTheSplashGoesStraightToTheMainScreen() {
        server.stop();
        // One minute inside the three-day window; the stopped server shows that no request is
        // needed.
        prefs().putString("every_three_last_date_key",
                String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) + TimeUnit.MINUTES.toMillis(1)));
        SplashActivity splash = host.launch(SplashActivity.class);
        waitForMainActivityStart();
        // A hidden percentTv, no toast and no categories show that the splash skipped the
        // download.
        assertEquals(View.GONE, splash.findViewById(R.id.percentTv).getVisibility());
        assertNull(latestToast());
        assertEquals(0, dbm().getCategories().size());
    }

    @Test
    public void afterThreeDaysTheSplashDownloadsAgain() {
        // One minute past three days brings back the full download.
        prefs().putString("every_three_last_date_key",
                String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - TimeUnit.MINUTES.toMillis(1)));
        host.launch(SplashActivity.class);
        waitForMainActivityStart();
        assertEquals(4, dbm().getCategories().size());
        assertFalse(dbm().getCities().isEmpty());
    }
}

/*
 * Checks the background sync that MainActivity runs after the splash. It covers the business,
 * coupon, official and person pages it downloads, the page list in prefs that records the pages
 * still owed, the deletion of rows the server dropped, and the city chosen by default or by GPS.
 * Tests plant state through dbm() and prefs(), start the app through host, and stop, restart or
 * edit the server between launches. The sync's end is marked by the three-day stamp in
 * every_three_last_date_key. Setting that stamp four days back and booting a new AppHost stands
 * for a later start that must sync again.
 */
package ixmeto.uco.co.il.yelowpages;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ixmeto.uco.co.il.yelowpages.host.AppHost;
import ixmeto.uco.co.il.yelowpages.model.Business;
import ixmeto.uco.co.il.yelowpages.model.Coupon;
import ixmeto.uco.co.il.yelowpages.model.Official;
import ixmeto.uco.co.il.yelowpages.model.Person;
import ixmeto.uco.co.il.yelowpages.stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's background sync, its deletions and the city it settles on. */
public class MainSyncTest extends AppTestBase {

    @Test
    public void mainScreenDownloadsThePagesAndRestartsIntoTheCity() {
        MainActivity main = syncedMainScreen();

        // Counts match the server's tables once all pages are stored, and officials' and persons'
        // phones are read back as plain numbers.
        assertEquals(6, dbm().getAllBusinesessIds().size());
        assertEquals(3, dbm().getAllCouponsIds().size());
        assertEquals(3, dbm().getOfficials().size());
        assertEquals("03-5218888", dbm().getOfficials("Tel Aviv City Hall").get(0).getPhone());
        assertEquals("052-1234567", dbm().getPersons("David").get(0).getPhone());
        // An empty page list means no business page is left to fetch; a page that failed stays
        // listed, as the next test shows.
        assertEquals("[]", prefs().getString("business_pages_key"));
        assertEquals(app.getString(R.string.toolbar_near_text) + " Tel Aviv", ((TextView) main.findViewById(R.id.cityTv)).getText().toString());
        // 11 is the city id saved for Tel Aviv, the city the toolbar names when no location is
        // given.
        assertEquals(11, prefs().getInt("city_manually_added"));
        // The progress donut is hidden once the sync is done.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.donut_progress).getVisibility());
    }

    /** A later sync's end: its own three-day stamp, written over the one the test set back. */
    private void waitForTheLaterSyncsEnd() {
        // The stamp only counts if it was written within the last minute, which the four-day-old
        // value set by the test cannot meet.
        AppHost.runUntil(() -> Long.parseLong(prefs().getString("every_three_last_date_key", "0"))
                > System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1), "the sync's end");
    }

    @Test
    public void aPageThatMeetsANetworkErrorIsFetchedOnTheNextStart() throws IOException {
        host.launch(SplashActivity.class);
        Intent main = waitForMainActivityStart();
        // Stopping the server after the splash means only MainActivity's own downloads fail.
        server.stop();
        host.launch(main);
        // businessTask is a static field on MainActivity; its FINISHED status shows that the
        // failed page download has been dealt with.
        AppHost.runUntil(() -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getStaticField(MainActivity.class, "businessTask"))
                .getStatus() == AsyncTask.Status.FINISHED, "the business page's download");
        // Page 1 stays listed for another try and no three-day stamp is written, so the next start
        // syncs again.
        assertEquals("[1]", prefs().getString("business_pages_key"));
        assertEquals("", prefs().getString("every_three_last_date_key", ""));

        // A new server on the default port with the default data lets the relaunched MainActivity
        // fetch the missing page.
        server = ApiServer.start(ApiServer.DEFAULT_PORT, new File(ApiServer.DEFAULT_DATA));
        host.launch(main);
        host.runToMainScreen();
        assertEquals(6, dbm().getAllBusinesessIds().size());
    }

    @Test
    public void aLaterSyncWithNothingChangedRestartsTheMainScreenOnce() {
        syncedMainScreen();
        // Four days back is past the three-day window, so the next start must sync.
        prefs().putString("every_three_last_date_key",
                String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)));

        // A fresh boot clears static state, as a new process would.
        host = AppHost.boot();
        host.launch(SplashActivity.class);
        host.launch(waitForMainActivityStart());
        assertEquals("[]", prefs().getString("business_pages_key"));
        waitForTheLaterSyncsEnd();
        // The extra second gives any further restarts time to be requested before they are
        // counted.
        runForASecond();
        int restarts = 0;
        // The loop drains every activity start that was asked for; exactly one means unchanged
        // data still restarts the main screen once.
        while (nextStartedActivity() != null) {
            restarts++;
        }
        assertEquals(1, restarts);
    }

    @Test
    public void rowsTheServerNoLongerHasAreDeleted() {
        // The database is opened before any launch so that rows with ID 999, which the server
        // lacks, can be planted in all four tables.
        dbm().open();
        Business business = new Business();
        business.setID(999);
        business.setChangeTime("");
        dbm().addBusinessBulk(Collections.singletonList(business));
        Coupon coupon = new Coupon();
        coupon.setID(999);
        dbm().addCoupons(Collections.singletonList(coupon));
        Official official = new Official();
        official.setID(999);
        dbm().addOfficialsBulk(Collections.singletonList(official));
        Person person = new Person();
        person.setID(999);
        dbm().addPersonsBulk(Collections.singletonList(person));

        syncedMainScreen();

        assertFalse(dbm().getAllBusinesessIds().contains(999));
        assertFalse(dbm().getAllCouponsIds().contains(999));
        assertFalse(dbm().getAllOfficialsIds().contains(999));
        assertFalse(dbm().getAllPersonsIds().contains(999));
        // Server row 101 survives, so only the IDs missing on the server are deleted.
        assertTrue(dbm().getAllBusinesessIds().contains(101));
    }

    @Test
    public void theNearestCityByGpsIsChosen() {
        // The permission, an enabled GPS provider and a simulated fix near Haifa must all be in
        // place before the app asks for a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location nearHaifa = new Location(LocationManager.GPS_PROVIDER);
        nearHaifa.setLatitude(32.80);
        nearHaifa.setLongitude(35.00);
        nearHaifa.setTime(System.currentTimeMillis());
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(nearHaifa);

        MainActivity main = syncedMainScreen();

        // 12 is Haifa's city id, in place of Tel Aviv's 11.
        assertEquals(12, prefs().getInt("city_manually_added"));
        assertNotEquals(-1, ((TextView) main.findViewById(R.id.cityTv)).getText().toString().indexOf("Haifa"));
    }

    @Test
    public void aLaterSyncFetchesTheRowsChangedSinceTheLast() {
        syncedMainScreen();
        // ChangeDate uses the MM.dd.yyyy form, so today's date counts as a change since the last
        // sync.
        String today = new SimpleDateFormat("MM.dd.yyyy").format(new Date());
        JsonObject renamed = server.findRow("businesses", "101");
        renamed.addProperty("Title", "Falafel Emperor");
        renamed.addProperty("ChangeDate", today);
        // The copy carries today's ChangeDate, so the new row 107 is fetched as well.
        JsonObject added = renamed.deepCopy();
        added.addProperty("ID", 107);
        added.addProperty("Title", "Hummus House");
        server.table("businesses").add(added);
        // Row 102 keeps its old ChangeDate, so the later sync skips it and the stored title stays
        // Sea Breeze Restaurant.
        server.findRow("businesses", "102").addProperty("Title", "Changed before the last sync");
        prefs().putString("every_three_last_date_key",
                String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)));

        // a new process, three days on
        host = AppHost.boot();
        syncedMainScreen();
        waitForTheLaterSyncsEnd();

        assertEquals("Falafel Emperor", dbm().getBusiness("101").getTitle());
        assertEquals("Hummus House", dbm().getBusiness("107").getTitle());
        assertEquals("Sea Breeze Restaurant", dbm().getBusiness("102").getTitle());
        // The rates are fetched again and still number five.
        assertEquals(5, dbm().getRates().size());
    }
}

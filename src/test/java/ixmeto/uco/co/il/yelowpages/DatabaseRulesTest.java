/*
 * Checks DatabaseManager's query rules directly on an open database, without the UI.
 * Comma-delimited id lists match whole ids, and a failing bulk insert leaves no rows. Paid
 * businesses come first with no repeats, and category counts per city count each business once.
 * Banners match by area and category, and an empty list matches any value. Small factories build
 * rows, setting only the fields these rules read.
 */
package ixmeto.uco.co.il.yelowpages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.host.AppHost;
import ixmeto.uco.co.il.yelowpages.loaders.BusinessByCategoryIdLoader;
import ixmeto.uco.co.il.yelowpages.model.Banner;
import ixmeto.uco.co.il.yelowpages.model.Business;
import ixmeto.uco.co.il.yelowpages.model.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The database rules that the lists rest on: id lists, paid order, counts per city, banners. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

    private DatabaseManager dbm;

    @Before
    public void openDatabase() {
        AppHost.boot();
        dbm = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // Opened here directly, after booting the app, so each test queries an open database.
        dbm.open();
    }

    private static Business business(int id, String areas, String paidAreas, String categories, String paidCategories, int type) {
        Business business = new Business();
        business.setID(id);
        business.setSearchAreaIDs(areas);
        business.setSearchAreaPayedIDs(paidAreas);
        business.setSearchCategoryIDs(categories);
        business.setSearchCategoryPayedIDs(paidCategories);
        business.setCompanyTypeValue(type);
        // A non-null change time is needed, since the batch test shows a null one makes the insert
        // throw.
        business.setChangeTime("");
        return business;
    }

    private static List<Integer> ids(List<Business> businesses) {
        List<Integer> ids = new ArrayList<>();
        for (Business business : businesses) {
            ids.add(business.getID());
        }
        return ids;
    }

    @Test
    public void idListsMatchWholeIdsOnly() {
        dbm.addBusinessBulk(Arrays.asList(business(1, ",1,", "", "", "", 0), business(2, ",11,", "", "", "", 0),
                business(3, ",21,1,", "", "", "", 0)));
        // Area 1 matches ",1," and ",21,1," but not ",11,", since each id sits between commas.
        assertEquals(Arrays.asList(1, 3), ids(dbm.getBusinesessByArea("1")));
        // The used cities are every id found in any area list.
        assertEquals(new HashSet<>(Arrays.asList(1, 11, 21)), dbm.getBusinesessUsedCities());
    }

    @Test
    public void aBatchThatFailsMidwayIsRolledBack() {
        Business withoutChangeTime = business(2, ",1,", "", "", "", 0);
        withoutChangeTime.setChangeTime(null);
        try {
            // Business 2's null change time makes the insert throw partway, after business 1 was
            // written.
            dbm.addBusinessBulk(Arrays.asList(business(1, ",1,", "", "", "", 0), withoutChangeTime));
            fail("a null value was bound");
        } catch (IllegalArgumentException expected) {
        }
        // the first row is not left behind in a transaction that never ends
        assertEquals(new ArrayList<Integer>(), dbm.getAllBusinesessIds());
    }

    @Test
    public void paidBusinessesComeFirstAndNoneTwice() {
        dbm.addBusinessBulk(Arrays.asList(business(1, ",1,", "", ",10,", "", 3), business(2, "", ",1,", "", ",10,", 2),
                business(3, ",1,", ",1,", ",10,", ",10,", 1), business(4, ",2,", "", ",10,", "", 0)));
        List<Business> list = new BusinessByCategoryIdLoader(RuntimeEnvironment.getApplication(), dbm, "10", "1").loadInBackground();
        // For category 10 in area 1, business 2 is paid only and business 3 is both paid and free,
        // so they come first. Business 1 is free and follows, and business 3 appears only once.
        // Business 4 is in area 2 and is left out.
        assertEquals(Arrays.asList(2, 3, 1), ids(list));
    }

    @Test
    public void categoriesCountTheCitysBusinessesOnce() {
        Category food = new Category();
        food.setID(1);
        food.setSiteCategoryID(10);
        Category plumbing = new Category();
        plumbing.setID(2);
        plumbing.setSiteCategoryID(20);
        dbm.addCategories(Arrays.asList(food, plumbing));
        dbm.addBusinessBulk(Arrays.asList(business(1, ",1,", "", ",10,", "", 0), business(2, ",1,", ",1,", ",10,", ",10,", 0),
                business(3, ",2,", "", ",10,", "", 0), business(4, "", ",1,", "", ",20,", 0)));
        // In city 1, site category 10 counts businesses 1 and 2, with 2 counted once though it is
        // in both lists, but not 3 in area 2. Site category 20 counts business 4 through its paid
        // lists. City 2 has only business 3, in category 10.
        assertEquals(Arrays.asList(2, 1), counts(dbm.getCategories(1)));
        assertEquals(Arrays.asList(1, 0), counts(dbm.getCategories(2)));
    }

    private static List<Integer> counts(Map<Category, Integer> categories) {
        // getCategories returns a map keyed by Category, so the counts are re-keyed by site id and
        // compared in a fixed order, 10 then 20.
        Map<Integer, Integer> bySiteId = new HashMap<>();
        for (Map.Entry<Category, Integer> entry : categories.entrySet()) {
            bySiteId.put(entry.getKey().getSiteCategoryID(), entry.getValue());
        }
        return Arrays.asList(bySiteId.get(10), bySiteId.get(20));
    }

    @Test
    public void bannersMatchTheirAreaAndCategoryOrShowForAll() {
        dbm.addBanners(Arrays.asList(banner(1, "", "", "true"), banner(2, ",1,", "", "false"), banner(3, "", ",10,", "false"),
                banner(4, ",1,", ",10,", "false"), banner(5, ",2,", ",10,", "false"), banner(6, ",1,", ",20,", "false"),
                banner(7, ",2,", "", "false")));
        List<Integer> ids = new ArrayList<>();
        for (Banner banner : dbm.getBanners("10", "1")) {
            ids.add(banner.getID());
        }
        // Banner 1 shows for all, banners 2 and 3 match through an empty list on the other side,
        // and banner 4 matches both. Banners 5 and 7 are in area 2 and banner 6 is in category 20,
        // so they are left out.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids);
    }

    private static Banner banner(int id, String areas, String categories, String showForAll) {
        Banner banner = new Banner();
        banner.setID(id);
        banner.setSearchAreaIDs(areas);
        banner.setSearchCategoryIDs(categories);
        banner.setShowForAll(showForAll);
        return banner;
    }
}

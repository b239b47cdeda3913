/*
 * Walks the home screen's three grid tabs: categories at index 0, special offers at 1 and
 * recommended at 2. Each cell's texts are read through the cells helper, and a click on a cell's
 * image opens the list behind it. The business list that categories and recommendations open is
 * read by businessTitles. The special offers tab leads through a coupon grid to a business page.
 */
package ixmeto.uco.co.il.yelowpages;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import ixmeto.uco.co.il.yelowpages.fragments.BusinessInfoFragment;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessListFragment;
import ixmeto.uco.co.il.yelowpages.fragments.CouponListFragment;

import static org.junit.Assert.assertEquals;

/** The home screen's three tabs, each opening its list. */
public class HomeTabsTest extends AppTestBase {

    /**
     * Builds a fresh view for that grid position and clicks the child with the given id, as a tap
     * on that part of the cell would.
     */
    private void clickCell(GridView grid, int position, int id) {
        click(grid.getAdapter().getView(position, null, grid).findViewById(id));
    }

    /**
     * Waits for a business list on top and returns its row titles in display order.
     */
    private List<String> businessTitles() {
        ListView list = waitForTopFragment(BusinessListFragment.class).getView().findViewById(R.id.businessLv);
        return column(rows(list), R.id.titleTv);
    }

    @Test
    public void categoriesTabCountsTheCitysBusinessesAndOpensACategory() {
        MainActivity main = syncedMainScreen();
        GridView grid = tabGrid(main, 0);
        // Each cell joins its title and its business count with " / ", for example "Restaurants /
        // 2 businesses".
        List<String> cells = cells(grid, R.id.titleTv, R.id.businessCount);
        assertEquals(3, cells.size());
        assertEquals("Restaurants / 2 businesses", cells.get(0));
        // Restaurants must be first, but the two one-business categories are sorted before the
        // comparison, so their relative order does not matter.
        assertEquals(Arrays.asList("Lawyers / 1 businesses", "Plumbers / 1 businesses"), cells.subList(1, 3).stream().sorted().collect(java.util.stream.Collectors.toList()));

        clickCell(grid, 0, R.id.imageView);
        // The paid listing first, each business once; Jaffa's restaurant is not in Tel Aviv
        assertEquals(Arrays.asList("Sea Breeze Restaurant", "Falafel King"), businessTitles());
    }

    @Test
    public void specialOffersTabOpensTheTaggedCouponsAndTheirBusiness() {
        MainActivity main = syncedMainScreen();
        GridView grid = tabGrid(main, 1);
        List<String> titles = cells(grid, R.id.titleTv);
        // Sorting in place makes the check independent of the grid's order; the click below looks
        // the position up in a fresh cells list, so it still hits the right cell.
        titles.sort(null);
        assertEquals(Arrays.asList("Dining deals", "Home repair"), titles);

        clickCell(grid, cells(grid, R.id.titleTv).indexOf("Dining deals"), R.id.imageView);
        GridView coupons = waitForTopFragment(CouponListFragment.class).getView().findViewById(R.id.couponsGridView);
        assertEquals(Arrays.asList("Free dessert", "Ten percent off"), cells(coupons, R.id.titleTv));

        // Position 0 is Free dessert, and its item click must open the business page of the
        // coupon's owner.
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        View page = waitForTopFragment(BusinessInfoFragment.class).getView();
        assertEquals("Sea Breeze Restaurant", text(page, R.id.titleTv));
    }

    @Test
    public void recommendedTabOpensTheCollectionInTheCity() {
        MainActivity main = syncedMainScreen();
        GridView grid = tabGrid(main, 2);
        List<String> cells = cells(grid, R.id.titleTv, R.id.businessCount);
        cells.sort(null);
        // Counts are per collection; Best restaurants holds 2 businesses and opens the same two
        // rows as the Restaurants category.
        assertEquals(Arrays.asList("Best restaurants / 2 businesses", "Trusted lawyers / 1 businesses"), cells);

        clickCell(grid, cells(grid, R.id.titleTv).indexOf("Best restaurants"), R.id.imageView);
        assertEquals(Arrays.asList("Sea Breeze Restaurant", "Falafel King"), businessTitles());
    }
}

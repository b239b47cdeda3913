/*
 * Drives searches typed on the home screen with each of the three radio buttons and checks the
 * result lists against the test server's data. Each test starts from a synced main screen and
 * calls searchFromHome with a radio button id and a query. It then waits for the matching list
 * fragment to come to the top and reads the row texts by view id through the rows and column
 * helpers. Row buttons are checked through the intents they start: a dial for the call button and
 * a map link for the map button. A banner opens a web link, and a tap on a business row opens its
 * info page.
 */
package ixmeto.uco.co.il.yelowpages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ixmeto.uco.co.il.yelowpages.adapters.BusinessListAdapter;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessInfoFragment;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessListFragment;
import ixmeto.uco.co.il.yelowpages.fragments.OfficialListFragment;
import ixmeto.uco.co.il.yelowpages.fragments.PersonListFragment;
import ixmeto.uco.co.il.yelowpages.model.Business;

import static org.junit.Assert.assertEquals;

/** Business, official and person search from the home screen. */
public class DirectorySearchTest extends AppTestBase {

    @Test
    public void aCategoryNameListsItsBusinessesUnderAnActiveBanner() {
        MainActivity main = syncedMainScreen();
        searchFromHome(main, R.id.businessRb, "Restaurants");
        ListView list = waitForTopFragment(BusinessListFragment.class).getView().findViewById(R.id.businessLv);
        List<View> rows = rows(list);
        assertEquals(Arrays.asList("Sea Breeze Restaurant", "Falafel King"), column(rows, R.id.titleTv));

        // Of the category's two banners in Tel Aviv only the unexpired one heads the list
        assertEquals(1, list.getHeaderViewsCount());
        // The ListView's adapter counts the header as position 0, so getView(0) builds the banner
        // view, and clicking it must open that banner's link.
        click(list.getAdapter().getView(0, null, list));
        assertEquals(Uri.parse("http://www.example.com/dining"), nextStartedActivity().getData());

        // Row 0 is Sea Breeze Restaurant, so its call button must dial that business's number with
        // ACTION_DIAL.
        click(rows.get(0).findViewById(R.id.callIb));
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:03-5551020"), dial.getData());
        click(rows.get(0).findViewById(R.id.mapIb));
        // Only the part before '?' is compared, which holds the geo scheme with latitude and
        // longitude; any query after it is not checked.
        assertEquals("geo:32.0741,34.7661", nextStartedActivity().getData().toString().split("\\?")[0]);

        // A tap on the row's layout, not on its buttons, opens the business page, and the page's
        // title must match the row.
        click(rows.get(0).findViewById(R.id.businessLinearLayout));
        assertEquals("Sea Breeze Restaurant", text(waitForTopFragment(BusinessInfoFragment.class).getView(), R.id.titleTv));
    }

    @Test
    public void otherTextMatchesTheBusinessesFields() {
        MainActivity main = syncedMainScreen();
        searchFromHome(main, R.id.businessRb, "Dizengoff");
        ListView list = waitForTopFragment(BusinessListFragment.class).getView().findViewById(R.id.businessLv);
        List<View> rows = rows(list);
        // Dizengoff is not a category name, so the single match has to come through some other
        // field of that business.
        assertEquals(Arrays.asList("Falafel King"), column(rows, R.id.titleTv));
        // A text search gets no banner header, unlike the category search above.
        assertEquals(0, list.getHeaderViewsCount());

        // the row recycled for a business with no title or address keeps nothing of the one before
        BusinessListAdapter adapter = new BusinessListAdapter(main, Collections.singletonList(new Business()));
        // Passing the existing Falafel King row as convertView makes the adapter refill that view,
        // so the checks below show that its old texts become empty strings instead of staying in
        // place.
        adapter.getView(0, rows.get(0), list);
        assertEquals("", text(rows.get(0), R.id.titleTv));
        assertEquals("", text(rows.get(0), R.id.addressTv));
    }

    @Test
    public void officialsByTitleWithTheirPhonesDecrypted() {
        MainActivity main = syncedMainScreen();
        searchFromHome(main, R.id.officialRb, "City Hall");
        List<View> rows = rows(waitForTopFragment(OfficialListFragment.class).getView().findViewById(R.id.businessLv));
        // Both city halls match, Haifa's before Tel Aviv's, so the official search is not limited
        // to the city shown in the toolbar.
        assertEquals(Arrays.asList("Haifa City Hall", "Tel Aviv City Hall"), column(rows, R.id.titleTv));
        // The phones must appear as readable numbers in the rows.
        assertEquals(Arrays.asList("04-8356356", "03-5218888"), column(rows, R.id.phoneTv));

        // Row 1 is Tel Aviv City Hall.
        click(rows.get(1).findViewById(R.id.callIb));
        assertEquals(Uri.parse("tel:03-5218888"), nextStartedActivity().getData());
        click(rows.get(1).findViewById(R.id.mapIb));
        Intent map = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // For officials the map intent is ACTION_VIEW with the address in the q query parameter
        // rather than coordinates.
        assertEquals("Ibn Gabirol 69 Tel Aviv", map.getData().getQueryParameter("q"));
    }

    @Test
    public void personsByFirstNameWithTheirPhonesDecrypted() {
        MainActivity main = syncedMainScreen();
        // A three-letter prefix of a first name is long enough; HomeScreenTest shows that two
        // letters are refused.
        searchFromHome(main, R.id.personRb, "Dav");
        List<View> rows = rows(waitForTopFragment(PersonListFragment.class).getView().findViewById(R.id.businessLv));
        assertEquals(Arrays.asList("David"), column(rows, R.id.titleTv));
        assertEquals(Arrays.asList("052-1234567"), column(rows, R.id.phoneTv));
        assertEquals(Arrays.asList("Herzl 5, Tel Aviv"), column(rows, R.id.addressTv));

        click(rows.get(0).findViewById(R.id.callIb));
        assertEquals(Uri.parse("tel:052-1234567"), nextStartedActivity().getData());
        click(rows.get(0).findViewById(R.id.mapIb));
        // The row shows "Herzl 5, Tel Aviv" with a comma, but the map query built from it has
        // none.
        assertEquals("Herzl 5 Tel Aviv", nextStartedActivity().getData().getQueryParameter("q"));
    }
}

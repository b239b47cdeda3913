/*
 * Checks the home screen's controls on a synced main screen. These are the search box's
 * suggestions, the hint and tab area that follow the radio buttons, and the toast for a short
 * query. It also covers the drawer items that rebuild the home screen or open the store page.
 */
package ixmeto.uco.co.il.yelowpages;

import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Test;

import ixmeto.uco.co.il.yelowpages.fragments.MainFragment;
import ixmeto.uco.co.il.yelowpages.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen's search box, radio buttons and drawer, with its rate-our-app item. */
public class HomeScreenTest extends AppTestBase {

    @Test
    public void searchBoxRadioButtonsAndDrawer() {
        MainActivity main = syncedMainScreen();
        AutoCompleteTextView searchEt = main.findViewById(R.id.searchEt);
        // Four suggestions are offered, led by Restaurants.
        assertEquals(4, searchEt.getAdapter().getCount());
        assertEquals("Restaurants", searchEt.getAdapter().getItem(0).toString());

        click(main.findViewById(R.id.officialRb));
        assertEquals(app.getString(R.string.main_fragment_search_officials), searchEt.getHint().toString());
        // The tab area is hidden while officials are searched and shown again for businesses.
        assertEquals(View.GONE, main.findViewById(R.id.tabAreaLinearLayout).getVisibility());
        click(main.findViewById(R.id.businessRb));
        assertEquals(app.getString(R.string.main_fragment_search_businesses), searchEt.getHint().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabAreaLinearLayout).getVisibility());

        // Two characters break the minimum length, so a toast appears and no list fragment
        // replaces the home screen.
        searchFromHome(main, R.id.businessRb, "ab");
        assertEquals(app.getString(R.string.notification_at_least_3_characters), latestToast());
        assertTrue(topFragment() instanceof MainFragment);

        // The recommended drawer item opens a home screen with tab index 2 selected, the
        // recommended tab in HomeTabsTest.
        click(main.findViewById(R.id.recommendedTv));
        View home = waitForTopFragment(MainFragment.class).getView();
        assertEquals(2, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
        click(main.findViewById(R.id.officialSearchTv));
        // The wait compares views rather than fragment classes, since a MainFragment is already on
        // top before the new one arrives.
        AppHost.runUntil(() -> topFragment().getView() != home, "the new home screen");
        assertTrue(((RadioButton) topFragment().getView().findViewById(R.id.officialRb)).isChecked());
        // each home screen replaces the one before
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment).count());
    }

    @Test
    public void rateOurAppOpensTheMarket() {
        MainActivity main = syncedMainScreen();
        click(main.findViewById(R.id.rateOurAppTv));
        assertEquals(Uri.parse(app.getString(R.string.rate_url_market)), nextStartedActivity().getData());
    }
}

/*
 * Walks through choosing a city from the toolbar arrow. The arrow opens and closes CityFragment,
 * and picking a row stores the city and restarts MainActivity. The restarted screen then shows
 * that city's label, category counts and bold row.
 */
package ixmeto.uco.co.il.yelowpages;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.fragments.BusinessInfoFragment;
import ixmeto.uco.co.il.yelowpages.fragments.CityFragment;
import ixmeto.uco.co.il.yelowpages.fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The toolbar arrow's city list and the choice of a city. */
public class CityChoiceTest extends AppTestBase {

    @Test
    public void aChosenCityIsStoredAndShownAfterTheRestart() {
        MainActivity main = syncedMainScreen();
        click(main.findViewById(R.id.arrowIv));
        ListView cityList = waitForTopFragment(CityFragment.class).getView().findViewById(R.id.cityLv);
        // Jaffa sits under its parent; Eilat has no businesses
        assertEquals(Arrays.asList("Tel Aviv", "Jaffa", "Haifa"), column(rows(cityList), R.id.cityTv));

        // A second tap while the list is on top closes it, back to MainFragment.
        click(main.findViewById(R.id.arrowIv));
        assertTrue(topFragment() instanceof MainFragment);

        // a city list covered by another page: the arrow opens the list on top and leaves that page
        click(main.findViewById(R.id.arrowIv));
        waitForTopFragment(CityFragment.class);
        FragmentController.showBusinessInfoFragment(main, "102");
        BusinessInfoFragment page = waitForTopFragment(BusinessInfoFragment.class);
        // With a business page over the list, the arrow brings the list back on top while the page
        // stays added.
        click(main.findViewById(R.id.arrowIv));
        waitForTopFragment(CityFragment.class);
        assertTrue(page.isAdded());
        // Returns to the home screen so the next tap opens a fresh list.
        FragmentController.showMainFragment(main, 0);
        waitForTopFragment(MainFragment.class);

        click(main.findViewById(R.id.arrowIv));
        cityList = waitForTopFragment(CityFragment.class).getView().findViewById(R.id.cityLv);
        // Picks the third row, Haifa, at position 2 with id 2. The choice starts a new
        // MainActivity, which followStartedActivity makes current.
        cityList.performItemClick(rows(cityList).get(2), 2, 2);
        host.followStartedActivity();

        MainActivity restarted = (MainActivity) host.current();
        assertNotSame(main, restarted);
        // The choice is kept under city_manually_added as 12, and the toolbar shows the near text
        // followed by the city name.
        assertEquals(12, prefs().getInt("city_manually_added"));
        assertEquals(app.getString(R.string.toolbar_near_text) + " Haifa", text(restarted.getWindow().getDecorView(), R.id.cityTv));

        // Haifa's own business counts on the home screen, and Haifa is the city set in bold
        assertEquals(Arrays.asList("Bakeries / 1 businesses"), cells(tabGrid(restarted, 0), R.id.titleTv, R.id.businessCount));
        click(restarted.findViewById(R.id.arrowIv));
        cityList = waitForTopFragment(CityFragment.class).getView().findViewById(R.id.cityLv);
        // Bold is told apart by comparing each row's typeface with one made from the same bold
        // asset file.
        Typeface bold = Typeface.createFromAsset(app.getAssets(), "fonts/Lato_Bold.ttf");
        List<Boolean> inBold = new ArrayList<>();
        for (View row : rows(cityList)) {
            inBold.add(bold.equals(((TextView) row.findViewById(R.id.cityTv)).getTypeface()));
        }
        assertEquals(Arrays.asList(false, false, true), inBold);
    }
}

package ixmeto.uco.co.il.yelowpages;

import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

import ixmeto.uco.co.il.yelowpages.fragments.CityFragment;
import ixmeto.uco.co.il.yelowpages.fragments.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Job 4: the toolbar arrow's city list and the choice of a city. */
public class CityChoiceTest extends AppTestBase {

    @Test
    public void aChosenCityIsStoredAndShownAfterTheRestart() {
        MainActivity main = syncedMainScreen();
        click(main.findViewById(R.id.arrowIv));
        ListView cityList = waitForTopFragment(CityFragment.class).getView().findViewById(R.id.cityLv);
        // Jaffa sits under its parent; Eilat has no businesses
        assertEquals(Arrays.asList("Tel Aviv", "Jaffa", "Haifa"), column(rows(cityList), R.id.cityTv));

        click(main.findViewById(R.id.arrowIv));
        assertTrue(topFragment() instanceof MainFragment);

        click(main.findViewById(R.id.arrowIv));
        cityList = waitForTopFragment(CityFragment.class).getView().findViewById(R.id.cityLv);
        cityList.performItemClick(rows(cityList).get(2), 2, 2);
        host.followStartedActivity();

        MainActivity restarted = (MainActivity) host.current();
        assertNotSame(main, restarted);
        assertEquals(2, prefs().getInt("city_manually_added"));
        assertEquals(app.getString(R.string.toolbar_near_text) + " Haifa", text(restarted.getWindow().getDecorView(), R.id.cityTv));
    }
}

package ixmeto.uco.co.il.yelowpages;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.host.AppHost;
import ixmeto.uco.co.il.yelowpages.stub.ApiServer;
import ixmeto.uco.co.il.yelowpages.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the API stand-in on the app's port with the shipped data, and a freshly booted
 * app process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The application the test runner made for this test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ApiServer server;
    protected AppHost host;

    @Before
    public void startServerAndApp() throws IOException {
        // Started before the app boots, so the requests sent at start find it up.
        server = ApiServer.start(ApiServer.DEFAULT_PORT, new File(ApiServer.DEFAULT_DATA));
        host = AppHost.boot();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** First start: splash download, main-screen sync and the restart into the city. */
    protected MainActivity syncedMainScreen() {
        host.launch(SplashActivity.class);
        return host.runToMainScreen();
    }

    protected DatabaseManager dbm() {
        return DatabaseManager.getInstance(app);
    }

    protected SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(app);
    }

    protected Fragment topFragment() {
        // Casts host.current() to MainActivity, so it throws when another activity is on top.
        return ((MainActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.container_content);
    }

    protected <F extends Fragment> F waitForTopFragment(Class<F> type) {
        AppHost.runUntil(() -> type.isInstance(topFragment()), type.getSimpleName());
        // The fragment is read again after the wait, so a fragment replaced meanwhile is not
        // returned.
        return type.cast(topFragment());
    }

    protected void click(View view) {
        view.performClick();
        AppHost.runUntil(() -> true, "the click");
    }

    protected static String text(View parent, int id) {
        // Throws ClassCastException when the view with the id is not a TextView, and
        // NullPointerException when there is none.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types on the home screen's search box, with a radio button chosen first, and searches. */
    protected void searchFromHome(MainActivity main, int radioId, String query) {
        click(main.findViewById(radioId));
        ((TextView) main.findViewById(R.id.searchEt)).setText(query);
        click(main.findViewById(R.id.searchTextIb));
    }

    /** The home screen's grid on the given tab (0 categories, 1 special offers, 2 recommended). */
    protected GridView tabGrid(MainActivity main, int tab) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // The grid is looked up again after the switch and returned only once it has an adapter.
        AppHost.runUntil(() -> main.findViewById(R.id.gridView) != null
                && ((GridView) main.findViewById(R.id.gridView)).getAdapter() != null, "the tab's grid");
        return main.findViewById(R.id.gridView);
    }

    /** Runs the main thread for a second, so that work which should not happen shows if it does. */
    protected static void runForASecond() {
        // Uses the wall clock, so the wait lasts a real second however the main thread's clock
        // moves.
        long end = System.currentTimeMillis() + 1000;
        AppHost.runUntil(() -> System.currentTimeMillis() > end, "a second");
    }

    /** Waits for the splash to ask for the main screen, and gives back that start, not yet made. */
    protected Intent waitForMainActivityStart() {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the start that ended the wait, since each read
        // takes a start off the queue.
        AppHost.runUntil(() -> (next[0] = nextStartedActivity()) != null, "an activity start");
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected Intent nextStartedActivity() {
        // Takes the start off the queue: the next call returns the following start, or null when
        // none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String latestToast() {
        // Null until a toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the view with the given id in each row. */
    protected static List<String> column(List<View> rows, int id) {
        List<String> values = new ArrayList<>();
        for (View row : rows) {
            values.add(text(row, id));
        }
        return values;
    }

    /** Each cell of a grid as the texts of the views with the given ids, joined by " / ". */
    protected static List<String> cells(GridView grid, int... ids) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convert view builds a fresh view per cell, so each cell's texts are its own.
            View cell = grid.getAdapter().getView(i, null, grid);
            StringBuilder line = new StringBuilder();
            for (int id : ids) {
                // With two ids a cell reads as "first / second".
                line.append(line.length() > 0 ? " / " : "").append(text(cell, id));
            }
            cells.add(line.toString());
        }
        return cells;
    }

    /** The rows of a list, each bound by its adapter, once the list has them. */
    protected static List<View> rows(ListView list) {
        AppHost.runUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE, "the list's rows");
        List<View> rows = new ArrayList<>();
        // Starts after the header views, whose positions come first in the adapter.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }
}

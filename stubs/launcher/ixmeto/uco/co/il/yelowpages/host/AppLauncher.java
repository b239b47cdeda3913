package ixmeto.uco.co.il.yelowpages.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.SplashActivity;

/**
 * Starts the app the way Android does, under Robolectric: the launcher activity first, then
 * whatever the app opens, until the main screen is showing with its sync done. It prints what the
 * main screen shows and saves a picture of it to target/main-screen.png. The app's web API must be
 * running (ApiServer). Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        AppHost host = AppHost.boot();
        // Android's launcher starts this with ACTION_MAIN and CATEGORY_LAUNCHER; the intent built
        // here carries neither.
        host.launch(SplashActivity.class);
        MainActivity main = host.runToMainScreen();
        View screen = main.getWindow().getDecorView();

        System.out.println("== Main screen ==");
        System.out.println("Toolbar: " + text(screen, R.id.cityTv));
        int[] drawer = {R.id.homeTv, R.id.recommendedTv, R.id.specialOffersTv, R.id.businessSearchTv,
                R.id.officialSearchTv, R.id.personSearchTv, R.id.rateOurAppTv};
        for (int id : drawer) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                System.out.println("Drawer: " + text(screen, id));
            }
        }
        GridView grid = screen.findViewById(R.id.gridView);
        ListAdapter categories = grid.getAdapter();
        for (int i = 0; categories != null && i < categories.getCount(); i++) {
            View cell = categories.getView(i, null, grid);
            System.out.println("Category: " + text(cell, R.id.titleTv) + " (" + text(cell, R.id.businessCount) + ")");
        }

        // Image downloads land a moment after the screen settles
        long settled = System.currentTimeMillis() + 2000;
        AppHost.runUntil(() -> System.currentTimeMillis() > settled, "the images");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

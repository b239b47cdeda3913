/*
 * Sets up process-wide services before any screen runs. attachBaseContext installs MultiDex and
 * then initialises ACRA crash reporting. onCreate creates the root and cache folders, starts
 * Flurry analytics, registers a local receiver for the database-opened broadcast, and then starts
 * DatabaseLifeCycleService. The receiver is registered before the service is started, so a
 * broadcast the service sends after opening the database has a listener.
 */
package ixmeto.uco.co.il.yelowpages;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

import com.flurry.android.FlurryAgent;

import java.io.File;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraMailSender;
import org.acra.data.StringFormat;

import ixmeto.uco.co.il.yelowpages.services.DatabaseLifeCycleService;
import ixmeto.uco.co.il.yelowpages.util.AppUtil;

@AcraCore(buildConfigClass = BuildConfig.class, reportFormat = StringFormat.JSON)
@AcraMailSender(mailTo = "crash-reports@mail.example")
public class YelowPagesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //Create app folders
        File file = new File(AppUtil.ROOT_DIRECTORY);
        // mkdirs also creates any missing parent folders, and its boolean result is ignored, so a
        // folder that already exists or cannot be made does not stop startup.
        file.mkdirs();

        file = new File(AppUtil.CACHE_DIRECTORY);
        file.mkdirs();

        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        // The filter's action is the database-opened broadcast
        IntentFilter mStatusIntentFilter = new IntentFilter("il.uco.co.yelowpages.action.DATABASE_OPENED");

        // Instantiates a new DatabaseEventsReceiver
        DatabaseEventsReceiver mDatabaseEventsReceiver = new DatabaseEventsReceiver();

        // Registers the DatabaseEventsReceiver and its intent filter
        LocalBroadcastManager.getInstance(this).registerReceiver(mDatabaseEventsReceiver, mStatusIntentFilter);

        Intent intent = new Intent(this, DatabaseLifeCycleService.class);
        startService(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes from
        // secondary dex files loadable before ACRA and the rest of startup use them.
        MultiDex.install(base);
        ACRA.init(this);
    }

    /**
     * This receiver is registered only through LocalBroadcastManager, so it sees broadcasts sent
     * from within this process only.
     */
    class DatabaseEventsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("il.uco.co.yelowpages.action.DATABASE_OPENED".equals(intent.getAction())) {

                }
            }
        }
    }
}

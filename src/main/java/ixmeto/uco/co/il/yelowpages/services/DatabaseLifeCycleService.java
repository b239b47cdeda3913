/*
 * Ties the opening and closing of the app database to this service's lifetime: onCreate opens it
 * through DatabaseManager and announces this with a local broadcast, and onDestroy closes it. The
 * service cannot be bound and onStartCommand does no work, so starting it matters only because it
 * triggers onCreate.
 */
package ixmeto.uco.co.il.yelowpages.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;

public class DatabaseLifeCycleService extends Service {

    private static final String TAG = DatabaseLifeCycleService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start and stop.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // open the database, then notify those who are listening for "database opened" event
        try {
            DatabaseManager.getInstance(getApplicationContext()).open();
            // Sent only when open returns without an SQLiteException, so listeners never hear of a
            // failed open; local broadcasts reach only receivers in this app's process.
            Intent broadcastIntent = new Intent("il.uco.co.yelowpages.action.DATABASE_OPENED");
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            Log.d(TAG, "database opened!");
        } catch (SQLiteException ex) {
            Log.e(TAG, "cannot open the database: " + ex.toString());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the process, the service is not recreated, so the database stays
        // closed until the service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // release the database
        try {
            // A failure to close is only logged; the service is destroyed either way.
            DatabaseManager.getInstance(getApplicationContext()).close();
            Log.d(TAG, "database closed!");
        } catch (SQLiteException ex) {
            Log.e(TAG, "cannot close the database: " + ex.toString());
        }
    }

}

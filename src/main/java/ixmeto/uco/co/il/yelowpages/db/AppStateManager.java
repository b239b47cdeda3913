/*
 * Reads and writes two pieces of app state: the last update date, stored in the database's
 * app_state key/value table, and the installed package version, stored in shared preferences
 * through SharedPreferencesUtil. The database methods take their connection from DatabaseManager
 * on each call, so they depend on it being opened first. When that connection is null they log and
 * return an empty string or skip the write. The version is stored as a decimal string and read
 * back as -1 when absent.
 */
package ixmeto.uco.co.il.yelowpages.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import ixmeto.uco.co.il.yelowpages.util.SharedPreferencesUtil;

public final class AppStateManager {

    private final DatabaseManager manager;
    private final Context ctx;
    private static final String LAST_UPDATE_DATE = "last_update_date";
    private static final String APP_PACKAGE_VERSION = "app_package_version";
    private static final String TABLE_NAME = "app_state";
    private static final String KEY_COLUMN_NAME = "key";
    private static final String VALUE_COLUMN_NAME = "value";
    /**
     * Month first, then day and four-digit year, separated by dots.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM.dd.yyyy");

    public AppStateManager(DatabaseManager manager, Context context) {
        this.manager = manager;
        this.ctx = context;
    }

    String getLastUpdate() {
        return getStateValueFromDb(LAST_UPDATE_DATE, manager.getmDatabase());
    }

    void updateLastUpdateDate() {
        updateStateInDb(LAST_UPDATE_DATE, DATE_FORMAT.format(new Date()), manager.getmDatabase());
    }

    long getPackageVersionInfo() {
        String value = getStateValue(APP_PACKAGE_VERSION);
        // A stored "42" returns 42, while a missing or empty value gives -1; any other non-numeric
        // text would throw NumberFormatException.
        return value != null && !value.isEmpty() ? Long.parseLong(value) : -1;
    }

    void updatePackageVersionInfo(long newVersion) {
        updateState(APP_PACKAGE_VERSION, Long.toString(newVersion));
    }

    private String getStateValueFromDb(final String key, final SQLiteDatabase database) {
        if (database == null) {
            Log.e("AppStateManager", "Database not created yet.");
            // An empty string stands for both a missing database and a missing key, so callers
            // cannot tell the two apart.
            return "";
        }

        String DATABASE_TABLE = TABLE_NAME;
        String query = "SELECT " + VALUE_COLUMN_NAME + " FROM " + DATABASE_TABLE + " WHERE " + KEY_COLUMN_NAME
                + "=?";

        // The key is bound as a parameter, not concatenated into the SQL.
        Cursor cursor = database.rawQuery(query, new String[]{key});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return "";
    }

    public String getStateValue(final String key) {
        return SharedPreferencesUtil.getInstance(ctx).getString(key);
    }

    private void updateState(String key, String value) {
        try {
            SharedPreferencesUtil.getInstance(ctx).putString(key, value);
        } catch (SQLException exception) {
            Log.e("AppStateManager", "Update state failed.", exception);
        }
    }

    private void updateStateInDb(final String key, final String value, final SQLiteDatabase database) {
        if (database == null) {
            Log.e("AppStateManager", "Database not created yet.");
            return;
        }

        String DATABASE_TABLE = TABLE_NAME;
        String KEY_COLUMN = KEY_COLUMN_NAME;
        ContentValues args = new ContentValues();
        args.put(VALUE_COLUMN_NAME, value);

        // update only changes an existing row, and no insert follows, so if app_state has no row
        // for this key nothing is stored.
        database.update(DATABASE_TABLE, args, KEY_COLUMN + "=?", new String[]{key});
    }
}

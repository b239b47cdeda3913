/*
 * Prepares the app's bundled SQLite database by copying it from the APK assets into the app's
 * database folder, and copies it again when the installed copy looks stale. The constructor does
 * all the work. If the file exists, it is opened and checked: when the app_state table is missing
 * or the stored package version differs from the installed version code, the file is deleted and
 * copied again. If the file does not exist, it is copied for the first time. After a copy the
 * version code is recorded, and the update date is recorded as well on a recopy. The
 * SQLiteOpenHelper callbacks are empty, so the schema comes entirely from the asset files.
 */
package ixmeto.uco.co.il.yelowpages.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class AssetDatabaseOpenHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "ixmeto.db";
    private SQLiteDatabase myDataBase;
    private Context context;
    /**
     * The main file plus SQLite's shared-memory and write-ahead-log side files; only the main file
     * is required in the assets.
     */
    private static final String[] DB_FILE_NAMES = { DB_NAME, DB_NAME + "-shm", DB_NAME + "-wal" };
    private final AppStateManager appStateManager;

    AssetDatabaseOpenHelper(Context context, final AppStateManager appStateManager) {
        // Schema version 6 is passed, but onUpgrade and onDowngrade do nothing, so freshness is
        // decided by the checks below instead.
        super(context, DB_NAME, null, 6);
        this.context = context;
        this.appStateManager = appStateManager;
        if (checkdatabase()) {
            opendatabase();
            // Short-circuits, so the version comparison runs only when the app_state table exists.
            if (forceMigrationRequired() || isOldVersion()) {
                // Deleting the file and its side files makes checkdatabase report false inside
                // createdatabase, which lets the copy go ahead.
                SQLiteDatabase.deleteDatabase(context.getDatabasePath(DB_NAME));
                createdatabase(false);
            }
        } else {
            System.out.println("Database doesn't exist");
            createdatabase(true);
        }
    }

    private boolean isOldVersion() {
        long versionCode = getVersionCode();
        long packageVersion = appStateManager.getPackageVersionInfo();
        // Any mismatch counts as old, including -1 when nothing is stored and a lower installed
        // version, so both cases trigger a recopy.
        return packageVersion != versionCode;
    }

    private boolean forceMigrationRequired() {
        Cursor cursor = myDataBase.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[] { "app_state" });
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0) == null;
            } else {
                // No matching row means the app_state table is absent, so a migration is forced.
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private long getVersionCode() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28; older releases offer only the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            } else {
                //noinspection deprecation
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Rethrown unchecked, so the constructor declares no checked exception and
            // construction fails outright.
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    private void createdatabase(final boolean copyAssetsOnOrDown) {
        boolean dbexist = checkdatabase();
        if (!dbexist) {
            // Opening through the helper creates the database folder and an empty file, which the
            // copy then overwrites.
            this.getReadableDatabase();
            try {
                copydatabase(copyAssetsOnOrDown);
            } catch (IOException e) {
                // The IOException is turned into an Error, and its cause is not attached.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you
     * open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            File dbfile = context.getDatabasePath(DB_NAME);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty
     * database in the system folder, from where it can be accessed and handled.
     */
    private void copydatabase(final boolean copyAssetsOnOrDown) throws IOException {
        // Closes the connection opened by getReadableDatabase before its files are overwritten.
        close();
        copyDatabaseFiles();
        opendatabase();
        // A first install (true) records no update date; only a recopy of an existing database
        // does.
        if (!copyAssetsOnOrDown) appStateManager.updateLastUpdateDate();
        appStateManager.updatePackageVersionInfo(getVersionCode());
        // Everything is closed again, so the constructor leaves no connection open after a copy.
        close();
    }

    private void copyDatabaseFiles() throws IOException {
        // list("") returns only the names at the top level of the assets folder.
        List<String> assets = Arrays.asList(context.getAssets().list(""));

        for (String fileName : DB_FILE_NAMES) {
            // Missing side files are skipped, but a missing main file aborts the copy.
            if (!assets.contains(fileName)) {
                if (fileName.equals(DB_NAME)) {
                    throw new RuntimeException("Default database file not found");
                }

                continue;
            }

            InputStream myInput = context.getAssets().open(fileName);
            File dbfile = context.getDatabasePath(fileName);
            OutputStream myOutput = new BufferedOutputStream(
                    new FileOutputStream(dbfile));

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
                myOutput.flush();
            }

            // Close the streams
            myInput.close();
            myOutput.close();
        }
    }

    public void opendatabase() {
        // Calls the private helper below, not Context.getDatabasePath; it opens a helper
        // connection just to learn the path.
        String mypath = getDatabasePath();
        myDataBase = SQLiteDatabase.openDatabase(mypath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // Closes both the connection opened directly and the helper's own cached one.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Do nothing//
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        //Do nothing//
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Do nothing//
    }

    private String getDatabasePath() {
        //Force open database to access PATH;
        SQLiteDatabase database = super.getReadableDatabase();
        String path = database.getPath();
        database.close();
        return path;
    }

}

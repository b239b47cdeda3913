/*
 * SQLiteOpenHelper calls onCreate when the file is first made and onUpgrade when the stored
 * version is lower than DATABASE_VERSION.
 */
package ixmeto.uco.co.il.yelowpages.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens ixmeto.db at DATABASE_VERSION from the contract.
 */
public class YelowPagesDbHelper extends SQLiteOpenHelper {

	// tag for log
	private static final String TAG = YelowPagesDbHelper.class.getSimpleName();

	public YelowPagesDbHelper(Context context) {
		super(context, YelowPagesDbContract.DATABASE_NAME, null,
				YelowPagesDbContract.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs once per new file, inside a transaction that SQLiteOpenHelper opens.
		Log.d(TAG, "db tables created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Do nothing yet
	}

}

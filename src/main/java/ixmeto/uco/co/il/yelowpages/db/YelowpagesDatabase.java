package ixmeto.uco.co.il.yelowpages.db;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Ships ixmeto_2.db from assets; setForcedUpgrade makes any version below 5 be replaced by
 * the asset copy, losing local changes.
 */
public class YelowpagesDatabase extends SQLiteAssetHelper {
	private static final String DATABASE_NAME = "ixmeto_2.db";
    private static final int DATABASE_VERSION = 5;
    
    public YelowpagesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
		setForcedUpgrade();
    }
}

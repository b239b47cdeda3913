/*
 * Loads one area's businesses on a background worker thread. It passes the stored siteCityId to
 * DatabaseManager.getBusinesessByArea and returns that list unchanged, with no paid/free ordering.
 */
package ixmeto.uco.co.il.yelowpages.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.Business;

public class BusinessByAreaIdLoader extends AsyncTaskLoader<List<Business>> {
	String siteCityId;
	DatabaseManager dbm;

	public BusinessByAreaIdLoader(Context context, DatabaseManager dbm,
			String siteCityId) {
		super(context);
		this.dbm = dbm;
		this.siteCityId = siteCityId;
	}

	@Override
	public List<Business> loadInBackground() {
		return dbm.getBusinesessByArea(siteCityId);
	}
}

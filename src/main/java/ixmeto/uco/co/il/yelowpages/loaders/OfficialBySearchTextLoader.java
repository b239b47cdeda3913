/*
 * Runs DatabaseManager.getOfficials with the stored search text on a background thread and returns
 * its list. Only the search text is passed to the query; no siteCityId is supplied.
 */
package ixmeto.uco.co.il.yelowpages.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.Official;

public class OfficialBySearchTextLoader extends
		AsyncTaskLoader<List<Official>> {
	private DatabaseManager dbm;
	private String searchText, siteCityId;

	public OfficialBySearchTextLoader(Context context, DatabaseManager dbm,
			String searchText) {
		super(context);
		this.dbm = dbm;
		this.searchText = searchText;
	}

	@Override
	public List<Official> loadInBackground() {
		return dbm.getOfficials(searchText);
	}
}

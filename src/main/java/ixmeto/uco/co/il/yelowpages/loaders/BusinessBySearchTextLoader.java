/*
 * Searches businesses by text within a siteCityId on a background thread. Paid matches come first,
 * followed by free matches not already listed.
 */
package ixmeto.uco.co.il.yelowpages.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.Business;

public class BusinessBySearchTextLoader extends
		AsyncTaskLoader<List<Business>> {
	private DatabaseManager dbm;
	private String searchText, siteCityId;

	public BusinessBySearchTextLoader(Context context, DatabaseManager dbm,
			String searchText, String siteCityId) {
		super(context);
		this.dbm = dbm;
		this.searchText = searchText;
		this.siteCityId = siteCityId;
	}

	@Override
	public List<Business> loadInBackground() {
		List<Business> paidBusineses = dbm.getBusinessesBySearchTextPaid(searchText, siteCityId);
		List<Business> freeBusineses = dbm.getBusinessesBySearchTextFree(searchText, siteCityId);
		// Removal matches by Business ID, so a business found by both queries appears once, in the
		// paid part. For example, paid [5] and free [5,8] yield [5,8].
		freeBusineses.removeAll(paidBusineses);
		paidBusineses.addAll(freeBusineses);
		return paidBusineses;
	}
}

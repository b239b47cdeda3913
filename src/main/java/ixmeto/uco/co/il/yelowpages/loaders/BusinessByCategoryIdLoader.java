/*
 * Loads a category's businesses off the main thread as one list. Paid entries from DatabaseManager
 * come first, followed by the free entries not already among them.
 */
package ixmeto.uco.co.il.yelowpages.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.Business;

public class BusinessByCategoryIdLoader extends AsyncTaskLoader<List<Business>> {
	private DatabaseManager dbm;
	private String categoryId, siteCityId;

	public BusinessByCategoryIdLoader(Context context, DatabaseManager dbm,
			String categoryId, String siteCityId) {
		super(context);
		this.dbm = dbm;
		this.categoryId = categoryId;
		this.siteCityId = siteCityId;
	}

	@Override
	public List<Business> loadInBackground() {
		List<Business> paidBusineses = dbm.getBusinesessByCategoryPaid(
				categoryId, siteCityId);
		List<Business> freeBusineses = dbm.getBusinesessByCategoryFree(
				categoryId, siteCityId);
		// Free entries whose ID matches a paid one are dropped, since Business.equals compares ID
		// only. For example, paid IDs [3,7] and free IDs [7,2,9] give [3,7,2,9]. Both query
		// results must be non-null and modifiable.
		freeBusineses.removeAll(paidBusineses);
		paidBusineses.addAll(freeBusineses);
		return paidBusineses;
	}
}

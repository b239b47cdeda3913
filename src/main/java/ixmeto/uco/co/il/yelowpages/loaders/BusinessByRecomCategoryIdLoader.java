/*
 * Loads businesses for a recommended category within the given siteCityId on a background thread.
 * It returns the single DatabaseManager list as is, with no paid/free merge or duplicate removal.
 */
package ixmeto.uco.co.il.yelowpages.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.Business;

public class BusinessByRecomCategoryIdLoader extends AsyncTaskLoader<List<Business>> {
	private DatabaseManager dbm;
	private String categoryId, siteCityId;

	public BusinessByRecomCategoryIdLoader(Context context, DatabaseManager dbm,
			String categoryId, String siteCityId) {
		super(context);
		this.dbm = dbm;
		this.categoryId = categoryId;
		this.siteCityId = siteCityId;
	}

	@Override
	public List<Business> loadInBackground() {
		List<Business> freeBusineses = dbm.getBusinesessByRecommendedCategory(
				categoryId, siteCityId);
		return freeBusineses;
	}
}

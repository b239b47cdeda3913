/*
 * Runs DatabaseManager.getPersons with the stored search text on a background thread and returns
 * the resulting list directly. Only the text reaches the query.
 */
package ixmeto.uco.co.il.yelowpages.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.Person;

public class PersonBySearchTextLoader extends
		AsyncTaskLoader<List<Person>> {
	private DatabaseManager dbm;
	private String searchText, siteCityId;

	public PersonBySearchTextLoader(Context context, DatabaseManager dbm,
			String searchText) {
		super(context);
		this.dbm = dbm;
		this.searchText = searchText;
	}

	@Override
	public List<Person> loadInBackground() {
		return dbm.getPersons(searchText);
	}
}

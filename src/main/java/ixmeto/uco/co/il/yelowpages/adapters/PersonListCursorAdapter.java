/*
 * Binds rows of a database Cursor to item_person views. CursorAdapter calls newView to inflate a
 * row, then bindView to fill it from the cursor's current row. The cursor must have first_name,
 * street, city and phone columns, or getColumnIndexOrThrow throws IllegalArgumentException.
 */
package ixmeto.uco.co.il.yelowpages.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import ixmeto.uco.co.il.yelowpages.R;

public class PersonListCursorAdapter extends CursorAdapter {

	private static final String TAG = "PersonListCursorAdapter";

	private LayoutInflater cursorInflater;

	public PersonListCursorAdapter(Context context, Cursor c, int flags) {
		// Flags 0 means the superclass registers no content observer on this cursor.
		super(context, c, 0);
		cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {		
        // Only inflates the row. All text is set in bindView, which the adapter runs for new and
        // recycled rows alike.
        return cursorInflater.inflate(R.layout.item_person, parent, false);
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// This sets every field on every bind, so recycled rows never keep stale text.
		Log.d(TAG, "bindView");
		
		// The three views are looked up on every bind because this adapter keeps no holder.
		final TextView title  = view.findViewById(R.id.titleTv);
		final TextView address = view.findViewById(R.id.addressTv);
		final TextView phone = view.findViewById(R.id.phoneTv);
		
		String displayName = cursor.getString(cursor.getColumnIndexOrThrow("first_name"));
		String fullAddress = cursor.getString(cursor.getColumnIndexOrThrow("street"));
		String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
		String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("phone"));

		// extend address for city
		if (!TextUtils.isEmpty(city)) {
			// A NULL or empty street column with a city gives the city alone.
			fullAddress = TextUtils.isEmpty(fullAddress) ? city : fullAddress + ", " + city;
		}

		// TextView.setText treats a null column value as empty text, so a NULL field shows blank.
		title.setText(displayName);
		address.setText(fullAddress);
		phone.setText(phoneNumber);
	}
}

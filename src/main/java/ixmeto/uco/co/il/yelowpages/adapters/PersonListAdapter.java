/*
 * Binds a list of Person records to rows built from the item_person layout. Each row shows the
 * first name as its title, a street-plus-city address and the phone. Its call and map buttons
 * report to the listener set through setBusinessEventListener, which must be set before a tap. The
 * constructor casts the context to MainActivity so the font helpers can reach its assets.
 */
package ixmeto.uco.co.il.yelowpages.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnBusinessEventListener;
import ixmeto.uco.co.il.yelowpages.model.Person;

public class PersonListAdapter extends BaseAdapter {

	public static final String TAG = "PersonListAdapter";

	private List<Person> personList;
	private LayoutInflater inflater;
	private Context context;
    private MainActivity activity;

	private IOnBusinessEventListener mOnBusinessEventListener;
	
	/**
	 * Throws ClassCastException unless the context is a MainActivity. The list is kept by
	 * reference and not copied.
	 */
	public PersonListAdapter(Context context, List<Person> personList) {
		this.context = context;
        activity = (MainActivity) this.context;
		this.personList = personList;
		inflater = LayoutInflater.from(context);
		Log.d(TAG, "Constructor success");
	}
	
	public void setBusinessEventListener(IOnBusinessEventListener onBusinessEventListener) {
		this.mOnBusinessEventListener = onBusinessEventListener;
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Person getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids follow list slots rather than particular people.
		return position;
	}
	
	/**
	 * Caches the row's three text views and two buttons. It is attached to the row as its tag so
	 * recycling skips the lookups.
	 */
	static class ViewHolder {
		public TextView titleTv, addressTv, phoneTv;
		public ImageButton callIb, mapIb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View rowView;
		final ViewHolder holder;
		
		// reuse views
	    if (convertView == null) {
	    	
	    	// attachToRoot is false so the ListView, not the inflater, adds the row to the parent.
	    	rowView = inflater.inflate(R.layout.item_person, parent, false);
			holder = new ViewHolder();

			// add UI elements
			holder.callIb = rowView.findViewById(R.id.callIb);
			holder.mapIb = rowView.findViewById(R.id.mapIb);
			holder.titleTv = rowView.findViewById(R.id.titleTv);
			holder.addressTv = rowView.findViewById(R.id.addressTv);
			holder.phoneTv = rowView.findViewById(R.id.phoneTv);

			rowView.setTag(holder);
	    } else {
	    	rowView = convertView;
	    	// A recycled row already carries its holder, so no views are looked up again.
	    	holder = (ViewHolder) rowView.getTag();
	    }

	    // get person
	  	Person person = personList.get(position);
	  	
  		// set variables
		String displayName  = person.getFirstName();
		String address      = person.getStreet();
		String phone        = person.getPhone();
        String city         = person.getCity();

  		// extend address for city
  		if (!TextUtils.isEmpty(city)) {
  			// For example, street "Main 5" with city "Town" becomes "Main 5, Town". Without a city
  			// only the street is shown.
  			address += ", " + city;
  		}

		// place data in layout
		if (!TextUtils.isEmpty(displayName)) {
			// An empty value is cleared, so a recycled row never keeps its earlier text.
			holder.titleTv.setText(displayName);
			// Only the title uses the bold font. Both helpers load their Typeface from assets on
			// every call.
			setTypeFaceBold(holder.titleTv);
		} else {
			holder.titleTv.setText("");
		}
		
		if (!TextUtils.isEmpty(address)) {
			holder.addressTv.setText(address);
			setTypeFace(holder.addressTv);
		} else {
			holder.addressTv.setText("");
		}
		
		if (!TextUtils.isEmpty(phone)) {
			holder.phoneTv.setText(phone);
			setTypeFace(holder.phoneTv);
		} else {
			holder.phoneTv.setText("");
		}
		
		// define Call button OnClick
		holder.callIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone is looked up by position when the button is tapped, so a recycled row
				// dials the person it now shows.
				String phone = personList.get(position).getPhone();
				mOnBusinessEventListener.onCallClick(phone);
			}
		});
		
		// define Map button OnClick
		holder.mapIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The local named address holds the city. The map query is the street, a space,
				// then the city.
				String address = personList.get(position).getCity();
				mOnBusinessEventListener.onMapClick(personList.get(position).getStreet() + " " + address);
			}
		});


	    return rowView;
	}

	/**
	 * Applies the regular font asset with NORMAL style. It is called for address and phone only
	 * when they are non-empty.
	 */
	private void setTypeFace(TextView view) {
		Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Regular.ttf");
		view.setTypeface(face, Typeface.NORMAL);
	}
	
	
	/**
	 * Uses the bold font file with NORMAL style, since the boldness comes from the file itself.
	 */
	private void setTypeFaceBold(TextView view) {
		Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Bold.ttf");
		view.setTypeface(face, Typeface.NORMAL);
	}
}

/*
 * Binds a list of Official records to list rows built from the item_official layout, one row per
 * element in list order. getView reuses each row's ViewHolder, fills the title, a street-plus-city
 * address and the phone, and wires the call and map buttons to the listener given through
 * setBusinessEventListener. That listener has to be set before any button is tapped. The font
 * helpers read assets through the context, which the constructor casts to MainActivity.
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
import ixmeto.uco.co.il.yelowpages.model.Official;

public class OfficialListAdapter extends BaseAdapter {

    public static final String TAG = "OfficialListAdapter";

    private List<Official>  officialList;
    private LayoutInflater  inflater;
    private Context         context;

    private IOnBusinessEventListener mOnBusinessEventListener;
    private MainActivity activity;

    /**
     * The context must be a MainActivity or the cast throws ClassCastException. The list is kept
     * by reference, so rows show whatever it holds when getView runs.
     */
    public OfficialListAdapter(Context context, List<Official> officialList) {
        this.context = context;
        activity = (MainActivity) this.context;
        this.officialList = officialList;
        inflater = LayoutInflater.from(context);
        Log.d(TAG, "Constructor success");
    }

    public void setBusinessEventListener(IOnBusinessEventListener onBusinessEventListener) {
        this.mOnBusinessEventListener = onBusinessEventListener;
    }

    @Override
    public int getCount() {
        return officialList.size();
    }

    @Override
    public Official getItem(int position) {
        return officialList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id belongs to the slot and not to the Official in
        // it.
        return position;
    }

    /**
     * Holds one row's five child views so a recycled row skips findViewById. It is stored as the
     * row's tag.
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

            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent, because the list adds it itself.
            rowView = inflater.inflate(R.layout.item_official, parent, false);
            holder = new ViewHolder();

            // add UI elements
            holder.callIb = rowView.findViewById(R.id.callIb);
            holder.mapIb = rowView.findViewById(R.id.mapIb);
            holder.titleTv = rowView.findViewById(R.id.titleTv);
            holder.addressTv = rowView.findViewById(R.id.addressTv);
            holder.phoneTv = rowView.findViewById(R.id.phoneTv);

            // The else branch reads this tag back when the list hands the row in again as
            // convertView.
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        // get official
        Official official = officialList.get(position);

        // set variables
        String displayName  = official.getTitle();
        String address      = official.getStreet();
        String phone        = official.getPhone();
        String city         = official.getCity();

        // extend address for city
        if (!TextUtils.isEmpty(city)) {
            // For example, street "Main 5" and city "Town" give "Main 5, Town". An empty or null
            // city leaves the street as it is.
            address += ", " + city;
        }

        // place data in layout
        if (!TextUtils.isEmpty(displayName)) {
            // An empty value is cleared, so a recycled row never keeps its earlier text.
            holder.titleTv.setText(displayName);
            // The title gets the bold font asset and the other two fields get the regular one.
            // Each call loads the Typeface from assets again.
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
            // The listener is replaced on every bind, so a recycled button acts for the row's
            // current position. The phone is read from the list at click time, not taken from the
            // text shown.
            @Override
            public void onClick(View v) {
                String phone = officialList.get(position).getPhone();
                // The raw phone string is passed on. setBusinessEventListener must have been
                // called before a tap reaches this line.
                mOnBusinessEventListener.onCallClick(phone);
            }
        });

        // define Map button OnClick
        holder.mapIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = officialList.get(position).getStreet();
                String city = officialList.get(position).getCity();
                // The map query joins street and city with a single space, not the comma used in
                // the displayed address.
                mOnBusinessEventListener.onMapClick(address + " " + city);
            }
        });
        return rowView;
    }


    /**
     * Loads the regular font from the app's assets on each call and applies it with NORMAL style.
     */
    private void setTypeFace(TextView view) {
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Regular.ttf");
        view.setTypeface(face, Typeface.NORMAL);
    }


    /**
     * Same as setTypeFace but with the bold font file. The style flag stays NORMAL because the
     * weight comes from the font file itself.
     */
    private void setTypeFaceBold(TextView view) {
        Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Bold.ttf");
        view.setTypeface(face, Typeface.NORMAL);
    }


}

/*
 * Binds a list of Business records to list rows and keeps each row's child views in a ViewHolder
 * stored as the row's tag. Each row shows the title in bold Lato, the address in regular Lato and
 * the comment score on a rating bar. Taps on the row, the call button and the map button go to the
 * IOnBusinessEventListener with the business ID, the phone number or the coordinates. That
 * listener must be set with setBusinessEventListener before any row is tapped. The constructor's
 * context must be a MainActivity, because it is cast.
 */
package ixmeto.uco.co.il.yelowpages.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnBusinessEventListener;
import ixmeto.uco.co.il.yelowpages.model.Business;

public class BusinessListAdapter extends BaseAdapter {
    public static final String TAG = "BusinessListAdapter";
    private List<Business> businesses;
    private Context context;
    private MainActivity activity;
    private LayoutInflater inflater;
    private IOnBusinessEventListener mOnBusinessEventListener;

    public BusinessListAdapter(Context context, List<Business> businesses) {
        this.context = context;
        // The cast throws ClassCastException for any other context; the activity is kept to load
        // fonts from its assets.
        this.activity = ((MainActivity) context);
        this.businesses = businesses;
        inflater = LayoutInflater.from(context);
        Log.d(TAG, "Constructor success");
    }

    public void setBusinessEventListener(IOnBusinessEventListener listener) {
        this.mOnBusinessEventListener = listener;
    }

    /**
     * The list held here is the same object the constructor received, so the caller's list grows
     * too; nothing here calls notifyDataSetChanged, so the new rows appear only after the owner
     * notifies the view.
     */
    public void addAll(List<Business> businesses) {
        this.businesses.addAll(businesses);
    }

    @Override
    public int getCount() {
        return businesses.size();
    }

    @Override
    public Business getItem(int position) {
        return businesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so an ID identifies a row slot, not a particular
        // business.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse; inflating with attachToRoot
        // false leaves it to the ListView to add the row, and the findViewById lookups run once
        // per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_business, parent, false);
            holder = new ViewHolder();
            holder.businessLinearLayout = convertView.findViewById(R.id.businessLinearLayout);
            holder.callIb = convertView.findViewById(R.id.callIb);
            holder.mapIb = convertView.findViewById(R.id.mapIb);
            holder.titleTv = convertView.findViewById(R.id.titleTv);
            holder.addressTv = convertView.findViewById(R.id.addressTv);
            holder.ratingBar = convertView.findViewById(R.id.ratingBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Business business = businesses.get(position);
        String title = business.getTitle();
        String addressMap = business.getAddressMap();

        // An empty title or address is cleared, so a recycled row never shows the business it
        // showed before.
        if (!TextUtils.isEmpty(title)) {
            holder.titleTv.setText(title);
            setTypeFaceBold(holder.titleTv);
        } else {
            holder.titleTv.setText("");
        }

        if (!TextUtils.isEmpty(addressMap)) {
            holder.addressTv.setText(addressMap);
            setTypeFace(holder.addressTv);
        } else {
            holder.addressTv.setText("");
        }


        // The score is unboxed for setRating, so getCommentScore must not return null here.
        Float commentScore = business.getCommentScore();
        holder.ratingBar.setRating(commentScore);

        // Click listeners are replaced on every bind and look up businesses.get(position) when
        // clicked, so a recycled row reports the business it now shows, not the one it was
        // inflated for.
        holder.businessLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnBusinessEventListener.onItemClick(String.valueOf(businesses.get(position).getID()));

            }
        });

        holder.callIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Business business = businesses.get(position);
                mOnBusinessEventListener.onCallClick(business.getPhone());
            }
        });

        holder.mapIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Business business = businesses.get(position);
                mOnBusinessEventListener.onMapClick(business.getLatitude(), business.getLongitude());
            }
        });

        return convertView;
    }

    private void setTypeFace(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Regular.ttf");
        textView.setTypeface(typeface,Typeface.NORMAL);
    }

    private void setTypeFaceBold(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Bold.ttf");
        textView.setTypeface(typeface,Typeface.NORMAL);
    }

    /**
     * Holds the looked-up child views of one row so rebinding skips findViewById.
     */
    static class ViewHolder {
        public TextView titleTv;
        public TextView addressTv;
        public ImageButton callIb;
        public ImageButton mapIb;
        public LinearLayout businessLinearLayout;
        public AppCompatRatingBar ratingBar;
    }
}

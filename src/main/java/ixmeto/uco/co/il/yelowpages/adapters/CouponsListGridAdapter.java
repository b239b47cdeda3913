/*
 * Fills a grid of coupon cells in the same way as CouponsGridAdapter, with the same layout, fonts
 * and image loading. Cells show a Picasso-loaded thumbnail with a default-image fallback, the
 * title in bold Lato and the discount value in regular Lato. The TAG is also "CouponsGridAdapter",
 * so log lines from both adapters share one tag. The context must be a MainActivity, because it is
 * cast.
 */
package ixmeto.uco.co.il.yelowpages.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnCategoryClickListener;
import ixmeto.uco.co.il.yelowpages.model.Coupon;
import ixmeto.uco.co.il.yelowpages.util.FontFamilyManager;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;

public class CouponsListGridAdapter extends BaseAdapter {
    public static final String TAG = "CouponsGridAdapter";
    private List<Coupon> coupons;
    private Context context;
    private MainActivity activity;
    private LayoutInflater inflater;
    private IOnCategoryClickListener mOnCategoryClickListener;
    private PicassoCacheManager pcm;

    public CouponsListGridAdapter(Context context, List<Coupon> coupons) {
        this.context = context;
        this.activity = ((MainActivity) context);
        // The list is held by reference; items the caller adds appear once the grid is notified.
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
        Log.d(TAG, "Constructor success");
        pcm = PicassoCacheManager.getInstance(context);
    }

    public void setCategoryClickListener(IOnCategoryClickListener listener) {
        this.mOnCategoryClickListener = listener;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, so callers look up the Coupon in their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView success");
        ViewHolder holder;
        if (convertView == null) {

            // The cell reuses the item_coupon layout, so its child IDs must match those looked up
            // below.
            convertView = inflater.inflate(
                    R.layout.item_coupon, parent, false);
            holder = new ViewHolder();
            holder.couponRIv = convertView
                    .findViewById(R.id.couponRiv);
            holder.titleTv = convertView.findViewById(R.id.titleTv);
            holder.propositionTv = convertView.findViewById(R.id.propositionTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String thumbnail = coupons.get(position).getThumbnail();
        // Without a thumbnail the cell shows the default image, not another coupon's picture.
        if (!TextUtils.isEmpty(thumbnail)) {
            // If the URL fails to load, Picasso shows the default image; fit() waits for the
            // view's size before decoding.
            pcm.getPicasso().load(thumbnail).error(R.drawable.default_image).fit().into(holder.couponRIv);
        } else {
            pcm.getPicasso().load(R.drawable.default_image).fit().into(holder.couponRIv);
        }

        String title = coupons.get(position).getTitle();
        // An empty title or discount is cleared, so no text from a reused cell stays in place.
        if (!TextUtils.isEmpty(title)) {
            holder.titleTv.setText(title);
            // The bold face is applied only when a title is shown; a cleared title leaves the face
            // unchanged, which has no visible effect on empty text.
            FontFamilyManager.setLatoBoldFont(context, holder.titleTv);
        } else {
            holder.titleTv.setText("");
        }

        String proposition = coupons.get(position).getDiscountValue();
        // The discount text is shown as it is stored, without formatting.
        if (!TextUtils.isEmpty(proposition)) {
            holder.propositionTv.setText(proposition);
            FontFamilyManager.setLatoRegularFont(context, holder.propositionTv);
        } else {
            holder.propositionTv.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView couponRIv;
        public TextView titleTv;
        public TextView propositionTv;
    }

}

/*
 * Lists cities in a list view. A divider appears above each top-level city except on the first
 * row, and the city whose site ID matches the integer saved under "city_manually_added" is shown
 * in bold. That saved ID is read through SharedPreferencesUtil on every getView call, so a changed
 * choice shows once rows are bound again. The constructor's context must be a MainActivity,
 * because it is cast.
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
import android.widget.TextView;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnCityClickListener;
import ixmeto.uco.co.il.yelowpages.model.City;
import ixmeto.uco.co.il.yelowpages.util.FontFamilyManager;
import ixmeto.uco.co.il.yelowpages.util.SharedPreferencesUtil;

public class CityListAdapter extends BaseAdapter {
    public static final String TAG = "CityListAdapter";
    private List<City> cityList;
    private Context context;
    private MainActivity activity;
    private LayoutInflater inflater;
    private IOnCityClickListener mOnCityClickListener;

    public CityListAdapter(Context context, List<City> cityList) {
        this.context = context;
        activity = (MainActivity) context;
        this.cityList = cityList;
        inflater = LayoutInflater.from(context);
        Log.d(TAG, "Constructor success");
    }

    public void setOnCityClickListener(IOnCityClickListener listener) {
        this.mOnCityClickListener = listener;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public City getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The value is read on each bind rather than cached, so every rebind reflects the current
        // saved choice; it is boxed, so the comparison below uses equals.
        Integer siteCityIdForSearch = SharedPreferencesUtil.getInstance(activity).getInt("city_manually_added");
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
            holder = new ViewHolder();
            holder.cityTv = convertView.findViewById(R.id.cityTv);
            holder.dividerView = convertView.findViewById(R.id.dividerView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        City city = cityList.get(position);

        // Top-level cities (no parent) get a divider above them, except on the first row
        if (position != 0) {
            if (city.getParentId() == 0) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        String cityStr = city.getTitle();
        if (!TextUtils.isEmpty(cityStr)) {
            holder.cityTv.setText(cityStr);
        }

        // equals compares Integer values rather than references, so IDs 42 and 42 match and that
        // row is bolded; getSiteCityID must not be null. Both branches set a font, so a recycled
        // bold row turns regular again.
        if (city.getSiteCityID().equals(siteCityIdForSearch)) {
            FontFamilyManager.setLatoBoldFont(context, holder.cityTv);
        } else {
            FontFamilyManager.setLatoRegularFont(context, holder.cityTv);
        }

        return convertView;
    }

    private void setTypeFace(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Regular.ttf");
        textView.setTypeface(typeface, Typeface.NORMAL);
    }

    private void setTypeFaceBold(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Bold.ttf");
        textView.setTypeface(typeface, Typeface.NORMAL);
    }

    static class ViewHolder {
        public TextView cityTv;
        public View dividerView;
    }
}

/*
 * Shows special categories in a grid of image-and-title cells, using the same gridlayot_images
 * layout as the recommended grid but with its count line hidden. Cell order is the map's key-set
 * order at construction. A tap on a cell's image sends the category title to the listener set by
 * setCategoryClickListener. The constructor casts the context to MainActivity to reach its font
 * assets.
 */
package ixmeto.uco.co.il.yelowpages.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnCategoryClickListener;
import ixmeto.uco.co.il.yelowpages.model.SpecialCategory;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;

public class SpecialCategoryGridAdapter extends BaseAdapter {
	
	/**
	 * This tag is the same string the recommended grid uses, so log lines from both adapters look
	 * alike.
	 */
	public static final String TAG = "CategoryGridAdapter";
	
	private List<SpecialCategory> categories;
	private LayoutInflater inflater;
	private Context context;
    private MainActivity activity;
    private PicassoCacheManager pcm;
	private Map<SpecialCategory, Integer> categoryBusinessCountMap;

	private IOnCategoryClickListener mOnCategoryClickListener;
	
	public SpecialCategoryGridAdapter(Context context, Map<SpecialCategory, Integer> specialCategoryBusinessCountMap) {
		this.context = context;
        activity = (MainActivity) this.context;
		// Positions come from one copy of the key set, in its iteration order. Later keys added to
		// the map are not shown.
		this.categories = new ArrayList<SpecialCategory>(specialCategoryBusinessCountMap.keySet());
		this.categoryBusinessCountMap = specialCategoryBusinessCountMap;
		inflater = LayoutInflater.from(context);
		pcm = PicassoCacheManager.getInstance(context);
		Log.d(TAG, "Constructor success");
	}
	
	public void setCategoryClickListener(IOnCategoryClickListener onCategoryClickListener) {
		this.mOnCategoryClickListener = onCategoryClickListener;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is returned as the item, not the category.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		public RoundedImageView image;
		public TextView title, businessCount;
	}

	@SuppressLint("StringFormatInvalid")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView success");
		final View rowView;
		final ViewHolder holder;
		
		// reuse views
	    if (convertView == null) {
	    	rowView = inflater.inflate(R.layout.gridlayot_images, parent, false);
			holder = new ViewHolder();
			
			// add UI elements
			holder.image = rowView.findViewById(R.id.imageView);
			holder.title = rowView.findViewById(R.id.titleTv);
			holder.businessCount = rowView.findViewById(R.id.businessCount);
			// The title font is applied once, at inflation, and kept by recycled cells.
			setTypeFace(holder.title);
			rowView.setTag(holder);
	    } else {
	    	rowView = convertView;
	    	holder = (ViewHolder) rowView.getTag();
	    }
		final SpecialCategory category = categories.get(position);
	    String imageUrl = category.getPic();
	    if (!TextUtils.isEmpty(imageUrl)) {
	
			pcm.getPicasso()
					.load(imageUrl)
					.error(R.drawable.default_image)
					.fit()
					.into(holder.image);
	    } else {
			// An empty URL loads the default image so a reused cell drops its old one.
			pcm.getPicasso().load(R.drawable.default_image).fit().into(holder.image);
	    }
		String title = category.getTitle();
		if(!TextUtils.isEmpty(title)){
			holder.title.setText(title);
		} else {
			holder.title.setText("");
		}

		// The count line is hidden on every bind, so this grid shows only image and title even
		// though the layout has a count view.
		holder.businessCount.setVisibility(View.GONE);
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title, not an ID, identifies the category for the receiver. It is read again
				// at click time from the captured category.
				mOnCategoryClickListener.onClick(category.getTitle());
			}
		});
		
		
		
	    return rowView;
	}

	/**
	 * Applies the regular Lato asset with NORMAL style, loading it anew on each call.
	 */
	private void setTypeFace(TextView view) {
		Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Regular.ttf");
		view.setTypeface(face, Typeface.NORMAL);
	}
}

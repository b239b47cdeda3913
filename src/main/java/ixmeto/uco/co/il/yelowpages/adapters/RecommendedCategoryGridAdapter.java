/*
 * Shows recommended categories in a grid. Each cell has an image, a title and a business count
 * taken from the map passed in. Cell order is the order of the map's key set at construction,
 * while counts are read from the map on every bind. A tap on the image sends the category's site
 * category ID, as a string, to the listener set by setCategoryClickListener. The constructor casts
 * the context to MainActivity.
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

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnCategoryClickListener;
import ixmeto.uco.co.il.yelowpages.model.RecommendedCategory;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;

public class RecommendedCategoryGridAdapter extends BaseAdapter {
	
	public static final String TAG = "CategoryGridAdapter";
	
	private List<RecommendedCategory> categories;
	private LayoutInflater inflater;
	private Context context;
    private MainActivity activity;
    private PicassoCacheManager pcm;
	private Map<RecommendedCategory, Integer> categoryBusinessCountMap;

	private IOnCategoryClickListener mOnCategoryClickListener;
	
	public RecommendedCategoryGridAdapter(Context context, Map<RecommendedCategory, Integer> recommendedCategoryBusinessCountMap) {
		this.context = context;
        activity = (MainActivity) this.context;
		// The keys are copied once, so positions follow whatever order the map's key set iterates
		// in. Keys added to the map later do not appear.
		this.categories = new ArrayList<RecommendedCategory>(recommendedCategoryBusinessCountMap.keySet());
		this.categoryBusinessCountMap = recommendedCategoryBusinessCountMap;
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
		// Returns the position itself, not the category at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the cell's image, title and count views. It is stored as the cell's tag.
	 */
	static class ViewHolder {
		public RoundedImageView image;
		public TextView title, businessCount;
	}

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
			// The font is set only when a cell is first built, because a recycled cell keeps its
			// typeface.
			setTypeFace(holder.title);
			rowView.setTag(holder);
	    } else {
	    	rowView = convertView;
	    	holder = (ViewHolder) rowView.getTag();
	    }
		final RecommendedCategory category = categories.get(position);
	    String imageUrl = category.getPic();
	    // With an empty URL the default image is loaded, so a recycled cell does not keep its
	    // previous image.
	    if (!TextUtils.isEmpty(imageUrl)) {
	
			pcm.getPicasso()
					.load(imageUrl)
					.error(R.drawable.default_image)
					.fit()
					.into(holder.image);
	    } else {
			pcm.getPicasso().load(R.drawable.default_image).fit().into(holder.image);
	    }
		String title = category.getTitle();
		if(!TextUtils.isEmpty(title)){
			holder.title.setText(title);
		} else {
			holder.title.setText("");
		}
		// The count is looked up with the category object used as key, so RecommendedCategory's
		// equals and hashCode decide the match.
		int  businessCount = categoryBusinessCountMap.get(category);
		
		// String.format fills the placeholder in the itemsInCategoryFormat resource with
		// businessCount, using the default locale.
		holder.businessCount.setText(String.format(context.getString(R.string.itemsInCategoryFormat),
                businessCount));
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The numeric ID is sent as text, so 17 becomes "17".
				mOnCategoryClickListener.onClick(String.valueOf(category.getSiteCategoryID()));
			}
		});
		
		
		
	    return rowView;
	}

	/**
	 * Loads the regular font from assets and applies it. It is called once per newly inflated
	 * cell.
	 */
	private void setTypeFace(TextView view) {
		Typeface face = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Regular.ttf");
		view.setTypeface(face, Typeface.NORMAL);
	}
}

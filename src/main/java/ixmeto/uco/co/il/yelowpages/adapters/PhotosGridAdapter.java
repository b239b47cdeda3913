/*
 * Fills a grid with Photo thumbnails, each loaded by Picasso through the shared
 * PicassoCacheManager instance. In a collapsed grid (isShowAllPhotos false) with a positive
 * numberAddPhotos, the third cell also shows a "+N" badge over a dark cover. Every cell reports a
 * photo tap with its position, and the cover reports a number tap, both through the listener given
 * to setPhotoClickListener. The constructor casts the context to MainActivity.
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

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnPhotoEventListener;
import ixmeto.uco.co.il.yelowpages.model.Photo;
import ixmeto.uco.co.il.yelowpages.util.FontFamilyManager;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;

public class PhotosGridAdapter extends BaseAdapter {

	public static final String TAG = "PhotosGridAdapter";

	private List<Photo> photos;
	private LayoutInflater inflater;
	private Context context;
    private MainActivity activity;
	private PicassoCacheManager pcm;

	/**
	 * Each adapter keeps its own settings, so another grid's adapter does not change its badge.
	 */
	private int numberAddPhotos;
	private boolean isShowAllPhotos;

	private IOnPhotoEventListener mOnPhotoClickListener;
	
	/**
	 * The context must be a MainActivity for the cast. Both display settings stay fixed for the
	 * adapter's life.
	 */
	public PhotosGridAdapter(Context context, List<Photo> photos, boolean isShowAllPhotos, int numberAddPhotos) {
		this.context = context;
        activity = (MainActivity) this.context;
		this.photos = photos;
		inflater = LayoutInflater.from(context);
		
		this.numberAddPhotos = numberAddPhotos;
		this.isShowAllPhotos = isShowAllPhotos;
		Log.d(TAG, "Constructor success");
		pcm = PicassoCacheManager.getInstance(context);
	}
	
	public void setPhotoClickListener(IOnPhotoEventListener onPhotoClickListener) {
		this.mOnPhotoClickListener = onPhotoClickListener;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Photo at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the cell's image, its two overlays and the badge text. It is kept in the cell's tag
	 * for reuse.
	 */
	static class ViewHolder {
		public RoundedImageView photoRiv;
		public ImageView backRiv, backLightRiv;
		public TextView numberTv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView success");
		final View rowView;
		final ViewHolder holder;
		
		// reuse views
	    if (convertView == null) {
	    	
	    	rowView = inflater.inflate(R.layout.item_photo, parent, false);
			holder = new ViewHolder();

			// add UI elements
			holder.photoRiv = rowView.findViewById(R.id.couponRiv);
			holder.backRiv = rowView.findViewById(R.id.backRiv);
			holder.backLightRiv = rowView.findViewById(R.id.backLightRiv);
			holder.numberTv = rowView.findViewById(R.id.numberTv);

			rowView.setTag(holder);
	    } else {
	    	rowView = convertView;
	    	holder = (ViewHolder) rowView.getTag();
	    }

		// on the third item show the number of additional photos
		if ((position == 2) && (!isShowAllPhotos) && (numberAddPhotos > 0)) {
			// Position 2 is the third cell. With numberAddPhotos 5 the badge reads "+5".
			holder.numberTv.setText("+" + numberAddPhotos);
			FontFamilyManager.setLatoBoldFont(context, holder.numberTv);
			holder.numberTv.setVisibility(View.VISIBLE);
			// The light overlay is swapped for the dark backRiv, which also carries the Show More
			// click set below.
			holder.backLightRiv.setVisibility(View.GONE);
			holder.backRiv.setVisibility(View.VISIBLE);
		} else {
			// every other cell, a recycled one too, has no badge and no cover
			holder.numberTv.setVisibility(View.GONE);
			holder.backLightRiv.setVisibility(View.VISIBLE);
			holder.backRiv.setVisibility(View.GONE);
		}

		String photoUrl = photos.get(position).getPic();
		if (!TextUtils.isEmpty(photoUrl)) {		
			// Picasso cancels any earlier request still pending for the same target, so a recycled
			// cell does not end up with its previous photo. A failed load shows the default image.
			pcm.getPicasso()
					.load(photoUrl)
					.error(R.drawable.default_image)
					.fit()
					.into(holder.photoRiv);
		} else {
			// An empty or null URL loads the bundled default image, which also replaces a recycled
			// cell's old picture.
			pcm.getPicasso().load(R.drawable.default_image).fit().into(holder.photoRiv);
		}
				
		// define Photo button OnClick
		holder.photoRiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports only the position. The listener maps it back to a photo.
				mOnPhotoClickListener.onPhotoClick(position);
			}
		});
		
		// define Show More button OnClick
		holder.backRiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A GONE view takes no clicks, and backRiv is VISIBLE only on the badge cell, so
				// this fires for position 2 alone.
				mOnPhotoClickListener.onNumberClick(position);
			}
		});

	    return rowView;
	}
}

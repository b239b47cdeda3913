/*
 * Shows categories in a grid sorted by how many businesses each has, largest first. Each cell
 * shows an image loaded through the shared PicassoCacheManager, the title and a formatted business
 * count. The constructor copies the map's keys into a list and sorts that list once. getView then
 * reads each count back from the same map. Tapping a cell's image sends the category title to the
 * IOnCategoryClickListener, which must be set with setCategoryClickListener before any tap.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnCategoryClickListener;
import ixmeto.uco.co.il.yelowpages.model.Category;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;

public class CategoryGridAdapter extends BaseAdapter {
    public static final String TAG = "CategoryGridAdapter";
    private List<Category> categories;
    private Map<Category, Integer> categoryBusinessCountMap;
    private Context context;
    private MainActivity activity;
    private LayoutInflater inflater;
    private IOnCategoryClickListener mOnCategoryClickListener;
    private PicassoCacheManager pcm;

    public CategoryGridAdapter(Context context, final Map<Category, Integer> categories) {
        this.context = context;
        this.activity = (MainActivity) context;
        this.categoryBusinessCountMap = categories;
        // The cell list is a copy of the keys, so later changes to the map's keys do not add or
        // remove cells, while the counts shown are read from the map each time a cell is bound.
        this.categories = new ArrayList<>(categories.keySet());
        // Sort categories by business count, largest first
        Collections.sort(this.categories, new Comparator<Category>() {
            @Override
            public int compare(Category lhs, Category rhs) {
                Integer businessCount1 = categories.get(lhs);
                Integer businessCount2 = categories.get(rhs);
                if (businessCount1 == null || businessCount2 == null) {
                    return 0;
                } else {
                    return businessCount2 - businessCount1;
                }
            }
        });
        inflater = LayoutInflater.from(context);
        Log.d(TAG, "Constructor success");
        pcm = PicassoCacheManager.getInstance(context);

    }

    public void setCategoryClickListener(IOnCategoryClickListener listener) {
        this.mOnCategoryClickListener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the Category, so callers must index the
        // sorted list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView success");
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.gridlayot_images, parent, false);
            holder = new ViewHolder();
            holder.image = convertView
                    .findViewById(R.id.imageView);
            holder.title = convertView.findViewById(R.id.titleTv);
            holder.businessCount = convertView.findViewById(R.id.businessCount);
            // The font is set only when a cell is inflated; recycled cells keep it, since every
            // title uses the same face.
            setTypeFace(holder.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = categories.get(position);
        String pic = category.getPic();
        // With no picture URL or title the cell shows the default image or no title, so a
        // recycled cell does not keep the previous category's.
        if (!TextUtils.isEmpty(pic)) {
            // error() swaps in the default image if the download fails, and fit() scales to the
            // view's measured size, so the load waits until layout has run.
            pcm.getPicasso().load(pic).error(R.drawable.default_image).fit().into(holder.image);
        } else {
            pcm.getPicasso().load(R.drawable.default_image).fit().into(holder.image);
        }

        String title = category.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.title.setText(title);
        } else {
            holder.title.setText("");
        }

        // The lookup finds every category, because the list was built from this map's keys; a null
        // count would fail on unboxing to int. Example: a count of 12 is formatted into the
        // itemsInCategoryFormat string.
        int businessCount = categoryBusinessCountMap.get(category);
        holder.businessCount.setText(String.format(context.getString(R.string.itemsInCategoryFormat), businessCount));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title is sent rather than an ID; String.valueOf turns a null title into the
                // text "null".
                mOnCategoryClickListener.onClick(String.valueOf(category.getTitle()));

            }
        });


        return convertView;
    }

    private void setTypeFace(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Lato_Regular.ttf");
        textView.setTypeface(typeface, Typeface.NORMAL);
    }

    static class ViewHolder {
        public RoundedImageView image;
        public TextView title;
        public TextView businessCount;
    }
}

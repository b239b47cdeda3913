/*
 * Shows the grid of regular categories for the city id kept in preferences and opens the business
 * list when one is tapped. onCreateView sets up the grid, gets the database manager and fills the
 * adapter in one pass. The map from getCategories pairs each category with a count, and only
 * categories with a count above zero are shown. If the result is null or empty, the grid keeps no
 * adapter.
 */
package ixmeto.uco.co.il.yelowpages.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.adapters.CategoryGridAdapter;
import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnCategoryClickListener;
import ixmeto.uco.co.il.yelowpages.model.Category;
import ixmeto.uco.co.il.yelowpages.util.SharedPreferencesUtil;
import ixmeto.uco.co.il.yelowpages.views.ExpandableHeightGridView;

public class SearchFragment extends Fragment {

    private final static String TAG = "SearchFragment";

    private ExpandableHeightGridView griedView;
    DatabaseManager dbm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "SearchFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        griedView = view.findViewById(R.id.gridView);
        griedView.setExpanded(true);
        // Assigned before setCategoriesAdapter, which needs it for the query.
        dbm = DatabaseManager.getInstance(getActivity());
        setCategoriesAdapter();
        return view;
    }

    private void setCategoriesAdapter() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getActivity());
        // Uses the same preference key as the recommended and special-offer screens, so all three
        // screens show the same city.
        int cityId = sp.getInt("city_manually_added");
        Map<Category, Integer> categories = dbm.getCategories(cityId);
        // Null and empty results both return before an adapter is set, so the grid stays blank.
        if (categories == null) return;
        if (categories.size() == 0) return;

        HashMap<Category, Integer> data = new HashMap<>();
        Set<Map.Entry<Category, Integer>> entries = categories.entrySet();
        for (Map.Entry<Category, Integer> entry : entries) {
            // Only positive counts are kept: {A=2, B=0, C=7} becomes {A=2, C=7}.
            if (entry.getValue() > 0) {
                data.put(entry.getKey(), entry.getValue());
            }
        }

        CategoryGridAdapter adapter = new CategoryGridAdapter(getActivity(), data);
        adapter.setCategoryClickListener(mIOnCategoryClickListener);
        griedView.setAdapter(adapter);
    }

    private IOnCategoryClickListener mIOnCategoryClickListener = new IOnCategoryClickListener() {
        @Override
        public void onClick(String categoryName) {
            // The first argument is empty and the category name goes third; RecommendedFragment
            // puts its name in the second position instead.
            FragmentController.showBusinessListFragment((MainActivity) SearchFragment.this.getActivity(), "", categoryName);
        }
    };
}

/*
 * Shows a grid of recommended categories for the city id kept in preferences and opens the
 * business list for a tapped category. onCreateView sets up the grid, gets the database manager
 * and then fills the adapter in the same pass. The database returns each category with a count,
 * and only categories whose count is above zero reach the adapter. If the result is null or empty,
 * the grid is left with no adapter at all.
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
import ixmeto.uco.co.il.yelowpages.adapters.RecommendedCategoryGridAdapter;
import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnCategoryClickListener;
import ixmeto.uco.co.il.yelowpages.model.RecommendedCategory;
import ixmeto.uco.co.il.yelowpages.util.SharedPreferencesUtil;
import ixmeto.uco.co.il.yelowpages.views.ExpandableHeightGridView;

public class RecommendedFragment extends Fragment {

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
        // Must be set before setCategoriesAdapter, which queries through it.
        dbm = DatabaseManager.getInstance(getActivity());
        setCategoriesAdapter();
        return view;
    }

    private void setCategoriesAdapter() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getActivity());
        // The site city id comes from the "city_manually_added" preference; the other category screens read
        // the same key.
        int cityId = sp.getInt("city_manually_added");
        Map<RecommendedCategory, Integer> categories = dbm.getRecommendedCategories(cityId);
        // A null or empty map leaves the grid without an adapter, so the screen shows no
        // categories.
        if (categories == null) return;
        if (categories.size() == 0) return;

        HashMap<RecommendedCategory, Integer> data = new HashMap<RecommendedCategory, Integer>();
        Set<Map.Entry<RecommendedCategory, Integer>> entries = categories.entrySet();
        // Copies only entries with a positive count into a new map: {A=4, B=0} gives {A=4}, so
        // zero-count categories never appear in the grid.
        for (Map.Entry<RecommendedCategory, Integer> entry : entries) {
            if (entry.getValue() > 0) {
                data.put(entry.getKey(), entry.getValue());
            }
        }

        RecommendedCategoryGridAdapter adapter = new RecommendedCategoryGridAdapter(getActivity(), data);
        adapter.setCategoryClickListener(mIOnCategoryClickListener);
        griedView.setAdapter(adapter);
    }

    private IOnCategoryClickListener mIOnCategoryClickListener = new IOnCategoryClickListener() {
        @Override
        public void onClick(String categoryName) {
            // The category name goes in as the second argument and the third is empty;
            // SearchFragment passes the same two arguments the other way round.
            FragmentController.showBusinessListFragment((MainActivity) RecommendedFragment.this.getActivity(), categoryName, "");
        }
    };
}

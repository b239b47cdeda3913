/*
 * Shows a grid of the coupons stored under the tag title passed as an argument. onCreateView
 * queries the database synchronously and fills the grid in the same call. Tapping a coupon opens
 * the business page for that coupon's company page id.
 */
package ixmeto.uco.co.il.yelowpages.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.adapters.CouponsListGridAdapter;
import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.Coupon;

public class CouponListFragment extends Fragment {
    private GridView couponsGridView;
    private DatabaseManager dbm;
    List<Coupon> couponList;
    private TextView loadingTv;
    /**
     * Bundle key for the title; it only has to match between newInstance and onCreate of this
     * class.
     */
    private static final String ARG_TITLE = "arg_search_text";
    private static final String TAG = "CouponListFragment";

    /**
     * Each fragment keeps its own tag title, so one opened later does not change what an earlier
     * one queries.
     */
    private String title;

    /**
     * The title is put in the argument bundle so it survives the framework recreating the fragment
     * through the empty constructor.
     */
    public static CouponListFragment newInstance(String title) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public CouponListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the title stays null, and that null is what getCouponsByTagName
            // receives.
            title = getArguments().getString(ARG_TITLE);
            Log.d(TAG, "SpecialCategory title=" + title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "SearchFragment onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        couponsGridView = rootView.findViewById(R.id.couponsGridView);
        loadingTv = rootView.findViewById(R.id.loadingTv);
        dbm = DatabaseManager.getInstance(getActivity());

        // The query below runs synchronously, so the loading label is hidden again before
        // onCreateView returns.
        setLoadingTvState();
        setCouponsGridAdapter();
        return rootView;
    }

    private void setLoadingTvState() {
        loadingTv.setVisibility(View.VISIBLE);
    }

    private void setCouponsGridAdapter() {
        couponList = dbm.getCouponsByTagName(title);
        CouponsListGridAdapter adapter = new CouponsListGridAdapter(getActivity(), couponList);
        couponsGridView.setAdapter(adapter);
        loadingTv.setVisibility(View.GONE);
        couponsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes couponList directly, since the adapter was built from
                // that list. The company page id is converted to text because
                // showBusinessInfoFragment takes a String id.
                int companyID = couponList.get(position).getCompanyPageID();
                FragmentController.showBusinessInfoFragment((MainActivity) getActivity(), String.valueOf(companyID));
            }
        });
    }

}

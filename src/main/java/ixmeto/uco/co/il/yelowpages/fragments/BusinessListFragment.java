/*
 * Shows businesses for a category id or a search text given as arguments, with a randomly chosen
 * active banner as the list header. onCreateView builds the views and gives the search box
 * category suggestions. It starts the recommended-category loader when a category id is present
 * and runs a search when text is present. A search resolves the text to a category and loads by
 * category or by text. Every loader callback hides the progress bar and hands its list to
 * setEndlessAdapter. siteCityId and currentBanner are static, so all instances share them, and
 * setSiteCityId refreshes the city id from the host activity before each search.
 */
package ixmeto.uco.co.il.yelowpages.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.adapters.BusinessListAdapter;
import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnBusinessEventListener;
import ixmeto.uco.co.il.yelowpages.loaders.BusinessByCategoryIdLoader;
import ixmeto.uco.co.il.yelowpages.loaders.BusinessByRecomCategoryIdLoader;
import ixmeto.uco.co.il.yelowpages.loaders.BusinessBySearchTextLoader;
import ixmeto.uco.co.il.yelowpages.model.Banner;
import ixmeto.uco.co.il.yelowpages.model.Business;
import ixmeto.uco.co.il.yelowpages.model.Category;
import ixmeto.uco.co.il.yelowpages.model.City;
import ixmeto.uco.co.il.yelowpages.util.FontFamilyManager;
import ixmeto.uco.co.il.yelowpages.views.EndlessListView;

public class BusinessListFragment extends Fragment implements View.OnClickListener, EndlessListView.EndlessListener {
    private AutoCompleteTextView searchEt;
    private ListView businessLv;
    private ProgressBar progressBar;

    private ImageButton delTextIb;
    private ImageButton searchTextIb;
    private RoundedImageView bannerRiv;
    private TextView loadingTv;
    DatabaseManager dbm;
    private long startTime;
    private RoundedImageView bannerHeader;
    /**
     * Bundle keys under which newInstance stores the two arguments and onCreate reads them back.
     */
    private static final String ARG_CATEGORY_ID = "arg_category_id";
    private static final String ARG_SEARCH_TEXT = "arg_search_text";
    private static final String TAG = "BusinessListFragment";

    private String categoryId;
    private String searchText;
    /**
     * Site id of the host activity's current city, or -1 when it has none; it is static, so the
     * value last set by any instance is what the loaders and the banner query see.
     */
    private static int siteCityId = -1;
    /**
     * Banner picked by the latest setBannerVisibility call in any instance; showBrowser opens its
     * link.
     */
    private static Banner currentBanner;
    private TextView searchingTv;

    /**
     * Both values travel in the argument bundle, so the framework can recreate the fragment
     * through the empty constructor and onCreate still recovers them; either value may be null or
     * empty.
     */
    public static BusinessListFragment newInstance(String categoryId, String searchText) {
        BusinessListFragment fragment = new BusinessListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        return fragment;
    }

    public BusinessListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
            searchText = getArguments().getString(ARG_SEARCH_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "BusinessListFragment onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_business_list, container, false);
        initUi(rootView);

        dbm = DatabaseManager.getInstance(getActivity());
        // Setting the text fires textWatcher, so the delete button is already visible when search
        // text was passed in.
        searchEt.setText(searchText);
        setSearchBusinessAdapter();
        // The category id from the arguments drives the recommended loader (id 2); a search below
        // can replace both categoryId and the list.
        if (!TextUtils.isEmpty(categoryId)) {
            setBusinessRecommendedListAdapter();
        }
        if (!TextUtils.isEmpty(searchText)) {
            performSearch();
        }
        // Runs after the search, so it may use a categoryId set by performSearch, and the city that
        // either loader's path set.
        setBannerVisibility();
        return rootView;

    }

    /**
     * ArrayAdapter shows and filters suggestions by each Category's toString(), so typing in the
     * box filters the category list read from the database.
     */
    private void setSearchBusinessAdapter() {
        List<Category> categoryList = dbm.getCategories();
        ArrayAdapter adapter = new ArrayAdapter<Category>(getActivity().getApplicationContext(),
                R.layout.item_search, categoryList);
        searchEt.setAdapter(adapter);
    }

    /**
     * Only texts of at least 3 characters are searched: "ab" shows the toast, "abc" goes on. The
     * lowercased text is looked up as a category name. A nonzero site category id stores that id
     * in categoryId and loads by category (loader 0); zero runs the free-text loader (loader 1).
     * The list is hidden and the searching label shown until setEndlessAdapter swaps them back.
     */
    private void performSearch() {
        searchEt.dismissDropDown();
        hideKeyboard();
        setLoadingTvState();
        searchText = searchEt.getText().toString();
        if (searchText.length() > 2) {
            if (!TextUtils.isEmpty(searchEt.getText().toString())) {
                searchText = searchEt.getText().toString().toLowerCase();
            }
            searchingTv.setVisibility(View.VISIBLE);
            businessLv.setVisibility(View.GONE);
            setSiteCityId();
            searchText = searchText.toLowerCase();
            Category foundCategory = dbm.getCategoryByName(searchText);
            Log.d(TAG, "categoryId=" + String.valueOf(foundCategory.getID()));
            int siteCategoryID = foundCategory.getSiteCategoryID();
            if (siteCategoryID != 0) {
                // Overwriting categoryId also changes which banners setBannerVisibility queries
                // and lets searchBusinesess accept the result.
                categoryId = String.valueOf(siteCategoryID);
                setBusinessListAdapter();
            } else {
                loadAllBusiness();
            }
        } else {
            showToast(getResources().getString(R.string.notification_at_least_3_characters));
        }
    }

    @Override
    public void loadData() {

    }

    private void loadAllBusiness() {
        // Used only for the elapsed-time log, which divides by 1000 in integer math: 2500 ms logs
        // as 2.
        startTime = System.currentTimeMillis();
        setSiteCityId();
        // initLoader reuses an existing loader with the same id. Destroying it first makes
        // onCreateLoader build a new one with the current searchText and siteCityId, and forceLoad
        // then asks it to load at once.
        getLoaderManager().destroyLoader(1);

        getLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<List<Business>>() {
            @Override
            public Loader<List<Business>> onCreateLoader(int id, Bundle args) {
                // The city id is passed as text, so "-1" reaches the loader when no city is set.
                return new BusinessBySearchTextLoader(getActivity(), dbm, searchText, String.valueOf(siteCityId));
            }

            @Override
            public void onLoadFinished(Loader<List<Business>> loader, List<Business> dataList) {
                Log.d(TAG, "Stop load businesses=" + (System.currentTimeMillis() - startTime) / 1000);
                progressBar.setVisibility(View.GONE);
                businessLv.setVisibility(View.VISIBLE);
                searchBusinesess(dataList, false);
            }

            @Override
            public void onLoaderReset(Loader<List<Business>> loader) {

            }
        }).forceLoad();

    }

    /**
     * Does nothing when there is neither search text nor category id, leaving the current list in
     * place; otherwise the list is replaced by dataList.
     */
    private void searchBusinesess(List<Business> dataList, boolean isCategorySearch) {
        if (TextUtils.isEmpty(searchText) && TextUtils.isEmpty(categoryId)) {
            return;
        }
        setEndlessAdapter(dataList);

    }

    /**
     * Resetting to -1 first means a missing city clears any id left by an earlier call or another
     * instance. The cast requires the host activity to be MainActivity.
     */
    private void setSiteCityId() {
        City city = ((MainActivity) getActivity()).getCity();
        siteCityId = -1;
        if (city != null) {
            siteCityId = city.getSiteCityID();
            Log.d(TAG, "siteCityId=" + siteCityId);
        }
    }

    private void initUi(View rootView) {
        searchEt = rootView.findViewById(R.id.searchEt);

        searchEt.setHint(getResources().getString(R.string.search_businesses_text));
        searchEt.setOnEditorActionListener(editor);
        setTypeFace(searchEt);
        businessLv = rootView.findViewById(R.id.businessLv);
        // The banner view is inflated without a parent and is not part of rootView;
        // setBannerVisibility later attaches it as the list header.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.banner, null);
        bannerHeader = (RoundedImageView) v;

        delTextIb = rootView.findViewById(R.id.delTextIb);
        searchTextIb = rootView.findViewById(R.id.searchTextIb);

        bannerRiv = rootView.findViewById(R.id.bannerRiv);
        progressBar = rootView.findViewById(R.id.progressBar);
        loadingTv = rootView.findViewById(R.id.loadingTv);
        searchingTv = rootView.findViewById(R.id.searchingTv);
        FontFamilyManager.setLatoRegularFont(getActivity(), loadingTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), searchingTv);
        setLoadingTvState();
        searchEt.addTextChangedListener(textWatcher);
        delTextIb.setOnClickListener(this);
        searchTextIb.setOnClickListener(this);
        // All three click listeners route to onClick, which dispatches on the clicked view's id.
        bannerHeader.setOnClickListener(this);
    }

    private void setLoadingTvState() {
        loadingTv.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only banners whose showDateMax, with every non-digit removed, parses to a number above
     * the current epoch milliseconds. For example "(1234)" becomes 1234. A value with no digits
     * leaves an empty string, on which Long.parseLong throws NumberFormatException. One survivor
     * is picked at random and shown as the header.
     */
    private void setBannerVisibility() {
        List<Banner> bannersByCategoryIdAndCityId = dbm.getBanners(categoryId, String.valueOf(siteCityId));
        List<Banner> activeBanners = new ArrayList<>();
        long currentTime = System.currentTimeMillis();

        for (Banner banner : bannersByCategoryIdAndCityId) {
            String showDateMax = banner.getShowDateMax();
            String dateInString = showDateMax.replaceAll("[^0-9]", "");
            long showDate = Long.parseLong(dateInString);
            if (currentTime < showDate) {
                activeBanners.add(banner);
            }
        }
        int activeSize = activeBanners.size();
        Random randomCategory = new Random();
        // With no active banner the method returns before touching currentBanner, so showBrowser
        // still uses whatever banner was picked earlier.
        if (activeSize <= 0) {
            return;
        }
        // nextInt(activeSize) gives a uniform index from 0 to activeSize - 1; with 3 active
        // banners it returns 0, 1 or 2.
        int i = randomCategory.nextInt(activeSize);
        if (activeSize > 0) {
            currentBanner = activeBanners.get(i);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // The image is sized to the display width in pixels with height width / 3.61, cast
            // down: a width of 1080 gives a height of 299.
            int width = display.getWidth();
            // Evicting the URL from Picasso's memory cache makes the banner image load again
            // instead of being served from memory.
            Picasso.get().invalidate(currentBanner.getMainFile());
            Picasso.get()
                    .load(currentBanner.getMainFile())
                    .resize(width, (int) (width / 3.61))
                    .centerCrop()
                    .into(bannerHeader);
            businessLv.addHeaderView(bannerHeader);
        } else {
            businessLv.removeHeaderView(bannerHeader);
        }
    }

    /**
     * Loader 0 queries by categoryId. It does not refresh siteCityId itself and relies on
     * performSearch having called setSiteCityId just before.
     */
    private void setBusinessListAdapter() {
        getLoaderManager().destroyLoader(0);

        getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<List<Business>>() {
            @Override
            public Loader<List<Business>> onCreateLoader(int id, Bundle args) {
                return new BusinessByCategoryIdLoader(getActivity(), dbm, categoryId, String.valueOf(siteCityId));
            }

            @Override
            public void onLoadFinished(Loader<List<Business>> loader, List<Business> dataList) {
                progressBar.setVisibility(View.GONE);
                businessLv.setVisibility(View.VISIBLE);
                searchBusinesess(dataList, true);
            }

            @Override
            public void onLoaderReset(Loader<List<Business>> loader) {

            }
        }).forceLoad();

    }

    /**
     * Loader 2 reads the recommended businesses for categoryId, refreshing the city id first.
     */
    private void setBusinessRecommendedListAdapter() {
        setSiteCityId();
        getLoaderManager().destroyLoader(2);

        getLoaderManager().initLoader(2, null, new LoaderManager.LoaderCallbacks<List<Business>>() {
            @Override
            public Loader<List<Business>> onCreateLoader(int id, Bundle args) {
                return new BusinessByRecomCategoryIdLoader(getActivity(), dbm, categoryId, String.valueOf(siteCityId));
            }

            @Override
            public void onLoadFinished(Loader<List<Business>> loader, List<Business> dataList) {
                progressBar.setVisibility(View.GONE);
                businessLv.setVisibility(View.VISIBLE);
                searchBusinesess(dataList, true);
            }

            @Override
            public void onLoaderReset(Loader<List<Business>> loader) {

            }
        }).forceLoad();

    }

    private void startDialActivity(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * x goes into the latitude slot and y into the longitude slot. With x = 1.5 and y = 2.5 the
     * URI is "geo:1.5,2.5?q=1.5%2C2.5()&z=16", since Uri.encode escapes the comma but keeps the
     * parentheses; z=16 sets the zoom.
     */
    private void startViewActivity(Double x, Double y) {
        String map = "geo:" + x + "," + y;

        Uri geoLocation = Uri.parse(map
                + "?q=" + Uri.encode(x + "," + y + "()") + "&z=16");
        Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);
        startActivity(intent);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Shows the delete button only while the box holds text; clearing it through delTextIb
        // hides the button again.
        @Override
        public void afterTextChanged(Editable editable) {
            String s = searchEt.getText().toString();
            if (s.equals("")) {
                delTextIb.setVisibility(View.GONE);
            } else {
                delTextIb.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Passed to each new BusinessListAdapter. Row taps open the business page by ID, the call
     * action opens the dialer, and the coordinate map action opens a geo URI; the String variant
     * of onMapClick does nothing.
     */
    private IOnBusinessEventListener mIOnBusinessEventListener = new IOnBusinessEventListener() {
        @Override
        public void onItemClick(String ID) {
            FragmentController.showBusinessInfoFragment((MainActivity) getActivity(), ID);
        }

        @Override
        public void onCallClick(String phone) {
            startDialActivity(phone);
        }

        @Override
        public void onMapClick(Double x, Double y) {
            startViewActivity(x, y);
        }

        @Override
        public void onMapClick(String s) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bannerRiv:
                showBrowser();
                break;
            case R.id.searchTextIb:
                performSearch();
                break;

            case R.id.delTextIb:
                searchEt.setText("");
                break;

        }
    }

    private void showBrowser() {
        // Reads the static banner, which may have been chosen by another instance. Empty links,
        // "#" and the literal text "null" are skipped.
        if (currentBanner != null) {
            String link = currentBanner.getLink();
            if (TextUtils.isEmpty(link) || link.equals("#") || link.equals("null")) {
                return;
            }
            Intent browserIntent = new Intent();
            browserIntent.setData(Uri.parse(link));
            startActivity(browserIntent);
        }
    }


    private TextView.OnEditorActionListener editor = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Returning true consumes the keyboard's search action; any other action returns false
            // so the default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        }
    };

    private void setTypeFace(TextView textView) {
        // Reads the font from assets again on every call.
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato_Regular.ttf"), Typeface.NORMAL);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void hideKeyboard() {
        // With no focused view there is no window token, so the keyboard is left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A new adapter is built for each result, replacing the previous rows. Both status labels are
     * hidden and the list shown again after performSearch hid it.
     */
    private void setEndlessAdapter(List<Business> list) {
        BusinessListAdapter adapter = new BusinessListAdapter(getActivity(), list);
        adapter.setBusinessEventListener(mIOnBusinessEventListener);
        searchingTv.setVisibility(View.GONE);
        loadingTv.setVisibility(View.GONE);

        businessLv.setAdapter(adapter);
        businessLv.setVisibility(View.VISIBLE);

    }

    private void showToast(final String text) {
        Toast toast = new Toast(getActivity());
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}

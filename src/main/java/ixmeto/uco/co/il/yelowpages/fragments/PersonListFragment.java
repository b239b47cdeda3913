/*
 * Shows people matching a search text in a list. The text arrives as a fragment argument and is
 * lowercased in onCreate; onCreateView then builds the views and starts a background loader with
 * it. When the loader delivers, the result goes into a static list and is wrapped in a
 * PersonListAdapter, and the searching indicator gives way to the list. New searches come from the
 * search button or the keyboard's search action, and both go through performSearch, which rebuilds
 * the loader with the box's current text. Row events from the adapter open business details, the
 * dialer or a maps page.
 */
package ixmeto.uco.co.il.yelowpages.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.adapters.PersonListAdapter;
import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnBusinessEventListener;
import ixmeto.uco.co.il.yelowpages.loaders.PersonBySearchTextLoader;
import ixmeto.uco.co.il.yelowpages.model.Person;
import ixmeto.uco.co.il.yelowpages.util.FontFamilyManager;

public class PersonListFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = "BusinessListFragment";
    private final static String ARG_SEARCH_TEXT = "arg_search_text";
    private final static String ARG_CATEGORY_ID = "arg_category_id";

    private AutoCompleteTextView searchEt;
    private TextView searchingTv;
    private ProgressBar progressBar;
    private ListView personLv;
    private TextView loadingTv;
    private ImageButton delTextIb;
    private ImageButton searchTextIb;

    private static int siteCityId = -1;
    /**
     * Static, so every instance of this fragment shares it; it holds the latest loader result,
     * which setPersonAdapter wraps.
     */
    private static List<Person> personList;

    /**
     * Starts as the lowercased argument; performSearch later replaces it with the box's text as
     * typed, and onCreateLoader reads whichever value is current.
     */
    private String searchText;
    private long startTime;

    private RoundedImageView bannerHeader;
    private RoundedImageView bannerRiv;
    DatabaseManager dbm;

    /**
     * The text is kept in the arguments bundle rather than a field, so onCreate can read it back
     * even when the system recreates the fragment.
     */
    public static PersonListFragment newInstance(String searchText) {
        PersonListFragment fragment = new PersonListFragment();
        Bundle arg = new Bundle();

        arg.putString(ARG_SEARCH_TEXT, searchText);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Lowercased once here; this value feeds both the first loader and the text placed in
            // the search box.
            searchText = getArguments().getString(ARG_SEARCH_TEXT);
            searchText = searchText.toLowerCase();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "BusinessListFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_person_list, container, false);

        initUi(view);
        // Must be set before initLoader, because onCreateLoader hands dbm to the new loader.
        dbm = DatabaseManager.getInstance(getActivity());
        searchEt.setText(searchText);
        // Starts in the searching state, with the list hidden and the indicator shown, until
        // onLoadFinished calls setPersonAdapter.
        searchingTv.setVisibility(View.VISIBLE);
        personLv.setVisibility(View.GONE);
        initLoader();

        return view;
    }

    private void initUi(View v) {
        searchEt = v.findViewById(R.id.searchEt);
        searchEt.setHint(getResources().getString(R.string.search_persons_text));
        searchEt.setOnEditorActionListener(editor);
        personLv = v.findViewById(R.id.businessLv);


        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so it is a free-standing view that setBannerVisibility can
        // attach to the list as a header.
        bannerHeader = (RoundedImageView) mInflater.inflate(R.layout.banner, null);
        delTextIb = v.findViewById(R.id.delTextIb);
        searchTextIb = v.findViewById(R.id.searchTextIb);
        bannerRiv = v.findViewById(R.id.bannerRiv);
        progressBar = v.findViewById(R.id.progressBar);
        loadingTv = v.findViewById(R.id.loadingTv);
        searchingTv = v.findViewById(R.id.searchingTv);

        FontFamilyManager.setLatoRegularFont(getActivity(), loadingTv);
        FontFamilyManager.setLatoBoldFont(getActivity(), searchingTv);

        // The loading text stays visible until setPersonAdapter hides it.
        setLoadingTvState();
        // initUi runs before onCreateView calls setText, so this watcher also sees the initial
        // text and sets the delete button's visibility for it.
        searchEt.addTextChangedListener(textWatcher);
        searchTextIb.setOnClickListener(PersonListFragment.this);
        delTextIb.setOnClickListener(PersonListFragment.this);
        bannerRiv.setOnClickListener(PersonListFragment.this);
    }

    private void setPersonAdapter() {
        // With empty search text it returns early, so the list stays hidden and both indicators
        // stay visible.
        if (TextUtils.isEmpty(searchText)) return;
        searchingTv.setVisibility(View.GONE);
        loadingTv.setVisibility(View.GONE);
        PersonListAdapter adapter = new PersonListAdapter(getActivity(), personList);
        adapter.setBusinessEventListener(mIOnBusinessEventListener); // Seting event listener for Adapter.
        personLv.setAdapter(adapter);
        personLv.setVisibility(View.VISIBLE);
    }

    private void initLoader() {
        // Destroying loader 3 first makes initLoader call onCreateLoader again, so the new loader
        // captures the current searchText. Calling initLoader alone would reuse an existing loader
        // built with the old text.
        getLoaderManager().destroyLoader(3);

        getLoaderManager().initLoader(3, null, new LoaderManager.LoaderCallbacks<List<Person>>() {
            @Override
            public Loader<List<Person>> onCreateLoader(int id, Bundle args) {
                return new PersonBySearchTextLoader(getActivity(), dbm, searchText);
            }

            @Override
            public void onLoadFinished(Loader<List<Person>> loader, List<Person> data) {
                // The result is stored in the shared static field before the adapter is rebuilt
                // from it.
                personList = data;
                setPersonAdapter();
            }

            @Override
            public void onLoaderReset(Loader<List<Person>> loader) {
            }
        }).forceLoad();
    }

    private void setLoadingTvState() {
        loadingTv.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the banner as a list header while a connection is active and removes it otherwise.
     */
    private void setBannerVisibility() {
        if (isNetworkAvailable()) {
            personLv.addHeaderView(bannerHeader);
        } else {
            personLv.removeHeaderView(bannerHeader);
        }
    }

    /**
     * The dropdown is dismissed and the keyboard hidden before the length check, so short input
     * gets both as well as the toast.
     */
    private void performSearch() {
        searchEt.dismissDropDown();
        hideKeyboard();
        setLoadingTvState();
        searchText = searchEt.getText().toString();
        // A search needs at least three characters: "ab" only shows the toast, while "abc" hides
        // the list and restarts the loader.
        if (searchText.length() > 2) {
            searchingTv.setVisibility(View.VISIBLE);
            personLv.setVisibility(View.GONE);
            initLoader();
        } else {
            showToast(getResources().getString(R.string.notification_at_least_3_characters));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchTextIb:
                performSearch();
                break;
            case R.id.delTextIb:
                // Clearing the text fires the watcher, which then hides this delete button.
                searchEt.setText("");
                break;

            case R.id.bannerRiv:
                // Banner clicks have no action.
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Show the delete button only when there is text.
            if (searchEt.getText().toString().equals("")) {
                delTextIb.setVisibility(View.GONE);
            } else {
                delTextIb.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView.OnEditorActionListener editor = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true marks the search action as handled; any other action returns false
            // and keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        }
    };

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void hideKeyboard() {
        // Hide keyboard.
        View view = getActivity().getCurrentFocus();
        // No view may have focus, and then there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private IOnBusinessEventListener mIOnBusinessEventListener = new IOnBusinessEventListener() {
        @Override
        public void onItemClick(String businessId) {
            // The cast requires the host activity to be a MainActivity.
            FragmentController.showBusinessInfoFragment((MainActivity) getActivity(), businessId);
        }

        @Override
        public void onCallClick(String tel) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            startDialActivity(tel);

        }

        @Override
        public void onMapClick(String address) {
            startViewActivity(address);
        }

        @Override
        public void onMapClick(Double lat, Double lng) {

        }
    };

    private void startViewActivity(String address) {
        String geoUri = "geo:0,0?q=" + Uri.encode(address) + "&z=16";
        // The address is URL-encoded into the query of a maps web page, which ACTION_VIEW hands to
        // whatever app handles such links.
        Uri gmmIntentUri = Uri.parse("http://maps.google.co.in/maps?q=" + Uri.encode(address));
        startActivity(new Intent(Intent.ACTION_VIEW, gmmIntentUri));
    }

    private void startDialActivity(String tel) {
        Intent i = new Intent(Intent.ACTION_DIAL);
        // The number is appended to the tel: scheme as given, without encoding.
        i.setData(Uri.parse("tel:" + tel));
        startActivity(i);
    }

    private void showToast(String message) {
        Toast toast = new Toast(getActivity());
        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}

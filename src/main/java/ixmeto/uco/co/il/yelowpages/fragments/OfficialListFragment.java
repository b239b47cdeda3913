/*
 * Shows the officials matching a search text. The text comes in through the arguments, is
 * lowercased in onCreate and is put into the fragment's own search field. Loader 4 then runs
 * OfficialBySearchTextLoader against the database in the background. onLoadFinished stores the
 * result in officialList and installs an adapter, which replaces the "searching" label with the
 * list. A new search from the field repeats the loader step, and the adapter's call and map
 * callbacks open the dialer or a map view.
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

import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.adapters.OfficialListAdapter;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.interfaces.IOnBusinessEventListener;
import ixmeto.uco.co.il.yelowpages.loaders.OfficialBySearchTextLoader;
import ixmeto.uco.co.il.yelowpages.model.Official;
import ixmeto.uco.co.il.yelowpages.util.FontFamilyManager;

/**
 * Shows the official list
 */
public class OfficialListFragment extends Fragment implements View.OnClickListener {
	/**
	 * Bundle key written by newInstance and read in onCreate.
	 */
	private static final String ARG_SEARCH_TEXT = "arg_search_text";
	private static final String ARG_CATEGORY_ID = "arg_category_id";
	private static final String TAG = "BusinessListFragment";
	DatabaseManager dbm;
	private ListView officialLv;
	private ImageButton delTextIb;
	private ImageButton searchTextIb;
	private AutoCompleteTextView searchEt;
	/**
	 * Static fields are shared by every instance; officialList holds the most recent loader
	 * result.
	 */
	private static int siteCityId = -1;
	private static List<Official> officialList;
	/**
	 * Set from the arguments in onCreate and replaced by the field's text on each new search; the
	 * loader reads it when it is created.
	 */
	private String searchText;
	private RoundedImageView bannerHeader;
	private RoundedImageView bannerRiv;
	private ProgressBar progressBar;
	private TextView loadingTv;
	private TextView searchingTv;
	private long startTime;

	/**
	 * <p>
	 * Get instance of {@link OfficialListFragment}
	 * </p>
	 * 
	 * @return Instance of {@link OfficialListFragment}
	 */
	public static OfficialListFragment newInstance(String searchText) {
		// Puts the search text into the arguments, which onCreate reads back.
		OfficialListFragment fragment = new OfficialListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SEARCH_TEXT, searchText);
		fragment.setArguments(args);
		return fragment;
	}

	public OfficialListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The argument text is lowercased before it is shown and searched; text typed later in
			// performSearch keeps its case.
			searchText = getArguments().getString(ARG_SEARCH_TEXT).toLowerCase();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "BusinessListFragment onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_official_list,
				container, false);
		initUi(rootView);
		dbm = DatabaseManager.getInstance(getActivity());
		// Setting the text fires textWatcher, so the delete button shows whenever the passed text
		// is non-empty.
		searchEt.setText(searchText);
		
		// The list stays hidden behind the searching label until onLoadFinished installs an
		// adapter.
		searchingTv.setVisibility(View.VISIBLE);
		officialLv.setVisibility(View.GONE);
		// Init loader
		initLoader();


		return rootView;
	}

	private void initUi(View rootView) {
		searchEt = rootView.findViewById(R.id.searchEt);
		searchEt.setHint(getResources().getString(
				R.string.search_officials_text));
		searchEt.setOnEditorActionListener(editor);
		officialLv = rootView.findViewById(R.id.businessLv);
		// Inflated on its own with no parent; it reaches the list only through
		// setBannerVisibility.
		bannerHeader = (RoundedImageView) LayoutInflater.from(getActivity())
				.inflate(R.layout.banner, null);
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
		bannerRiv.setOnClickListener(this);
	}

	

	/**
	 * <p>
	 * Set adapter for {@link #officialLv}
	 * </p>
	 */
	private void setOfficialAdapter() {
		
		// With empty or null search text no adapter is installed, so the list stays hidden and the
		// searching and loading labels stay visible.
		if (TextUtils.isEmpty(searchText)) {
			return;

		}
		// A new adapter is built on each load, over the shared officialList.
		OfficialListAdapter adapter = new OfficialListAdapter(getActivity(), officialList);
		searchingTv.setVisibility(View.GONE);
		loadingTv.setVisibility(View.GONE);
		adapter.setBusinessEventListener(mIOnBusinessEventListener);
		officialLv.setAdapter(adapter);
		officialLv.setVisibility(View.VISIBLE);
	}
	/**
	 * <p>
	 * Init loader for official list screen
	 * </p>
	 */
	private void initLoader() {

		// initLoader reuses an existing loader with the same id and would not call onCreateLoader
		// again. Destroying id 4 first makes a new loader that captures the current searchText.
		// forceLoad then starts loading at once.
		getLoaderManager().destroyLoader(4);
		getLoaderManager().initLoader(4, null,
				new LoaderManager.LoaderCallbacks<List<Official>>() {

					@Override
					public Loader<List<Official>> onCreateLoader(int id,
							Bundle args) {

						return new OfficialBySearchTextLoader(getActivity(), dbm,
								searchText);
					}

					@Override
					public void onLoadFinished(Loader<List<Official>> loader,
							List<Official> list) {
						
						// Stored before setOfficialAdapter runs, because the adapter is built from
						// this field.
						officialList = list;

						setOfficialAdapter();
					}

					@Override
					public void onLoaderReset(Loader<List<Official>> loader) {

					}
				}).forceLoad();
	}


	/**
	 * <p>
	 * Set loading text view state
	 * </p>
	 */
	private void setLoadingTvState() {
		// Called from initUi and again on every search; setOfficialAdapter hides the label once
		// results arrive.
		loadingTv.setVisibility(View.VISIBLE);
	}

	/**
	 * The banner header is added to the list only while a network connection is available and
	 * removed otherwise.
	 */
	private void setBannerVisibility() {
		if (isNetworkAvailable())
			officialLv.addHeaderView(bannerHeader);
		else
			officialLv.removeHeaderView(bannerHeader);
	}

	/**
	 * <p>
	 * Reaction on onEditorAction
	 * </p>
	 */
	private TextView.OnEditorActionListener editor = new TextView.OnEditorActionListener() {
		// Only the keyboard's search action starts a search and is consumed; other actions fall
		// through.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				performSearch();
				return true;
			}
			return false;
		}
	};

	/**
	 * <p>
	 * Perform search in official list
	 * </p>
	 */
	private void performSearch() {

		// The dropdown, keyboard and loading label are handled before the length check, so they
		// happen even when the search is rejected. For example, "ab" shows the toast, while "abc"
		// hides the list, shows the searching label and restarts the loader.
		searchEt.dismissDropDown();
		hideKeyboard();
		setLoadingTvState();
		searchText = searchEt.getText().toString();
		if (searchText.length() > 2) {
			searchingTv.setVisibility(View.VISIBLE);
			officialLv.setVisibility(View.GONE);
			initLoader();
		} else {
			showToast(getResources().getString(
					R.string.notification_at_least_3_characters));
		}
	}

	/**
	 * <p>
	 * Reaction on onTextChanged
	 * </p>
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// The delete button is visible only while the field has text; clearing it through onClick
		// hides it again.
		@Override
		public void afterTextChanged(Editable s) {

			String searchText = searchEt.getText().toString();

			if (searchText.equals("")) {

				delTextIb.setVisibility(View.GONE);
			} else {
				delTextIb.setVisibility(View.VISIBLE);
			}

		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the field fires textWatcher, which hides this button.
		case R.id.delTextIb:
			searchEt.setText("");
			break;
		case R.id.searchTextIb:
			performSearch();
			break;
		// Banner clicks are received but nothing is done.
		case R.id.bannerRiv:

			break;

		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// A null active network means no connection, so this returns false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * <p>
	 * Hide keyboard after click on search button
	 * </p>
	 */
	private void hideKeyboard() {
		// The keyboard is hidden through whichever view holds focus; with no focused view nothing
		// happens.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * <p>
	 * Click on on map icon
	 * </p>
	 */
	private void startViewActivity(String address) {

		// Uri.encode escapes the address, so spaces and symbols survive as one query value, and
		// the view intent lets the system choose an app to show the map.
		String map = "geo:0,0?q=" + Uri.encode(address) + "&z=16";
		Uri gmmIntentUri = Uri
				.parse("http://maps.google.co.in/maps?q=" + Uri.encode(address));

		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		startActivity(mapIntent);
	}

	/**
	 * <p>
	 * Click on call icon
	 * </p>
	 */
	private void startDialActivity(String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(callIntent);
	}

	/**
	 * Handed to each adapter in setOfficialAdapter. Call clicks and address map clicks open the
	 * dialer or a map view; the coordinate map click and item click do nothing.
	 */
	private IOnBusinessEventListener mIOnBusinessEventListener = new IOnBusinessEventListener() {

		@Override
		public void onCallClick(String phoneNumber) {
			startDialActivity(phoneNumber);
		}

		@Override
		public void onMapClick(String address) {
			startViewActivity(address);
		}

		@Override
		public void onMapClick(Double latitude, Double longitude) {
			
		}

		@Override
		public void onItemClick(String objectToString) {
			
		}   
		
		
	};

	private void showToast(String text) {
		// Short-duration toast shown in the host activity.
		Toast toast = new Toast(getActivity());
		toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

}

/*
 * Runs the home screen: a search field whose mode is picked by a business/official/person radio
 * group, above a tab host holding three child fragments. The menuItem argument, read in onCreate,
 * can preselect a radio button or a tab once the views exist. A search, started from the keyboard
 * action or the search button, goes through performSearch. It checks that at least three
 * characters were typed and then asks FragmentController to show the list fragment for the checked
 * mode. Radio changes swap the field's hint and the tab area's visibility, and tab changes hide
 * the search area on every tab but the first.
 */
package ixmeto.uco.co.il.yelowpages.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.BuildConfig;
import ixmeto.uco.co.il.yelowpages.MainActivity;
import ixmeto.uco.co.il.yelowpages.R;
import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;

public class MainFragment extends Fragment implements View.OnClickListener,
        TabHost.OnTabChangeListener {
	private final static String TAG = "MainFragment";
	/**
	 * Static, so the value set by one instance stays for later instances; an instance created
	 * without arguments reuses whatever an earlier one stored.
	 */
	private static int menuItem;
	private AutoCompleteTextView searchEt;
	private DatabaseManager dbm;
	private ImageButton delTextIb;
	private ImageButton searchTextIb;
	private FragmentTabHost mTabHost;
	/**
	 * The item is stored under "left_menu_item" and read back into menuItem in onCreate.
	 */
	public static MainFragment newInstance(int item) {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt("left_menu_item", item);
		fragment.setArguments(args);
		return fragment;
	}

	public MainFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments menuItem is left as it was, not reset to 0.
		if (getArguments() != null) {
			menuItem = getArguments().getInt("left_menu_item");
		}
	}

	private LinearLayout searchLinearLayout;
	private LinearLayout tabAreaLinearLayout;
	private RadioGroup radioGroup;
	private RadioButton businessRb;
	private RadioButton officialRb;
	private RadioButton personRb;
	private ImageView mainIv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container,
				false);

		mainIv = rootView.findViewById(R.id.mainIv);
		// fit() makes Picasso scale the drawable to mainIv's measured size, so loading waits until
		// the view has been laid out.
		Picasso.get().load(R.drawable.home_page_image).fit().into(mainIv);
		dbm = DatabaseManager.getInstance(getActivity());
		searchLinearLayout = rootView
				.findViewById(R.id.searchLinearLayout);
		tabAreaLinearLayout = rootView
				.findViewById(R.id.tabAreaLinearLayout);
		searchLinearLayout.requestFocus();
		radioGroup = rootView.findViewById(R.id.radioGroup);
		// The listener is attached before businessRb.setChecked(true) further down, so that call
		// fires it and sets the business hint and shows the tab area.
		radioGroup.setOnCheckedChangeListener(radioGroupListener);
		businessRb = rootView.findViewById(R.id.businessRb);
		officialRb = rootView.findViewById(R.id.officialRb);
		personRb = rootView.findViewById(R.id.personRb);
		delTextIb = rootView.findViewById(R.id.delTextIb);
		searchTextIb = rootView.findViewById(R.id.searchTextIb);
		searchTextIb.setOnClickListener(this);
		delTextIb.setOnClickListener(this);
		searchEt = rootView.findViewById(R.id.searchEt);
		setTypeFace(searchEt);
		searchEt.setOnEditorActionListener(editor);
		searchEt.addTextChangedListener(textWatcher);
		setSearchBusinessAdapter();
		businessRb.setChecked(true);
		// This must run before changeState, because its tab cases use mTabHost.
		initTabHost(rootView);
		
		// 0 means no preselection; values that changeState does not list also change nothing.
		if (menuItem != 0) {
			changeState();
		}
		
		// Only the person option is hidden; business stays checked from the call above.
		if (BuildConfig.WHITE_PAGES_DISABLED) {
			personRb.setVisibility(View.GONE);
		}

		return rootView;
	}

	/**
	 * Values 3, 4 and 5 check the business, official or person button, which fires
	 * radioGroupListener. Value 1 selects tab index 2 (recommended) and value 2 selects tab index
	 * 1 (special offers), which fires onTabChanged and hides the search area. Those indices follow
	 * the order in which initTabHost adds the tabs.
	 */
	public void changeState() {
		switch (menuItem) {
		case 3:
			businessRb.setChecked(true);
			break;
		case 4:
			officialRb.setChecked(true);
			break;
		case 5:
			personRb.setChecked(true);
			break;
		case 1:
			mTabHost.setCurrentTab(2);
			break;
		case 2:
			mTabHost.setCurrentTab(1);
			break;
		
		}
	}

	/**
	 * Only the keyboard's search action is consumed (true); other actions return false so the
	 * field handles them as usual.
	 */
	private TextView.OnEditorActionListener editor = new TextView.OnEditorActionListener() {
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
	 * Raw ArrayAdapter over the category list from the database, giving the autocomplete field its
	 * suggestions, each shown with the item_search layout.
	 */
	private void setSearchBusinessAdapter() {
		List list = dbm.getCategories();
		ArrayAdapter adapter = new ArrayAdapter(
				getActivity().getApplicationContext(),
				R.layout.item_search, list);
		searchEt.setAdapter(adapter);
	}

	/**
	 * Each button is tested in turn and a list is opened for each one that is checked.
	 */
	private void performSearch() {
		Log.d(TAG, "On Search button click");
		if (businessRb.isChecked()) {
			showBusinessListFragment();
		}
		if (officialRb.isChecked()) {
			showOfficialListFragment();
		}
		if (personRb.isChecked()) {
			showPersonListFragment();
		}
	}



	/**
	 * Business shows the tab area below the search box; official and person hide it. Each case
	 * sets a matching hint on the search field.
	 */
	private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.businessRb:
				tabAreaLinearLayout.setVisibility(View.VISIBLE);
				searchEt.setHint(getResources().getString(
						R.string.main_fragment_search_businesses));
				break;
			case R.id.officialRb:
				tabAreaLinearLayout.setVisibility(View.GONE);
				searchEt.setHint(getResources().getString(
						R.string.main_fragment_search_officials));
				break;
			case R.id.personRb:
				tabAreaLinearLayout.setVisibility(View.GONE);
				searchEt.setHint(getResources().getString(
						R.string.main_fragment_search_persons));

				break;
			}

		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Keeps the delete button visible only while the field has text. onClick clearing the
		// field comes back through here and hides it.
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
	
	
	
	
	/**
	 * setup with the child fragment manager nests the tab fragments inside this fragment. The tabs
	 * are added in order, giving indices 0 search, 1 special offers and 2 recommended, which
	 * changeState and onTabChanged depend on.
	 */
	private void initTabHost(View v) {
        mTabHost = v.findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tabs_divider);
        
        //Search Tab
        View searchContainer = (View) createTabViewLeft(mTabHost.getContext(),
                getResources().getString(R.string.main_fragment_tab_search));
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(searchContainer),
        		SearchFragment.class, null);
        
        //Special Offers Tab
         View specialOfffers = (View) createTabView(mTabHost.getContext(),
                getResources().getString(R.string.main_fragment_tab_special_offers));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(specialOfffers),
        		SpecialOffersFragment.class, null);
        
        //Recomended Tab
        View recomended = (View) createTabViewRight(mTabHost.getContext(),
                getResources().getString(R.string.main_fragment_tab_recommended));
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(recomended),
        		RecommendedFragment.class, null);
        
        mTabHost.setOnTabChangedListener(this);
        
    }

    /**
     * Middle tab indicator. The left and right variants below differ only in the background layout
     * they inflate, so the first and last tabs get their own edge styling.
     */
    private View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_bg, null);
        TextView tv = view.findViewById(R.id.tabsText);
        setTypeFace(tv);
        tv.setText(text);
        return view;
    }
    private View createTabViewLeft(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_bg_left, null);
        TextView tv = view.findViewById(R.id.tabsText);
        setTypeFace(tv);
        tv.setText(text);
        return view;
    }
    
    private View createTabViewRight(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_bg_right, null);
        TextView tv = view.findViewById(R.id.tabsText);
        setTypeFace(tv);
        tv.setText(text);
        return view;
    }
    
    /**
     * Reads the Lato font from assets on each call; it is used for the search field and for every
     * tab label.
     */
    private void setTypeFace(TextView tv) {
        Typeface t = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato_Regular.ttf");
        tv.setTypeface(t, Typeface.NORMAL);

    }

	/**
	 * The search area is shown only for the first tab (index 0) and hidden for the other two.
	 */
	@Override
	public void onTabChanged(String tabId) {
		Log.d(TAG, "onTabChanged " + mTabHost.getCurrentTab());
		if (mTabHost.getCurrentTab() != 0) {
			searchLinearLayout.setVisibility(View.GONE);
		} else {
			searchLinearLayout.setVisibility(View.VISIBLE);
		}
	}


	

	/**
	 * Clearing the text triggers textWatcher, which hides the delete button again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delTextIb:
			searchEt.setText("");
			break;
		case R.id.searchTextIb:
			performSearch();
			break;
		}
	}
	
	/**
	 * length() > 2 means at least three characters: "ab" only shows the toast, while "abc" hides
	 * the keyboard and opens the business list with an empty first argument. The cast requires the
	 * host activity to be MainActivity.
	 */
	private void showBusinessListFragment() {
		String searchText = searchEt.getText().toString();

		if (searchText.length() > 2) {
			hideKeyboard();
			FragmentController.showBusinessListFragment(
					(MainActivity) getActivity(), "", searchText);
		} else {
			showToast(getResources().getString(
					R.string.notification_at_least_3_characters));
		}
	}
	
	/**
	 * Closes the suggestion dropdown first, then hides the soft keyboard through whichever view
	 * holds focus; with no focused view the keyboard is left as is.
	 */
	private void hideKeyboard() {
		searchEt.dismissDropDown();
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Same three-character rule as the business search, but opens the official list.
	 */
	private void showOfficialListFragment() {
		String searchText = searchEt.getText().toString();

		if (searchText.length() > 2) {
			hideKeyboard();
			FragmentController.showOfficialListFragment(
					(MainActivity) getActivity(), searchText);
		} else {
			showToast(getResources().getString(
					R.string.notification_at_least_3_characters));
		}
	}

	/**
	 * Same three-character rule, opening the person list.
	 */
	private void showPersonListFragment() {
		String searchText = searchEt.getText().toString();

		if (searchText.length() > 2) {
			hideKeyboard();
			FragmentController.showPersonListFragment(
					(MainActivity) getActivity(), searchText);
		} else {
			String result = getResources().getString(
					R.string.notification_at_least_3_characters);
			showToast(result);
		}
	}

	/**
	 * Short-duration toast shown in the host activity.
	 */
	private void showToast(String text) {
		Toast toast = new Toast(getActivity());
		toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}

/*
 * Runs the app's main screen: a toolbar naming the current city, a left drawer whose entries swap
 * the main fragment, and a chained background sync of four record kinds into the local database.
 * The sync runs business pages first, then a delete step for businesses, then coupons, officials
 * and persons in the same way, with each delete step starting the next stage. The last delete step
 * stamps the time, saves the city and restarts the activity. Pending page numbers are kept as JSON
 * in shared preferences and shrink by one page per finished task, so a stopped chain resumes where
 * it left off, and the progress ring shows how much of a stored total is done. The task handles
 * and the sync state are static, so a restarted instance can still cancel the work of the one
 * before it.
 */
package ixmeto.uco.co.il.yelowpages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ixmeto.uco.co.il.yelowpages.controllers.FragmentController;
import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.model.Business;
import ixmeto.uco.co.il.yelowpages.model.City;
import ixmeto.uco.co.il.yelowpages.model.Coupon;
import ixmeto.uco.co.il.yelowpages.model.DeleteIds;
import ixmeto.uco.co.il.yelowpages.model.Official;
import ixmeto.uco.co.il.yelowpages.model.Person;
import ixmeto.uco.co.il.yelowpages.rest.WebApiManager;
import ixmeto.uco.co.il.yelowpages.util.FontFamilyManager;
import ixmeto.uco.co.il.yelowpages.util.GPSTracker;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;
import ixmeto.uco.co.il.yelowpages.util.SharedPreferencesUtil;

/**
 * Also the click listener for every drawer entry and for the toolbar arrow, routed by view id in
 * onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ImageView arrowIv;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Drawer entries; each one is handled in onClick.
     */
    private TextView homeTv, recommendedTv, specialOffersTv, businessSearchTv, officialSearchTv,
            personSearchTv, rateOurAppTv;

    /**
     * Shows the toolbar near-text followed by the current city's title, written by setCity and
     * setCityManually.
     */
    private TextView cityTv;
    private DonutProgress donutprogress;
    /**
     * City now shown. It stays null until setNearCity finds one, which does not happen when no
     * city matches and none is marked main.
     */
    private City city;

    /**
     * Entity kind passed as the first task parameter; the page tasks only read the page number in
     * params[1].
     */
    private static final int BUSINESS_ID = 1;
    private static final int PERSON_ID = 2;
    private static final int OFFICIAL_ID = 3;
    private static final int COUPON_ID = 4;

    /**
     * Records asked for per page request, sent to the web API with each page number.
     */
    private static final int PAGE_SIZE_BUSINESS = 2000;
    private static final int PAGE_SIZE_COUPON = 2000;
    private static final int PAGE_SIZE_OFFICIAL = 1000;
    private static final int PAGE_SIZE_PERSON = 1000;
    private static final String TAG = "MainActivity";

    private DatabaseManager dbm;

    /**
     * Set false on resume and true when onStop cancels the sync while off Wi-Fi.
     */
    private static boolean isActivityStop;
    /**
     * Gates every sync start in onCreate, onResume and the connectivity receiver. It starts true
     * in each process and becomes !shouldLoadDatas in setCityManually. The final delete step
     * passes true, which turns it off before restarting the activity, so the restarted instance
     * does not sync again.
     */
    private static boolean loadDatas = true;
    /**
     * Holds the last page a BusinessTask downloaded; written and read on that task's background
     * thread.
     */
    private static List<Business> businessList;
    /**
     * Last update date for the stage now running. Each load method reads it from preferences, and
     * every page request of that stage sends it; empty means none is saved.
     */
    private static String lastLocalDate;
    /**
     * True when lastLocalDate is empty. The page tasks pass it to the web API and choose the
     * database write by it: bulk add when false, update-or-insert when true.
     */
    private static boolean all;
    /**
     * Handles kept so onResume, onStop and the connectivity receiver can cancel a running page
     * task. They are static, so they survive finish() and the restart in setCityManually.
     */
    private static BusinessTask businessTask;

    private static CouponTask couponTask;
    private static List<Coupon> couponList;
    /**
     * Pending coupon page numbers, loaded from and saved to preferences under coupons_pages_key.
     */
    private static List<Integer> couponsPagesList;

    private static OfficialTask officialTask;
    private static List<Official> officialList;
    /**
     * Pending official page numbers, stored under officials_pages_key.
     */
    private static List<Integer> officialPagesList;

    private static PersonTask personTask;
    /** The running delete step, of whichever stage; cancelled with the page tasks. */
    private static AsyncTask<Void, Void, Void> deleteTask;
    /**
     * Holds the last page a PersonTask downloaded.
     */
    private static List<Person> personList;
    /**
     * Pending person page numbers, stored under person_pages_key.
     */
    private static List<Integer> personsPagesList;
    /**
     * Pending business page numbers. The head is downloaded next and removed once its task returns
     * it. Null until first read, and setDonutProgress relies on that to load it.
     */
    private static List<Integer> businessPagesList;
    /**
     * Picasso holder used to fetch coupon thumbnails.
     */
    private PicassoCacheManager pcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both managers are fetched before the views are set up, because initToolbar reaches
        // setNearCity, which reads cities from dbm.
        dbm = DatabaseManager.getInstance(this);
        pcm = PicassoCacheManager.getInstance(this);

        // Order matters: initView finds drawerLayout, initToolbar finds cityTv before setNearCity
        // writes to it, and initDrawer needs both the drawer and the toolbar.
        initView();
        initToolbar();
        initDrawer();
        // Index 0 is the same fragment the home entry opens.
        FragmentController.showMainFragment(this, 0);
        if (loadDatas) {
            loadBusiness();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connectivity receiver is registered here and unregistered in onStop.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
        isActivityStop = false;
        // Cancels any chain left running, including one started by an earlier instance through the
        // static handles, before a new one starts. A cancelled AsyncTask does not run
        // onPostExecute, so its page stays in the saved list and the new chain fetches it again.
        if (businessTask != null) {
            businessTask.cancel(true);
        }
        if (couponTask != null) {
            couponTask.cancel(true);
        }
        if (officialTask != null) {
            officialTask.cancel(true);
        }
        if (personTask != null) {
            personTask.cancel(true);
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
        // loadBusiness runs here as well as in onCreate, so a first start calls it twice. The
        // three-day check stops it early once a pass has finished, and hides the progress ring.
        if (loadDatas) {
            // Shows the ring with the current share done before the chain resumes.
            setDonutProgress();
            loadBusiness();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        homeTv = findViewById(R.id.homeTv);
        recommendedTv = findViewById(R.id.recommendedTv);
        specialOffersTv = findViewById(R.id.specialOffersTv);
        businessSearchTv = findViewById(R.id.businessSearchTv);
        officialSearchTv = findViewById(R.id.officialSearchTv);
        personSearchTv = findViewById(R.id.personSearchTv);
        rateOurAppTv = findViewById(R.id.rateOurAppTv);
        setFontsForView();
        homeTv.setOnClickListener(this);
        recommendedTv.setOnClickListener(this);
        specialOffersTv.setOnClickListener(this);
        businessSearchTv.setOnClickListener(this);
        officialSearchTv.setOnClickListener(this);
        personSearchTv.setOnClickListener(this);
        rateOurAppTv.setOnClickListener(this);
        // Builds with this flag set hide the person search entry.
        if (BuildConfig.WHITE_PAGES_DISABLED) {
            personSearchTv.setVisibility(View.GONE);
        }
    }

    private void setFontsForView() {
        FontFamilyManager.setLatoRegularFont(this, homeTv);
        FontFamilyManager.setLatoRegularFont(this, recommendedTv);
        FontFamilyManager.setLatoRegularFont(this, specialOffersTv);
        FontFamilyManager.setLatoRegularFont(this, businessSearchTv);
        FontFamilyManager.setLatoRegularFont(this, officialSearchTv);
        FontFamilyManager.setLatoRegularFont(this, personSearchTv);
        FontFamilyManager.setLatoRegularFont(this, rateOurAppTv);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        cityTv = toolbar.findViewById(R.id.cityTv);
        arrowIv = toolbar.findViewById(R.id.arrowIv);
        donutprogress = toolbar.findViewById(R.id.donut_progress);
        arrowIv.setOnClickListener(this);
        setTypeFace(cityTv);
        setSupportActionBar(toolbar);
        // Custom drawer icon; initDrawer turns off the toggle's own indicator so this one stays.
        toolbar.setNavigationIcon(R.mipmap.ic_drawer_open);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Runs last because setCity writes to cityTv, which is found above.
        setNearCity();
    }

    /**
     * A city chosen by hand (a stored site city id other than -1) wins over GPS. If that id is no longer in
     * the database, or no GPS fix is available, the city marked as main is used. Otherwise the
     * nearest city that has coordinates is chosen.
     */
    private void setNearCity() {
        Location userLocation;
        List<City> list = dbm.getCities();
        City cityMain = null;
        // If several cities are marked main, the last one in the list wins.
        for (City r : list) {
            if (r.getMainCity().equals("true")) {
                cityMain = r;
            }
        }
        int cityManuallyId = SharedPreferencesUtil.getInstance(this).getInt("city_manually_added");
        if (cityManuallyId != -1) {
            boolean isCityHere = false;
            // There is no break, so if more than one city has this id, the last match is the one
            // shown.
            for (City r : list) {
                if (r.getSiteCityID() == cityManuallyId) {
                    setCity(r);
                    isCityHere = true;
                }
            }
            // A stored id that is missing from the database falls back to the main city. With no
            // main city, nothing is set and city keeps its previous value.
            if (!isCityHere && cityMain != null) {
                setCity(cityMain);
            }
        } else {
            // A one-off fix: the tracker is stopped right after the location is read.
            GPSTracker tracker = new GPSTracker(this);
            userLocation = tracker.getLocation();
            tracker.stopUsingGPS();
            City cityForSet = null;
            // Start value in metres, the unit distanceTo returns. A city counts only if it is
            // closer than this, which is 1,000 km.
            float distance = 1000000f;
            if (userLocation == null) {
                if (cityMain != null) {
                    setCity(cityMain);
                }
                return;
            }
            for (City r : list) {
                Location sourceLocation = new Location("");
                String latitude = r.getLatitude();
                String longitude = r.getLongitude();

                // Cities without both coordinates are skipped; the strings are parsed as decimal
                // degrees.
                if (latitude != null && longitude != null) {
                    sourceLocation.setLatitude(Double.valueOf(r.getLatitude()));
                    sourceLocation.setLongitude(Double.valueOf(r.getLongitude()));
                    float currentDistance = userLocation.distanceTo(sourceLocation);
                    if (currentDistance < distance) {
                        distance = currentDistance;
                        cityForSet = r;
                    }
                }
            }
            // If distance is still at the start value, no city had coordinates or every one was
            // 1,000 km or more away, and the main city is used. For example, cities at 1,200 km
            // and 1,500 km both fail the check and leave cityForSet null.
            if (distance == 1000000f && cityMain != null) {
                setCity(cityMain);
            } else if (cityForSet != null) {
                setCity(cityForSet);
            }
        }
    }

    /**
     * Loads the font from assets on every call; it is used once, for cityTv.
     */
    private void setTypeFace(TextView textView) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "Lato_Regular.ttf");
        textView.setTypeface(typeface, Typeface.NORMAL);
    }

    private void initDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // With the indicator off, the toggle does not handle the navigation icon, so the listener
        // below opens or closes the left drawer itself.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
                    drawerLayout.closeDrawers();

                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        // Registering the toggle as the listener keeps its state in step with drawer slides.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle with the drawer state after any restore in onCreate.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Drawer entries map to main fragment indices: home 0, recommended 1, special offers 2,
        // business search 3, official search 4 and person search 5, and each closes the drawer.
        // The arrow opens the city picker and leaves the drawer as it is. The rate entry opens the
        // store link.
        switch (v.getId()) {
            case R.id.businessSearchTv:
                FragmentController.showMainFragment(this, 3);
                drawerLayout.closeDrawers();
                break;
            case R.id.officialSearchTv:
                FragmentController.showMainFragment(this, 4);
                drawerLayout.closeDrawers();
                break;
            case R.id.personSearchTv:
                FragmentController.showMainFragment(this, 5);
                drawerLayout.closeDrawers();
                break;
            case R.id.arrowIv:
                FragmentController.showCityFragment(this);
                break;
            case R.id.recommendedTv:
                FragmentController.showMainFragment(this, 1);
                drawerLayout.closeDrawers();
                break;
            case R.id.specialOffersTv:
                FragmentController.showMainFragment(this, 2);
                drawerLayout.closeDrawers();
                break;
            case R.id.homeTv:
                FragmentController.showMainFragment(this, 0);
                drawerLayout.closeDrawers();
                break;
            case R.id.rateOurAppTv:
                ShowBrowser();
                break;
        }
    }

    /**
     * Starts an intent that carries only the URI from rate_url_market, with no action set.
     */
    private void ShowBrowser() {
        Intent myIntent = new Intent();
        myIntent.setData(Uri.parse(getMainContext().getResources().getString(R.string.rate_url_market)));
        startActivity(myIntent);
    }

    public City getCity() {
        return city;
    }

    /**
     * city must not be null, because its title is read. Unlike setCityManually, this does not save
     * the choice.
     */
    public void setCity(City city) {
        this.city = city;
        cityTv.setText(getResources().getString(R.string.toolbar_near_text) + " " + city.getTitle());
    }

    /**
     * Saves a chosen city and recreates the activity. shouldLoadDatas is inverted into loadDatas:
     * true turns syncing off for the new instance and false turns it on. For example, the last
     * delete step passes true, so the restart does not sync again. A null city skips the label and
     * the saved id but still restarts.
     */
    public void setCityManually(City city, boolean shouldLoadDatas) {
        loadDatas = !shouldLoadDatas;
        this.city = city;
        if (city != null) {
            cityTv.setText(getResources().getString(R.string.toolbar_near_text) + " " + city.getTitle());
            SharedPreferencesUtil.getInstance(MainActivity.this).putInt("city_manually_added", city.getSiteCityID());
        }
        // Calling finish and then startActivity with the same intent rebuilds the screen; the
        // static fields carry over to the new instance.
        finish();
        startActivity(getIntent());
    }

    /**
     * Starts the chain at the business stage. A saved date selects incremental mode; with none
     * saved, all becomes true.
     */
    private void loadBusiness() {
        lastLocalDate = SharedPreferencesUtil.getInstance(this).getString("last_business__date_key", "");
        all = TextUtils.isEmpty(lastLocalDate);
        loadBusinessPage();
    }

    /**
     * Called again after every finished business page. Only this stage checks the three-day gate,
     * so later stages of a chain already under way are not stopped by it. An empty pending list
     * moves on to the delete step, which hands over to coupons; otherwise the head page is
     * fetched.
     */
    private synchronized void loadBusinessPage() {
        if (!isThreeDayPass()) {
            donutprogress.setVisibility(View.INVISIBLE);
            return;
        }
        // Replaced at once by the saved list in getBusinessPagesList.
        businessPagesList = new ArrayList<>();
        getBusinessPagesList();
        if (businessPagesList == null || businessPagesList.size() == 0) {
            DeleteBusinessTask deleteBusinessTask = new DeleteBusinessTask();
            // Kept in deleteTask so the lifecycle methods can cancel it.
            deleteTask = deleteBusinessTask.execute();
            return;
        }
        businessTask = new BusinessTask();
        businessTask.execute(BUSINESS_ID, businessPagesList.get(0));
    }

    /**
     * Same setup as loadBusiness, using the coupons date key.
     */
    private void loadCoupons() {
        lastLocalDate = SharedPreferencesUtil.getInstance(this).getString("last_coupons__date_key", "");
        all = TextUtils.isEmpty(lastLocalDate);
        loadCouponsPage();
    }

    /**
     * Same loop as loadBusinessPage but without the three-day gate. An empty list moves on to
     * deleting coupons, which then starts the officials stage.
     */
    private void loadCouponsPage() {
        couponsPagesList = new ArrayList<>();
        getCouponsPagesList();
        if (couponsPagesList == null || couponsPagesList.size() == 0) {
            DeleteCouponsTask deleteCouponsTask = new DeleteCouponsTask();
            deleteTask = deleteCouponsTask.execute();
            return;
        }
        couponTask = new CouponTask();
        couponTask.execute(COUPON_ID, couponsPagesList.get(0));
    }

    /**
     * Called from CouponTask on its background thread. Each load is posted to the main looper
     * because Picasso's into() must run on the main thread. The Target callbacks are empty, so the
     * fetched bitmaps are not used here.
     */
    private synchronized void loadCouponsImages(List<Coupon> coupons) {
        for (Coupon r : coupons) {
            // Each iteration captures its own final URL and target for the posted lambda.
            final String imageUrl = r.getThumbnail();
            final Target mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            Handler handler = new Handler(getMainContext().getMainLooper());
            handler.post(() -> pcm.getPicasso()
                    .load(imageUrl)
                    .into(mTarget)
            );
        }

    }

    /**
     * Same setup as loadBusiness, using the officials date key.
     */
    private void loadOfficials() {
        lastLocalDate = SharedPreferencesUtil.getInstance(this).getString("last_officials_date_key", "");
        all = TextUtils.isEmpty(lastLocalDate);
        loadOfficialsPage();
    }

    /**
     * An empty list moves on to deleting officials, which then starts the persons stage.
     */
    private void loadOfficialsPage() {
        officialPagesList = new ArrayList<>();
        getOfficialsPagesList();
        if (officialPagesList == null || officialPagesList.size() == 0) {
            DeleteOfficialTask deleteOfficialTask = new DeleteOfficialTask();
            deleteTask = deleteOfficialTask.execute();
            return;
        }
        officialTask = new OfficialTask();
        officialTask.execute(OFFICIAL_ID, officialPagesList.get(0));
    }

    /**
     * Same setup as loadBusiness, using the persons date key.
     */
    private void loadPersons() {
        lastLocalDate = SharedPreferencesUtil.getInstance(this).getString("last_persons_date_key", "");
        all = TextUtils.isEmpty(lastLocalDate);
        loadPersonsPage();
    }

    /**
     * An empty list moves on to deleting persons, which ends the chain.
     */
    private void loadPersonsPage() {
        personsPagesList = new ArrayList<>();
        getPersonsPagesList();
        if (personsPagesList == null || personsPagesList.size() == 0) {
            DeletePersonsTask deletePersonsTask = new DeletePersonsTask();
            deleteTask = deletePersonsTask.execute();
            return;
        }
        personTask = new PersonTask();
        personTask.execute(PERSON_ID, personsPagesList.get(0));
    }


    /**
     * Saves the database's last update value as the business date, which the next business stage
     * reads as lastLocalDate.
     */
    private void setNewBusinessData() {
        String newLastDate = getLastUpdate();
        SharedPreferencesUtil.getInstance(this).putString("last_business__date_key", newLastDate);
    }

    /**
     * The same database value is used for both businesses and coupons.
     */
    private String getLastUpdate() {
        return DatabaseManager.getInstance(getMainContext()).getLastUpdate();
    }

    private void setNewCouponsData() {
        String newLastDate = getLastUpdate();
        SharedPreferencesUtil.getInstance(this).putString("last_coupons__date_key", newLastDate);
    }

    private void setNewOfficialData() {
    }

    /**
     * Only hides the ring; it is called when the person stage ends.
     */
    private void setNewPersonsData() {
        donutprogress.setVisibility(View.INVISIBLE);
    }


    /**
     * Persisting after each page means a cancelled or killed chain restarts from the next undone
     * page. The ring is also refreshed.
     */
    private void saveBusinessPagesList() {
        Gson gson = new Gson();
        String pagesJson = gson.toJson(businessPagesList);
        SharedPreferencesUtil.getInstance(this).putString("business_pages_key", pagesJson);
        setDonutProgress();
    }

    /**
     * If Gson yields null because nothing usable is stored, the list falls back to empty. That
     * sends the stage straight to its delete step.
     */
    private void getBusinessPagesList() {
        String pagesJson = SharedPreferencesUtil.getInstance(this).getString("business_pages_key");
        Log.d(TAG, "Business pages:\n" + pagesJson);
        Gson gson = new Gson();
        businessPagesList = gson.fromJson(pagesJson, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        if (businessPagesList == null) {
            businessPagesList = new ArrayList<>();
        }
    }

    private void saveCouponsPagesList() {
        Gson gson = new Gson();
        String pagesJson = gson.toJson(couponsPagesList);
        SharedPreferencesUtil.getInstance(this).putString("coupons_pages_key", pagesJson);
        setDonutProgress();
    }

    private void getCouponsPagesList() {
        String pagesJson = SharedPreferencesUtil.getInstance(this).getString("coupons_pages_key");
        Log.d(TAG, "Coupons pages:\n" + pagesJson);
        Gson gson = new Gson();
        couponsPagesList = gson.fromJson(pagesJson, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        if (couponsPagesList == null) {
            couponsPagesList = new ArrayList<>();
        }
    }

    private void saveOfficialsPagesList() {
        Gson gson = new Gson();
        String pagesJson = gson.toJson(officialPagesList);
        SharedPreferencesUtil.getInstance(this).putString("officials_pages_key", pagesJson);
        setDonutProgress();
    }

    private void getOfficialsPagesList() {
        String pagesJson = SharedPreferencesUtil.getInstance(this).getString("officials_pages_key");
        Log.d(TAG, "Official pages:\n" + pagesJson);
        Gson gson = new Gson();
        officialPagesList = gson.fromJson(pagesJson, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        if (officialPagesList == null) {
            officialPagesList = new ArrayList<>();
        }
    }

    private void savePersonsPagesList() {
        Gson gson = new Gson();
        String pagesJson = gson.toJson(personsPagesList);
        SharedPreferencesUtil.getInstance(this).putString("person_pages_key", pagesJson);
        setDonutProgress();
    }

    private void getPersonsPagesList() {
        String pagesJson = SharedPreferencesUtil.getInstance(this).getString("person_pages_key");
        Log.d(TAG, "Person pages:\n" + pagesJson);
        Gson gson = new Gson();
        personsPagesList = gson.fromJson(pagesJson, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        if (personsPagesList == null) {
            personsPagesList = new ArrayList<>();
        }
    }

    /**
     * Share done is (max − pending) × 100 / max in integer math, summed over all four pending
     * lists; max comes from preferences under progress_donut_max_key. Example: a max of 40 with 10
     * pages left gives 30 × 100 / 40 = 75. A max of 0 leaves the ring value unchanged and avoids
     * dividing by zero.
     */
    private void setDonutProgress() {
        donutprogress.setVisibility(View.VISIBLE);
        // Lists not yet read in this process are loaded first, so the sum counts every stage.
        if (businessPagesList == null) {
            getBusinessPagesList();
        }
        if (officialPagesList == null) {
            getOfficialsPagesList();
        }
        if (personsPagesList == null) {
            getPersonsPagesList();
        }
        if (couponsPagesList == null) {
            getCouponsPagesList();
        }
        int maxSize = SharedPreferencesUtil.getInstance(this).getInt("progress_donut_max_key");
        int currentSize = businessPagesList.size() + officialPagesList.size() + personsPagesList.size() + couponsPagesList.size();
        if (maxSize != 0) {
            int progress = ((maxSize - currentSize) * 100) / maxSize;
            donutprogress.setProgress(progress);
        }
    }


    /**
     * Downloads one business page off the main thread. params[0] is the entity kind and is not
     * read; params[1] is the page number, which is returned unchanged so onPostExecute can drop
     * that page from the pending list, or null when a network error left it to download again.
     */
    private class BusinessTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            int page = params[1];
            try {
                // Stored in the static field, then read below on the same thread.
                businessList = WebApiManager
                        .getInstance(getMainContext())
                        .getBusiness(
                                getMainContext().getResources().getString(R.string.lang),
                                page,
                                all,
                                lastLocalDate,
                                PAGE_SIZE_BUSINESS,
                                true,
                                "")
                        .execute()
                        .body();

            } catch (RuntimeException | IOException ex) {
                // A RuntimeException falls through with no data and the page is still returned,
                // so, unlike an IOException, it is removed as done.
                businessList = null;
                Log.e(TAG, "doInBackground: " + ex);
                // A network error keeps the page pending, see onPostExecute.
                if (ex instanceof IOException) return null;
            }

            // With all false the page is bulk-added; with all true, each row is updated or
            // inserted.
            if (businessList != null && !businessList.isEmpty()) {
                if (!all) {
                    dbm.addBusinessBulk(businessList);
                } else {
                    dbm.updateOrInsertBusinesess(businessList);
                }
            }
            return page;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // No page means the download met a network error: the page stays in the saved list and
            // the chain stops, so the next resume or connection starts it again from there.
            if (integer == null) return;
            // remove(Integer) removes by value, not by index, because the argument is boxed. An
            // empty page is still removed here, so it is not asked for again within one pass.
            businessPagesList.remove(integer);
            // Saved before the next page starts, so the progress ring and a later resume both see
            // the shorter list.
            saveBusinessPagesList();
            // Continues the chain: each page's onPostExecute starts the next page until the list
            // is empty.
            loadBusinessPage();
        }
    }

    /**
     * Coupon counterpart of BusinessTask. Its request takes no language argument, and thumbnails
     * are fetched before the rows are written.
     */
    private class CouponTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            int page = params[1];
            try {
                couponList = WebApiManager
                        .getInstance(getMainContext())
                        .getCoupons(page, all, lastLocalDate, PAGE_SIZE_COUPON, "")
                        .execute()
                        .body();
            } catch (RuntimeException | IOException ex) {
                couponList = null;
                Log.e(TAG, "doInBackground: " + ex);
                // A network error keeps the page pending, see onPostExecute.
                if (ex instanceof IOException) return null;
            }
            if (couponList != null && !couponList.isEmpty()) {
                // Thumbnail loads are queued before the database write and run later on the main
                // thread.
                loadCouponsImages(couponList);
                if (!all) {
                    dbm.addCoupons(couponList);
                } else {
                    dbm.updateOrInsertCoupons(couponList);
                }
            }
            return page;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Null means an IOException; the page stays pending and the chain stops.
            if (integer == null) return;
            couponsPagesList.remove(integer);
            saveCouponsPagesList();
            loadCouponsPage();
        }
    }

    /**
     * Official counterpart of BusinessTask, with the same page, error and write rules.
     */
    private class OfficialTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            int page = params[1];
            try {
                officialList = WebApiManager
                        .getInstance(getMainContext())
                        .getOfficial(
                                getMainContext().getResources().getString(R.string.lang),
                                page,
                                all,
                                lastLocalDate,
                                PAGE_SIZE_OFFICIAL,
                                true,
                                "")
                        .execute()
                        .body();

            } catch (RuntimeException | IOException ex) {
                officialList = null;
                Log.e(TAG, "doInBackground: " + ex);
                // A network error keeps the page pending, see onPostExecute.
                if (ex instanceof IOException) return null;
            }
            if (officialList != null && !officialList.isEmpty()) {
                if (!all) {
                    dbm.addOfficialsBulk(officialList);
                } else {
                    dbm.updateOrInsertOfficials(officialList);
                }
            }
            return page;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (integer == null) return;
            officialPagesList.remove(integer);
            saveOfficialsPagesList();
            loadOfficialsPage();
        }
    }

    /**
     * Person counterpart of BusinessTask, with the same page, error and write rules.
     */
    private class PersonTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            int page = params[1];
            try {
                personList = WebApiManager
                        .getInstance(getMainContext())
                        .getPerson(getMainContext().getResources().getString(R.string.lang),
                                page, all, lastLocalDate, PAGE_SIZE_PERSON, true, "")
                        .execute()
                        .body();
            } catch (RuntimeException | IOException ex) {
                personList = null;
                Log.e(TAG, "doInBackground: " + ex);
                // A network error keeps the page pending, see onPostExecute.
                if (ex instanceof IOException) return null;
            }
            if (personList != null && !personList.isEmpty()) {
                if (!all) {
                    dbm.addPersonsBulk(personList);
                } else {
                    dbm.updateOrInsertPersons(personList);
                }
            }
            return page;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (integer == null) return;
            personsPagesList.remove(integer);
            savePersonsPagesList();
            loadPersonsPage();
        }
    }

    /**
     * Sends every business id held locally and deletes the ids the server returns. On failure
     * deleteIds stays null and is still passed on. onPostExecute runs either way, so the chain
     * continues to coupons.
     */
    private class DeleteBusinessTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<Integer> businessListByCity = dbm.getAllBusinesessIds();
            List<Integer> deleteIds = null;
            try {
                deleteIds = WebApiManager
                        .getInstance(getMainContext())
                        .getBusinessDeleteIds(new DeleteIds(businessListByCity))
                        .execute()
                        .body();
            } catch (RuntimeException | IOException ex) {
                Log.e(TAG, "doInBackground: " + ex);
            }

            dbm.deleteBusinessByIds(deleteIds);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The date is saved only after the business downloads and deletes finish, so a stage
            // stopped earlier keeps using the older date next time.
            setNewBusinessData();
            loadCoupons();
        }
    }

    /**
     * Coupon delete step, following the same rules as DeleteBusinessTask; it hands over to the
     * officials stage.
     */
    private class DeleteCouponsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<Integer> couponsByCity = dbm.getAllCouponsIds();
            List<Integer> deleteIds = null;
            try {
                deleteIds = WebApiManager
                        .getInstance(getMainContext())
                        .getCouponsDeleteIds(new DeleteIds(couponsByCity))
                        .execute()
                        .body();
            } catch (RuntimeException | IOException ex) {
                Log.e(TAG, "doInBackground: " + ex);
            }

            dbm.deleteCouponsByIds(deleteIds);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            setNewCouponsData();
            loadOfficials();
        }
    }

    /**
     * Official delete step; it saves no date and hands over to the persons stage.
     */
    private class DeleteOfficialTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<Integer> officialsByCity = dbm.getAllOfficialsIds();
            List<Integer> deleteIds = null;
            try {
                deleteIds = WebApiManager
                        .getInstance(getMainContext())
                        .getOfficialDeleteIds(new DeleteIds(officialsByCity))
                        .execute()
                        .body();
            } catch (RuntimeException | IOException ex) {
                Log.e(TAG, "doInBackground: " + ex);
            }

            dbm.deleteOfficialsByIds(deleteIds);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            setNewOfficialData();
            loadPersons();
        }
    }

    /**
     * Person delete step; its onPostExecute ends the whole chain.
     */
    private class DeletePersonsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<Integer> personsByCity = dbm.getAllPersonsIds();
            List<Integer> deleteIds = null;
            try {
                deleteIds = WebApiManager
                        .getInstance(getMainContext())
                        .getPersonDeleteIds(new DeleteIds(personsByCity))
                        .execute()
                        .body();
            } catch (RuntimeException | IOException ex) {
                Log.e(TAG, "doInBackground: " + ex);
            }

            dbm.deletePersonsByIds(deleteIds);

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Last stage: hides the ring and reruns city selection on the updated cities.
            setNewPersonsData();
            setNearCity();
            // Passing true sets loadDatas to false before the restart. The saved id also makes
            // later setNearCity calls use this city instead of GPS.
            setCityManually(city, true);
            // The timestamp isThreeDayPass compares against. It is written after finish() is
            // called, which only schedules the activity's end.
            SharedPreferencesUtil.getInstance(MainActivity.this).putString("every_three_last_date_key",
                    String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On Wi-Fi the chain keeps running after the screen stops. On any other network, or none,
        // every task is cancelled and its page stays pending.
        if (!isConnectedViaWifi()) {
            isActivityStop = true;
            if (businessTask != null) {
                businessTask.cancel(true);
            }
            if (couponTask != null) {
                couponTask.cancel(true);
            }
            if (officialTask != null) {
                officialTask.cancel(true);
            }
            if (personTask != null) {
                personTask.cancel(true);
            }
            if (deleteTask != null) {
                deleteTask.cancel(true);
            }
        }
        // Pairs with registerReceiver in onResume.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * True only for an active network that is connected or connecting and of Wi-Fi type.
     */
    private boolean isConnectedViaWifi() {
        ConnectivityManager connManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * On a change to CONNECTED, cancels any running task and, if syncing is on, restarts the chain
     * from the business stage. Pending pages resume where they were, and stages already emptied go
     * straight to their delete steps.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("app", "Network connectivity change");
            if (intent.getExtras() != null) {
                NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    if (businessTask != null) {
                        businessTask.cancel(true);
                    }
                    if (couponTask != null) {
                        couponTask.cancel(true);
                    }
                    if (officialTask != null) {
                        officialTask.cancel(true);
                    }
                    if (personTask != null) {
                        personTask.cancel(true);
                    }
                    if (deleteTask != null) {
                        deleteTask.cancel(true);
                    }
                    if (loadDatas) {
                        loadBusiness();
                    }
                    Log.i("app", "Network " + ni.getTypeName() + " connected");
                }
            }
            // Only logged; a loss of connectivity does not change the sync.
            if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                Log.d("app", "There's no network connectivity");
            }
        }
    };

    /**
     * True when no sync has finished yet, or when more than three days have passed since the saved
     * finish time. Example: after a finish at T, at T + 2 days now − T − 3 days is negative, so
     * false; at T + 3 days + 1 ms it is 1, so true.
     */
    private boolean isThreeDayPass() {
        String lastLoadingDate = SharedPreferencesUtil.getInstance(this).getString("every_three_last_date_key", "");
        if (TextUtils.isEmpty(lastLoadingDate)) {
            return true;
        }
        long diffDate = TimeUnit.DAYS.toMillis(3);
        long value = Long.parseLong(lastLoadingDate);
        return System.currentTimeMillis() - value - diffDate > 0;
    }

    /**
     * Returns the activity itself; the inner tasks use it as the context for the web API, the
     * database and resources.
     */
    Context getMainContext() {
        return this;
    }
}

/*
 * Shows a splash screen and, when the three-day refresh interval has passed, copies the directory
 * data from the web API into the local database before opening MainActivity; otherwise it opens
 * MainActivity at once. The sync is a strict chain: each Retrofit callback stores its response in
 * a static list, an AsyncTask writes that list through DatabaseManager off the main thread, and
 * that task's onPostExecute starts the next request. The order is update counts, categories,
 * recommended categories, special categories, banners, cities and then rates page by page. Static
 * fields carry the lists, page counts and received rate ids between steps. A failed request before
 * the rates ends the chain on this screen with a toast.
 */
package ixmeto.uco.co.il.yelowpages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ixmeto.uco.co.il.yelowpages.db.DatabaseManager;
import ixmeto.uco.co.il.yelowpages.loaders.BusinessByCategoryIdLoader;
import ixmeto.uco.co.il.yelowpages.model.Banner;
import ixmeto.uco.co.il.yelowpages.model.Business;
import ixmeto.uco.co.il.yelowpages.model.Category;
import ixmeto.uco.co.il.yelowpages.model.City;
import ixmeto.uco.co.il.yelowpages.model.LastUpdateResponse;
import ixmeto.uco.co.il.yelowpages.model.Official;
import ixmeto.uco.co.il.yelowpages.model.Person;
import ixmeto.uco.co.il.yelowpages.model.Rate;
import ixmeto.uco.co.il.yelowpages.model.RecommendedCategory;
import ixmeto.uco.co.il.yelowpages.model.SpecialCategory;
import ixmeto.uco.co.il.yelowpages.rest.WebApiManager;
import ixmeto.uco.co.il.yelowpages.util.AESCrypt;
import ixmeto.uco.co.il.yelowpages.util.PicassoCacheManager;
import ixmeto.uco.co.il.yelowpages.util.SharedPreferencesUtil;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ids of every rate received in the current run, filled by addExistsRatesIds and read by
     * DeleteRatessTask to find stale rows; null means no non-empty rates page has arrived yet.
     */
    public static Set<Integer> existsRatessIds;

    private static final String TAG = "SplashActivity";
    private static final int BUSINESS_ID = 1;
    private static final int CATEGORY_ID = 2;
    private static final int OFFICIAL_ID = 3;
    private static final int PERSON_ID = 4;

    /**
     * Taken at the start of onCreate so the timing logs in RateTask and startMainActivity report
     * elapsed milliseconds for the whole splash.
     */
    private long startTime;

    /**
     * True when the database has no last-update date, which selects the full-load path in
     * loadRates and RateTask; it is only ever set to true here, so an earlier value stays when a
     * local date exists.
     */
    private static boolean all;
    private static String lastLocalDate;
    /**
     * Only read by setNewUpdate, which refreshes the last-update date when this text is non-empty.
     */
    private static String newDataText;
    private BusinessByCategoryIdLoader businessLoader;
    DatabaseManager dbm;
    /**
     * The static lists hold the latest server response between a Retrofit callback and the
     * AsyncTask that writes it, because the tasks take no parameters and read these fields
     * directly.
     */
    private static List<Business> businessList;
    private static List<Category> categoryList;
    private static List<Banner> bannerList;
    private static List<City> cityList;
    private static List<Official> officialList;
    private static List<Person> personList;
    private static List<SpecialCategory> specialCategoryList;
    private static List<RecommendedCategory> recommendedCategoryList;
    private static List<Rate> rateList;

    /**
     * Row totals reported by the update response; getTotalRows turns each into a page count with
     * the matching PAGE_SIZE constant.
     */
    private static int officialTotalRows;
    private static int businessTotalRows;
    private static int personTotalRows;
    private static int rateTotalRows;
    private static int couponsTotalRows;

    /**
     * Page counts rounded up from the totals; ratePageNumber is the last page RateTask requests,
     * and the other four are written to preferences by savePages.
     */
    private static int officialPageNumber;
    private static int businessPageNumber;
    private static int personPageNumber;
    private static int ratePageNumber;
    private static int couponPageNumber;

    /**
     * Rows per page in the ceiling divisions of getTotalRows; PAGE_SIZE_COMMENTS is also the page
     * size sent with each rates request, so the two stay consistent.
     */
    private static final int PAGE_SIZE_OFFICIAL = 1000;
    private static final int PAGE_SIZE_BUSINESS = 2000;
    private static final int PAGE_SIZE_COUPONS = 2000;
    private static final int PAGE_SIZE_PERSON = 1000;
    private static final int PAGE_SIZE_COMMENTS = 2000;

    PicassoCacheManager pcm;

    private ProgressBar progressBar;
    private TextView percentTv;
    private TextView loadingTv;
    private TextView splashTitleTv;
    private Button testButton;//TODO Delete when done WARNING

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before anything else so the logged durations include opening the database and
        // building the UI.
        startTime = System.currentTimeMillis();
        // The database is opened before super.onCreate, and the DbmTask and every later task use
        // this same dbm reference.
        dbm = DatabaseManager.getInstance(getContext());
        dbm.open();
        super.onCreate(savedInstanceState);

        pcm = PicassoCacheManager.getInstance(this);

        setContentView(R.layout.activity_splash);
        initUi();
        testAES();
        // initUi has just made the progress views visible, so when no update is due they are
        // hidden again, because DbmTask will go straight to MainActivity.
        if (isThreeDayPass()) {
            percentTv.setText("5%");
        } else {
            percentTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            loadingTv.setVisibility(View.GONE);
        }
        // The decision between syncing and opening MainActivity is made in DbmTask.onPostExecute,
        // after onCreate has returned and the layout is in place.
        new DbmTask().execute();

    }




    /**
     * Encrypts a fixed string with AESCrypt, decrypts the result and logs both values; any
     * exception is printed and does not stop onCreate.
     */
    private void testAES() {
        try {
            String encrypt = AESCrypt.encrypt("0412345678");
            Log.d(TAG, "encrypt value=" + encrypt);
            String decrypt = AESCrypt.decrypt(encrypt);
            Log.d(TAG, "Test decode=" + decrypt);
            Log.d(TAG, "Success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All views must be found here before onCreate uses percentTv, progressBar and loadingTv;
     * every text view gets the same asset font.
     */
    private void initUi() {
        testButton = findViewById(R.id.testButton);
        percentTv = findViewById(R.id.percentTv);
        loadingTv = findViewById(R.id.loadingTv);
        splashTitleTv = findViewById(R.id.splashTitleTv);
        setTypeFace(splashTitleTv);
        setTypeFace(percentTv);
        setTypeFace(loadingTv);
        progressBar = findViewById(R.id.progressBar);
        testButton.setOnClickListener(this);

        progressBar.setVisibility(View.VISIBLE);
        loadingTv.setVisibility(View.VISIBLE);
        percentTv.setVisibility(View.VISIBLE);
    }

    private void setTypeFace(TextView tv) {
        // Creates a new Typeface from the asset on every call, once for each of the three text
        // views.
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Regular.ttf"), Typeface.NORMAL);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.testButton:
                break;
        }
    }


    /**
     * Asks the server for row totals since the stored last-update date; an empty local date sends
     * null and sets all, which requests everything. After a successful response it saves page
     * numbers, stamps the local update date and starts the category step.
     */
    private void loadUpdates() {
        lastLocalDate = DatabaseManager.getInstance(getContext()).getLastUpdate();
        if (TextUtils.isEmpty(lastLocalDate)) {
            all = true;
        }
        WebApiManager.IWebApi wam = WebApiManager.getInstance(this);
        wam.getUpdates(getContext().getResources().getString(R.string.lang), all, TextUtils.isEmpty(lastLocalDate) ? null : lastLocalDate).enqueue(new Callback<LastUpdateResponse>() {
            @Override
            public void onResponse(Call<LastUpdateResponse> call, Response<LastUpdateResponse> response) {
                // A non-2xx response shows the server's error body as a toast and returns, so the
                // chain stops here without opening MainActivity; an IOException while reading the
                // body is only printed.
                if (!response.isSuccessful()) {
                    try {
                        showToast(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                LastUpdateResponse lastUpdate = response.body();
                // A successful response without a body ends the sync silently, with no toast and
                // no navigation.
                if (lastUpdate == null) {
                    return;
                }

                // Page counts must be computed before savePages, which reads the static
                // page-number fields set here.
                getTotalRows(lastUpdate);
                savePages();
                // The local update date is stamped as soon as the counts arrive, before any data
                // has been written.
                DatabaseManager.getInstance(getContext()).updateLastUpdateDate();

                loadCategories();
            }

            @Override
            public void onFailure(Call<LastUpdateResponse> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showError();
            }
        });
    }

    /**
     * Returns true when no timestamp is stored under the preference key, or when more than three
     * days have passed since it. Example: saved time T and current time T plus three days plus 1
     * ms gives passed3Days = 1, so true; exactly three days gives 0, so false. A stored value that
     * is not a number makes Long.parseLong throw.
     */
    private boolean isThreeDayPass() {
        String lastDate3DaysUsage = SharedPreferencesUtil.getInstance(this).getString("every_three_last_date_key", "");
        if (TextUtils.isEmpty(lastDate3DaysUsage)) {
            return true;
        }
        long threeDays = TimeUnit.DAYS.toMillis(3);
        long savedTime = Long.parseLong(lastDate3DaysUsage);
        long passed3Days = System.currentTimeMillis() - savedTime - threeDays;
        return passed3Days > 0;

    }

    /**
     * Each block is a ceiling division of a total by its page size. Example: 4500 business rows
     * with page size 2000 leave remainder 500, so 4500 / 2000 = 2 plus 1 gives 3 pages; 4000 rows
     * divide evenly into 2 pages; 0 rows give 0 pages.
     */
    private void getTotalRows(LastUpdateResponse lastUpdate) {
        //businessPageNumber
        businessTotalRows = lastUpdate.getBusinessTotalRows();
        if (businessTotalRows % PAGE_SIZE_BUSINESS == 0) {
            businessPageNumber = businessTotalRows / PAGE_SIZE_BUSINESS;
        } else {
            int pageNumber = businessTotalRows / PAGE_SIZE_BUSINESS;
            businessPageNumber = pageNumber + 1;
        }
        //officialPageNumber
        officialTotalRows = lastUpdate.getOfficialTotalRows();
        if (officialTotalRows % PAGE_SIZE_OFFICIAL == 0) {
            officialPageNumber = officialTotalRows / PAGE_SIZE_OFFICIAL;
        } else {
            int pageNumber = officialTotalRows / PAGE_SIZE_OFFICIAL;
            officialPageNumber = pageNumber + 1;
        }
        //personPageNumber
        personTotalRows = lastUpdate.getPersonTotalRows();
        if (personTotalRows % PAGE_SIZE_PERSON == 0) {
            personPageNumber = personTotalRows / PAGE_SIZE_PERSON;
        } else {
            int pageNumber = personTotalRows / PAGE_SIZE_PERSON;
            personPageNumber = pageNumber + 1;
        }
        rateTotalRows = lastUpdate.getCommentsTotalRows();
        //ratePageNumber
        if (rateTotalRows % PAGE_SIZE_COMMENTS == 0) {
            ratePageNumber = rateTotalRows / PAGE_SIZE_COMMENTS;
        } else {
            int pageNumber = rateTotalRows / PAGE_SIZE_COMMENTS;
            ratePageNumber = pageNumber + 1;
        }
        couponsTotalRows = lastUpdate.getCouponsTotalRows();
        if (couponsTotalRows % PAGE_SIZE_COUPONS == 0) {
            couponPageNumber = couponsTotalRows / PAGE_SIZE_COUPONS;
        } else {
            int pageNumber = couponsTotalRows / PAGE_SIZE_COUPONS;
            couponPageNumber = pageNumber + 1;
        }

    }

    /**
     * Stores, for business, person, official and coupon data, a JSON array of page numbers 1 to N,
     * for example [1,2,3] when N is 3, with a count of 0 giving []. Rate pages are not included
     * here.
     */
    private void savePages() {
        List<Integer> businessPages = new ArrayList<>();
        List<Integer> personPages = new ArrayList<>();
        List<Integer> officialsPages = new ArrayList<>();
        List<Integer> couponsPages = new ArrayList<>();

        for (int i = 1; i <= businessPageNumber; i++) {
            businessPages.add(i);
        }
        for (int i = 1; i <= personPageNumber; i++) {
            personPages.add(i);
        }
        for (int i = 1; i <= officialPageNumber; i++) {
            officialsPages.add(i);
        }
        for (int i = 1; i <= couponPageNumber; i++) {
            couponsPages.add(i);
        }
        // The sum of the four page counts is saved as the maximum for a progress display that
        // reads progress_donut_max_key.
        int allPagesCount = businessPageNumber + personPageNumber + officialPageNumber + couponPageNumber;

        Gson gson = new Gson();
        String businessJSON = gson.toJson(businessPages);
        String personJSON = gson.toJson(personPages);
        String officialJSON = gson.toJson(officialsPages);
        String couponsJSON = gson.toJson(couponsPages);

        SharedPreferencesUtil.getInstance(this).putString("business_pages_key", businessJSON);
        SharedPreferencesUtil.getInstance(this).putString("person_pages_key", personJSON);
        SharedPreferencesUtil.getInstance(this).putString("officials_pages_key", officialJSON);
        SharedPreferencesUtil.getInstance(this).putString("coupons_pages_key", couponsJSON);

        SharedPreferencesUtil.getInstance(this).putInt("progress_donut_max_key", allPagesCount);
    }

    /**
     * Makes the progress views visible again, because they were hidden in onCreate or by an
     * earlier failure, and then fetches the category list as the first data step.
     */
    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        loadingTv.setVisibility(View.VISIBLE);
        percentTv.setVisibility(View.VISIBLE);
        percentTv.setText("15%");
        WebApiManager.IWebApi wam = WebApiManager.getInstance(this);
        wam.getCategories(getContext().getResources().getString(R.string.lang), "").enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    percentTv.setText("25%");
                    // The body is kept in a static field because CategoryTask reads categoryList
                    // instead of receiving it as a parameter.
                    categoryList = response.body();
                    new CategoryTask().execute();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    showError();
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showError();
            }
        });
    }

    /**
     * Starts a Picasso load for each category picture through the shared PicassoCacheManager
     * instance; the Target callbacks are empty, so the bitmaps are never used here.
     */
    private void loadCategoryImages(List<Category> categories) {
        for (Category category : categories) {
            String url = category.getPic();
            pcm.getPicasso().load(url).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * Runs after the banner step; CityTask replaces all stored cities and then starts the rate
     * step.
     */
    private void loadCities() {
        WebApiManager.IWebApi wam = WebApiManager.getInstance(this);
        wam.getCities(getContext().getResources().getString(R.string.lang), "").enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (response.isSuccessful()) {
                    percentTv.setText("76%");
                    cityList = response.body();
                    new CityTask().execute();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    showError();
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showError();
            }
        });
    }

    /**
     * Second data step after categories; RecCategoryTask replaces the stored recommended
     * categories and then chains to the special categories.
     */
    private void loadRecCategories() {
        WebApiManager.IWebApi wam = WebApiManager.getInstance(this);
        wam.getRecCategories(getContext().getResources().getString(R.string.lang), "").enqueue(new Callback<List<RecommendedCategory>>() {
            @Override
            public void onResponse(Call<List<RecommendedCategory>> call, Response<List<RecommendedCategory>> response) {
                if (response.isSuccessful()) {
                    percentTv.setText("35%");
                    recommendedCategoryList = response.body();
                    new RecCategoryTask().execute();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    showError();
                }

            }

            @Override
            public void onFailure(Call<List<RecommendedCategory>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showError();
            }
        });
    }

    /**
     * Same Picasso preloading as loadCategoryImages, applied to recommended category pictures.
     */
    private void loadRecCategoryImages(List<RecommendedCategory> categories) {
        for (RecommendedCategory category : categories) {
            String url = category.getPic();
            pcm.getPicasso().load(url).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * Third data step; SpecCategoryTask writes the list and then chains to banners.
     */
    private void loadSpecialCategories() {
        WebApiManager.IWebApi wam = WebApiManager.getInstance(this);
        wam.getSpecialCategories(getContext().getResources().getString(R.string.lang), "").enqueue(new Callback<List<SpecialCategory>>() {
            @Override
            public void onResponse(Call<List<SpecialCategory>> call, Response<List<SpecialCategory>> response) {
                if (response.isSuccessful()) {
                    percentTv.setText("46%");
                    specialCategoryList = response.body();
                    new SpecCategoryTask().execute();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    showError();
                }

            }

            @Override
            public void onFailure(Call<List<SpecialCategory>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showError();
            }
        });
    }

    /**
     * Same Picasso preloading as loadCategoryImages, applied to special category pictures.
     */
    private void loadSpecialCategoryImages(List<SpecialCategory> categories) {
        for (SpecialCategory category : categories) {
            String url = category.getPic();
            pcm.getPicasso().load(url).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * Unlike the other lists, banners are deleted and re-added directly in the Retrofit callback
     * rather than in an AsyncTask, and only then are their images preloaded and cities requested.
     */
    private void loadBanners() {
        WebApiManager.IWebApi wam = WebApiManager.getInstance(this);
        wam.getBanners("").enqueue(new Callback<List<Banner>>() {
            @Override
            public void onResponse(Call<List<Banner>> call, Response<List<Banner>> response) {
                if (response.isSuccessful()) {
                    percentTv.setText("59%");
                    bannerList = response.body();
                    dbm.deleteAllBanners();
                    dbm.addBanners(bannerList);
                    loadBannersImages(bannerList);
                    loadCities();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    showError();
                }

            }

            @Override
            public void onFailure(Call<List<Banner>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showError();
            }
        });
    }

    /**
     * Preloads each banner's main file through the shared Picasso instance, using the same
     * empty-callback Target pattern as the category loaders.
     */
    private void loadBannersImages(List<Banner> banners) {
        for (Banner banner : banners) {
            String url = banner.getMainFile();
            pcm.getPicasso().load(url).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * When a local update date existed, all stored rates are cleared and each page is then added.
     * On a full load nothing is cleared, and pages go through updateOrInsertRates. The paging
     * always starts at page 1.
     */
    private void loadRates() {
        if (!all) {
            dbm.deleteAllRates();
        }
        loadRatesPage(1);
    }

    /**
     * Each page runs in its own RateTask, whose onPostExecute decides whether to call this again
     * with the next page.
     */
    private void loadRatesPage(int page) {
        new RateTask().execute(page);
    }

    /**
     * Has no background work, so its only effect is to defer the sync-or-continue decision to
     * onPostExecute on the main thread after the task queue has run it.
     */
    private class DbmTask extends AsyncTask<Void, Void, Void> {

        DbmTask() {
        }


        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The update chain starts only when a database manager exists and the three-day
            // interval has passed; in every other case the user goes straight to MainActivity.
            if (dbm != null && isThreeDayPass()){//TIME TO UPDATE
                loadUpdates();
            } else {
                startMainActivity();
            }
		}
    }

    /**
     * Replaces every stored category on a background thread, then preloads images and starts the
     * recommended-category request on the main thread.
     */
    private class CategoryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... categories) {
            dbm.deleteAllCategories();
            dbm.addCategories(categoryList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadCategoryImages(categoryList);
            loadRecCategories();
        }
    }

    /**
     * Replaces every stored city, then begins paging through rates, which is the last step of the
     * chain.
     */
    private class CityTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... categories) {
            dbm.deleteAllCities();
            dbm.addCities(cityList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadRates();
        }
    }

    /**
     * Replaces every stored special category, then preloads their images and requests banners.
     */
    private class SpecCategoryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... categories) {
            dbm.deleteAllSpecialCategories();
            dbm.addSpecialCategories(specialCategoryList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadSpecialCategoryImages(specialCategoryList);
            loadBanners();
        }
    }

    /**
     * Replaces every stored recommended category, then preloads their images and requests special
     * categories.
     */
    private class RecCategoryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... categories) {
            dbm.deleteAllRecommendedCategories();
            dbm.addRecommendedCategories(recommendedCategoryList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            loadRecCategoryImages(recommendedCategoryList);
            loadSpecialCategories();
        }
    }


    /**
     * Downloads one rates page synchronously on the background thread and returns the next page
     * number for onPostExecute to compare with ratePageNumber.
     */
    private class RateTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... pages) {
            int pageNumber = pages[0];
            try {
                // Any runtime or I/O error leaves rateList null; the page is then logged and
                // skipped, and paging still moves on.
                rateList = WebApiManager.getInstance(getContext()).getRates(pageNumber, "", PAGE_SIZE_COMMENTS).execute().body();
            } catch (RuntimeException | IOException e) {
                rateList = null;
                Log.e(TAG, "doInBackground: " + e);
            }

            if (rateList != null && !rateList.isEmpty()) {
                // Ids are recorded before the insert, so DeleteRatessTask keeps every rate the
                // server returned in this run.
                addExistsRatesIds(rateList);
                if (!all) {
                    dbm.addRates(rateList);
                } else {//update all
                    dbm.updateOrInsertRates(rateList);
                }
            }
            // The next page is returned whether or not this page succeeded, so one failed page
            // never stalls the loop.
            return pageNumber + 1;//next page
        }

        @Override
        protected void onPostExecute(Integer aVoid) {
            // Example with ratePageNumber 3: page 1 returns 2, so page 2 runs; page 2 returns 3,
            // so page 3 runs; page 3 returns 4, which exceeds 3 and finishes. With ratePageNumber
            // 0, page 1 still runs and its returned 2 finishes at once.
            int allPageCount = aVoid.intValue();
            if (allPageCount <= ratePageNumber) {
                percentTv.setText("93%");
                loadRatesPage(allPageCount);
            } else {//need to delete and setPercent and finish
                percentTv.setText("100%");
                // Stale-rate removal runs as its own background task, while this method goes on to
                // update the date and open MainActivity.
                new DeleteRatessTask().execute();
                setNewUpdate();
                startMainActivity();
                Log.d(TAG, "Rate Time=" + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * Stamps the local update date again only when newDataText has content.
     */
    private void setNewUpdate() {
        if (!TextUtils.isEmpty(newDataText)) {
            DatabaseManager.getInstance(getContext()).updateLastUpdateDate();
        }
    }

    /**
     * Deletes stored rates whose ids were not in any page received this run. Example: stored ids
     * {1,2,3} and received {1,3} leave {2}, which is deleted. When no page delivered rates the set
     * is null, and nothing is deleted.
     */
    private class DeleteRatessTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            List<Integer> allRatesId = dbm.getAllRatesIds();
            if (existsRatessIds == null) {
                return null;
            }
            if (allRatesId != null) {
                allRatesId.removeAll(existsRatessIds);
            }
            dbm.deleteRatesByIds(allRatesId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The set is cleared only after the deletion, so it never carries ids from one run
            // into the next.
            clearExistRatesIds();
        }
    }

    /**
     * finish() removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    private void startMainActivity() {
        Log.d(TAG, "All Time=" + (System.currentTimeMillis() - startTime) + "ms");
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the no-internet message when no connected network is reported and the server message
     * otherwise; the check runs at the moment of failure, not when the request was sent.
     */
    private void showError() {
        if (!isNetworkAvailable()) {
            showToast(getResources().getString(R.string.error_no_internet_db_loading));
        } else {
            showToast(getResources().getString(R.string.error_server_db_loading));
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Shows the given text as a long-duration toast from this activity's context.
     */
    private void showToast(String message) {
        Toast toast = new Toast(this);
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds the ids of one page to the static set, creating the set on first use; ids repeated
     * across pages collapse into one entry, and a null or empty collection changes nothing.
     */
    private void addExistsRatesIds(Collection<Rate> rates) {
        if (rates == null || rates.isEmpty()) {
            return;
        }
        Set<Integer> ids = new HashSet<>();
        for (Rate rate : rates) {
            ids.add(rate.getID());
        }
        if (existsRatessIds == null) {
            existsRatessIds = new HashSet<>();
        }
        existsRatessIds.addAll(ids);
    }

    private void clearExistRatesIds() {
        existsRatessIds = null;
    }

    /**
     * Returns the activity itself, so the anonymous callbacks and inner tasks get a Context
     * without naming SplashActivity.this.
     */
    private Context getContext() {
        return this;
    }

}

/*
 * Wraps one shared writable SQLite database that holds businesses, categories, coupons, officials,
 * persons, rates, cities and banners. A single instance is handed out by getInstance, and open()
 * must run before any other call, since it builds the AssetDatabaseOpenHelper and AppStateManager
 * and sets the database handle every method uses. Readers turn each cursor row into a model object
 * through DatabaseDataUtil. Writers either insert one row per call, replace on conflict, or
 * bulk-insert through one compiled statement inside a transaction. Multi-value columns such as
 * search_area_ids hold comma-separated ids and are matched with LIKE patterns of the form
 * '%,id,%'.
 */
package ixmeto.uco.co.il.yelowpages.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ixmeto.uco.co.il.yelowpages.model.Banner;
import ixmeto.uco.co.il.yelowpages.model.Business;
import ixmeto.uco.co.il.yelowpages.model.Category;
import ixmeto.uco.co.il.yelowpages.model.City;
import ixmeto.uco.co.il.yelowpages.model.Coupon;
import ixmeto.uco.co.il.yelowpages.model.Official;
import ixmeto.uco.co.il.yelowpages.model.Person;
import ixmeto.uco.co.il.yelowpages.model.Rate;
import ixmeto.uco.co.il.yelowpages.model.RecommendedCategory;
import ixmeto.uco.co.il.yelowpages.model.SpecialCategory;

public class DatabaseManager {
    private static final String TAG = "DatabaseManager";
    /**
     * The one instance, created lazily by getInstance and never reset afterwards.
     */
    private static DatabaseManager sInstance;
    /**
     * Built once, on the first open(), and reused by every later open().
     */
    private SQLiteOpenHelper sqLiteOpenHelper;
    /**
     * Null until open() runs. Every query and write method below uses it without a check, so
     * calling any of them first throws NullPointerException.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Package-private accessor. It returns null before open() and still returns the closed handle
     * after close().
     */
    SQLiteDatabase getmDatabase() {
        return mDatabase;
    }

    private Context mContext;
    /**
     * Static and shared by the two free-text searches: each writes it at the start and reads it
     * for both timing logs.
     */
    private static long startTime;
    /**
     * Created in open() together with the helper, which receives it. updateLastUpdateDate and
     * getLastUpdate therefore need open() to have run at least once.
     */
    private AppStateManager appStateManager;

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private DatabaseManager(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized on the class so that two threads cannot each create an instance. Only the first
     * caller's context is used, and its application context is stored so the singleton does not
     * keep an Activity alive; contexts passed later are ignored.
     */
    public synchronized static DatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The first call creates AppStateManager and the helper. Every call asks the helper for a
     * writable database, which throws SQLiteException if it cannot be opened. Calling again after
     * close() gets a new handle from the same helper.
     */
    public synchronized void open() throws SQLiteException {
        if (sqLiteOpenHelper == null) {
            appStateManager = new AppStateManager(this, mContext);
            sqLiteOpenHelper =
                    new AssetDatabaseOpenHelper(mContext, appStateManager);
        }
        mDatabase = sqLiteOpenHelper.getWritableDatabase();
    }

    /**
     * Closes only the current handle; the helper and the mDatabase field stay set. open() has to
     * be called again before any further query.
     */
    public synchronized void close() {
        if (null != mDatabase) {
            mDatabase.close();
        }
    }

    /**
     * Returns businesses listed in the city's free area list whose title, category names, short
     * description, address or phone contain the search text. Results are ordered by
     * company_type_value descending, then business_order ascending.
     */
    public List<Business> getBusinessesBySearchTextFree(String search, String cityId) {
        List<Business> businesses = new ArrayList<>();
        startTime = System.currentTimeMillis();
        String query = "SELECT *  FROM business_table WHERE " +
                "(search_area_ids LIKE ? AND (title LIKE ? OR search_category_names LIKE ? OR " +
                "short_description LIKE ? OR address LIKE ? OR phone LIKE ?)) " +
                "ORDER BY company_type_value DESC, business_order ASC;";
        // The commas pin the id to a whole list entry: cityId "12" becomes "%,12,%", which matches
        // ",3,12,40," but not ",112,". An entry at the very start or end of the column matches
        // only if a comma is stored there too.
        String cityFinal = "%," + cityId + ",%";
        // This makes it a substring match. % and _ inside search keep their LIKE meaning, and
        // SQLite's LIKE ignores case only for ASCII letters.
        String searchFinal = "%" + search + "%";
        // The six arguments fill the placeholders in order: the city pattern first, then the same
        // search pattern for each of the five text columns.
        Cursor cursor = mDatabase.rawQuery(query, new String[]{cityFinal, searchFinal, searchFinal, searchFinal, searchFinal, searchFinal});
        long endTime = System.currentTimeMillis();
        final long time = (endTime - startTime) ;
        // The integer division logs whole seconds, so 2300 ms logs 2 and anything under 1000 ms
        // logs 0. An Android cursor fills its rows on first access, so much of the query time
        // shows in the second log instead.
        Log.d(TAG, "Time after BusinessSearchTextFree rawquery=" + time/1000);
        // When nothing matches, moveToFirst returns false and the list stays empty.
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Business business = DatabaseDataUtil.getBusinessFromCursor(cursor);
                businesses.add(business);
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not it had rows.
        if (null != cursor) {
            cursor.close();
        }
        endTime = System.currentTimeMillis();
        final long time2 = (endTime - startTime) ;
        Log.d(TAG, "Time after BusinessSearchTextFree cursor=" + time2/1000);
        return businesses;
    }

    /**
     * Same search as the free variant, except the city is matched against search_area_paid_ids. A
     * business listed for the city only in its free area list is therefore not returned here.
     */
    public List<Business> getBusinessesBySearchTextPaid(String search, String cityId) {
        List<Business> businesses = new ArrayList<>();
        startTime = System.currentTimeMillis();
        String query = "SELECT *  FROM business_table WHERE " +
                "(search_area_paid_ids LIKE ? AND (title LIKE ? OR search_category_names LIKE ? OR " +
                "short_description LIKE ? OR address LIKE ? OR phone LIKE ?)) " +
                "ORDER BY company_type_value DESC, business_order ASC;";

        String cityFinal = "%," + cityId + ",%";
        String searchFinal = "%" + search + "%";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{cityFinal, searchFinal, searchFinal, searchFinal, searchFinal, searchFinal});
        long endTime = System.currentTimeMillis();
        final long time = (endTime - startTime) ;
        Log.d(TAG, "Time after BusinessSearchTextPaid rawquery=" + time/1000);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Business business = DatabaseDataUtil.getBusinessFromCursor(cursor);
                businesses.add(business);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        endTime = System.currentTimeMillis();
        final long time2 = (endTime - startTime) ;
        Log.d(TAG, "Time after BusinessSearchTextPaid cursor=" + time2/1000);
        return businesses;
    }

    /**
     * Looks a business up by id. When no row matches it returns a freshly constructed Business,
     * never null, so callers cannot test the result for null.
     */
    public Business getBusiness(String id) {
        Business business = new Business();
        String[] selectionArgs = new String[]{id};
        // Null columns selects every column. Only the first matching row is read.
        Cursor cursor = mDatabase.query("business_table", null, "id = ?", selectionArgs, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            business = DatabaseDataUtil.getBusinessFromCursor(cursor);
        }
        if (null != cursor) {
            cursor.close();
        }

        return business;
    }

    /**
     * A business matches when the city appears in either its paid or its free area list, and the
     * category appears in its paid category list. For example, city 7 in search_area_ids with
     * category 3 in search_category_paid_ids matches (3, 7).
     */
    public List<Business> getBusinesessByCategoryPaid(String categoryId, String cityId){
        List<Business> businesses = new ArrayList<>();
        String query = "SELECT * FROM business_table WHERE (search_area_paid_ids LIKE ? OR " +
                "search_area_ids LIKE ?) AND search_category_paid_ids LIKE ? " +
                "ORDER BY company_type_value DESC, business_order ASC;";
        String cityFinal = "%," + cityId + ",%";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{cityFinal, cityFinal, "%," + categoryId + ",%"});
        if(null != cursor && cursor.moveToFirst()){
            do{
                Business business = DatabaseDataUtil.getBusinessFromCursor(cursor);
                businesses.add(business);
            }while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }

        return businesses;
    }

    /**
     * Same city test as the paid variant, but the category must appear in search_category_ids. A
     * business whose category is in both lists is returned by both methods.
     */
    public List<Business> getBusinesessByCategoryFree(String categoryId, String cityId){
        List<Business> businesses = new ArrayList<>();
        String query = "SELECT * FROM business_table WHERE (search_area_paid_ids LIKE ? OR " +
                 "search_area_ids LIKE ?) AND search_category_ids LIKE ? " +
                "ORDER BY company_type_value DESC, business_order ASC;";
        String cityFinal = "%," + cityId + ",%";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{cityFinal, cityFinal, "%," + categoryId + ",%"});
        if(null != cursor && cursor.moveToFirst()){
            do{
                Business business = DatabaseDataUtil.getBusinessFromCursor(cursor);
                businesses.add(business);
            }while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }

        return businesses;
    }

    /**
     * Matches the city only against the free area list, and the category against colection_ids
     * rather than the category lists, using the same ordering as the searches.
     */
    public List<Business> getBusinesessByRecommendedCategory(String categoryId, String cityId){
        List<Business> businesses = new ArrayList<>();
        String query = "SELECT * FROM business_table WHERE search_area_ids LIKE ? " +
                "AND colection_ids LIKE ? " +
                "ORDER BY company_type_value DESC, business_order ASC;";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{"%," + cityId + ",%", "%," + categoryId + ",%"});
        if(null != cursor && cursor.moveToFirst()){
            do{
                Business business = DatabaseDataUtil.getBusinessFromCursor(cursor);
                businesses.add(business);
            }while (cursor.moveToNext());

            cursor.close();
        }

        return businesses;
    }

    /**
     * Collects every distinct city id referenced by any business, drawn from both area columns.
     * The WHERE clause drops rows whose two lists are both empty. The set removes duplicates
     * across rows, so a city used by 50 businesses appears once.
     */
    public Set<Integer> getBusinesessUsedCities(){
        Set<Integer> usedCityIds = new HashSet<>();
        String query = "SELECT " + "search_area_ids,search_area_paid_ids" + " FROM "
                + "business_table" + " WHERE " + "search_area_ids" + " <> '' OR " + "search_area_paid_ids" +
                " <> '';";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if(null != cursor && cursor.moveToFirst()){
            do{
                usedCityIds.addAll(DatabaseDataUtil.getCityIDsFromCursor(cursor));
            }while (cursor.moveToNext());

            cursor.close();
        }

        return usedCityIds;
    }

    /**
     * Unordered, and checks only the free area list.
     */
    public List<Business> getBusinesessByArea(String areaId) {
        List<Business> businesses = new ArrayList<Business>();
        Cursor cursor = mDatabase.rawQuery("SELECT " + "*" + " FROM " + "business_table"
                + " WHERE " + "search_area_ids LIKE ?" + ";", new String[]{"%," + areaId + ",%"});
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Business business = DatabaseDataUtil.getBusinessFromCursor(cursor);
                businesses.add(business);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return businesses;
    }

    /**
     * Inserts positionally, so the literal NULL followed by 33 placeholders must match the table's
     * column order exactly; adding or moving a column means changing the placeholder count and
     * every bind index below. INSERT OR REPLACE removes any existing row that conflicts on a
     * unique constraint before inserting.
     */
    public void addBusinessBulk(List<Business> businessList){
        String sql = "INSERT OR REPLACE INTO business_table VALUES "+
                "(NULL,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?);";
        // Compiled once and reused for every row; only the bound values change between executions.
        SQLiteStatement statement = mDatabase.compileStatement(sql);
        // All rows go in inside one transaction, which is far faster than one commit per row. An
        // exception thrown before setTransactionSuccessful ends the transaction without a commit,
        // so none of the batch is committed.
        mDatabase.beginTransaction();
        try {
            for(Business business : businessList){
                // Clears the previous row's values before the new ones are bound.
                statement.clearBindings();
                // Bind indices are 1-based and skip the literal NULL, so index 1 fills the table's
                // second column.
                statement.bindLong(1, business.getID());
                // bindString throws IllegalArgumentException for a null value, so any null text
                // getter aborts the whole batch at that row.
                statement.bindString(2, business.getShortDescription());
                statement.bindString(3, business.getCompYearsOld());
                statement.bindString(4, business.getSearchCategoryNames());
                statement.bindString(5, business.getSearchAreaIDs());
                statement.bindString(6, business.getHoursDays());
                statement.bindString(7, business.getPaymentMethod());
                statement.bindString(8, business.getAddressMap());
                statement.bindString(9, business.getOtherLinks());
                statement.bindString(10, business.getPic());
                // Coordinates and the comment score are bound as doubles, while the id, order and
                // company type are bound as longs.
                statement.bindDouble(11, business.getLatitude());
                statement.bindString(12, business.getZipCode());
                statement.bindString(13, business.getPhone());
                statement.bindLong(14, business.getOrder());
                statement.bindDouble(15, business.getLongitude());
                statement.bindString(16, business.getSearchCategoryIDs());
                statement.bindString(17, business.getSearchAreaNames());
                statement.bindDouble(18, business.getCommentScore());
                statement.bindString(19, business.getAddress());
                statement.bindString(20, business.getHoursTimes());
                statement.bindString(21, business.getTitle());
                statement.bindString(22, business.getLanguage());
                statement.bindLong(23, business.getCompanyTypeValue());
                statement.bindString(24, business.getWebSite());
                statement.bindString(25, business.getEmail());
                statement.bindString(26, business.getCompanySize());
                statement.bindString(27, business.getChangeTime());
                statement.bindString(28, business.getSearchCategoryPayedIDs());
                statement.bindString(29, business.getSearchAreaPayedIDs());
                statement.bindString(30, business.getSearchCategoryPayedNames());
                statement.bindString(31, business.getSearchAreaPayedNames());
                statement.bindString(32, business.getColectionIDs());
                statement.bindString(33, business.getColectionNames());
                statement.execute();
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
            // The statement is released in finally after the transaction ends, so it is freed on
            // failure too.
            statement.close();
        }
    }

    /**
     * Replaces or inserts one row per business without a surrounding transaction, so each call
     * commits on its own. The "id" argument is only used as the null-column hack when the
     * ContentValues are empty.
     */
    public void updateOrInsertBusinesess(List<Business> busines) {
        for (Business business : busines) {
            ContentValues values = DatabaseDataUtil.getContentValuesForBusiness(business);
            mDatabase.insertWithOnConflict("business_table",
                    "id", values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Returns every category row in table order, with no filtering.
     */
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<Category>();
        Cursor cursor = mDatabase.query("category_table", null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Category category = DatabaseDataUtil.getCategoryFromCursor(cursor);
                categories.add(category);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return categories;
    }

    /**
     * Compares lower(title) with the name exactly as given, so the caller must pass it already
     * lowercased: "food" matches a title "Food", but "Food" matches nothing. When nothing matches,
     * a blank Category is returned.
     */
    public Category getCategoryByName(String name) {
        Category category = new Category();
        String[] selectionArgs = new String[]{name};
        Cursor cursor = mDatabase.query("category_table", null, "lower(title) = ?", selectionArgs, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            category = DatabaseDataUtil.getCategoryFromCursor(cursor);
        }
        if (null != cursor) {
            cursor.close();
        }

        return category;
    }

    /**
     * Plain insert with no transaction and no replace. On a constraint failure
     * SQLiteDatabase.insert logs the error and returns -1 instead of throwing, and the loop moves
     * on.
     */
    public void addCategories(List<Category> categories) {
        for (Category category : categories) {
            ContentValues values = DatabaseDataUtil.getContentValuesForCategory(category);
            mDatabase.insert("category_table", null, values);
        }
    }

    public List<RecommendedCategory> getRecommendedCategories() {
        List<RecommendedCategory> recommendedCategories = new ArrayList<RecommendedCategory>();
        Cursor cursor = mDatabase.query("recommended_category_table", null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                RecommendedCategory category = DatabaseDataUtil.getRecommendedCategoryFromCursor(cursor);
                recommendedCategories.add(category);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return recommendedCategories;
    }

    public void addRecommendedCategories(List<RecommendedCategory> categories) {
        for (RecommendedCategory category : categories) {
            ContentValues values = DatabaseDataUtil.getContentValuesForRecommendedCategory(category);
            mDatabase.insert("recommended_category_table", null, values);
        }
    }

    public List<SpecialCategory> getSpecialCategories() {
        List<SpecialCategory> specialCategories = new ArrayList<SpecialCategory>();
        Cursor cursor = mDatabase.query("special_category_table", null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                SpecialCategory category = DatabaseDataUtil.getSpecialCategoryFromCursor(cursor);
                specialCategories.add(category);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return specialCategories;
    }

    public void addSpecialCategories(List<SpecialCategory> categories) {
        for (SpecialCategory category : categories) {
            ContentValues values = DatabaseDataUtil.getContentValuesForSpecialCategory(category);
            mDatabase.insert("special_category_table", null, values);
        }
    }

    /**
     * Coupons whose company_page_id equals the argument exactly.
     */
    public List<Coupon> getCoupons(String companyPageId) {
        List<Coupon> coupons = new ArrayList<Coupon>();
        String[] selectionArgs = new String[]{companyPageId};
        Cursor cursor = mDatabase.query("coupon_table", null, "company_page_id = ?", selectionArgs, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Coupon coupon = DatabaseDataUtil.getCouponFromCursor(cursor);
                coupons.add(coupon);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }

        return coupons;
    }

    /**
     * tag_names uses the same comma-bracketed list format as the area columns, so "%,sale,%"
     * matches ",new,sale," but not ",presale,".
     */
    public List<Coupon> getCouponsByTagName(String tagName){
        List<Coupon> coupons = new ArrayList<>();
        String query = "SELECT * FROM coupon_table WHERE tag_names LIKE ?";
        Cursor cursor = mDatabase.rawQuery(query, new String[]{"%," + tagName + ",%"});
        if(null != cursor && cursor.moveToFirst()){
            do{
                Coupon coupon = DatabaseDataUtil.getCouponFromCursor(cursor);
                coupons.add(coupon);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return coupons;
    }

    public void addCoupons(List<Coupon> coupons) {
        for (Coupon coupon : coupons) {
            ContentValues values = DatabaseDataUtil.getContentValuesForCoupon(coupon);
            mDatabase.insert("coupon_table", null, values);
        }
    }

    /**
     * Replaces on conflict like updateOrInsertBusinesess, but passes a null null-column hack.
     */
    public void updateOrInsertCoupons(List<Coupon> coupons) {
        for (Coupon coupon : coupons) {
            ContentValues values = DatabaseDataUtil.getContentValuesForCoupon(coupon);
            mDatabase.insertWithOnConflict("coupon_table",
                    null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public List<Official> getOfficials() {
        List<Official> officials = new ArrayList<Official>();
        Cursor cursor = mDatabase.query("official_table", null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Official official = DatabaseDataUtil.getOfficialFromCursor(cursor);
                officials.add(official);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return officials;
    }

    /**
     * Substring match on title only, sorted by title. The local startTime hides the static field,
     * and this log shows milliseconds, not seconds.
     */
    public List<Official> getOfficials(String search) {
        List<Official> officials = new ArrayList<Official>();
        long startTime = System.currentTimeMillis();
        Cursor cursor = mDatabase.rawQuery(
                "SELECT * FROM official_table WHERE title LIKE ? " +
                        " ORDER BY title;", new String[]{"%" + search + "%"});
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Official official = DatabaseDataUtil.getOfficialFromCursor(cursor);
                officials.add(official);
            } while (cursor.moveToNext());

            cursor.close();
        }
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        Log.d(TAG, "official time loading=" + time);

        return officials;
    }

    public void addOfficials(List<Official> officials) {
        for (Official official : officials) {
            ContentValues values = DatabaseDataUtil.getContentValuesForOfficial(official);
            mDatabase.insert("official_table", null, values);
        }
    }


    /**
     * Same single-transaction, compiled-statement pattern as addBusinessBulk, with a literal NULL
     * followed by nine bound values in table column order. A null text getter throws and the batch
     * is not committed.
     */
    public void addOfficialsBulk(List<Official> officials){
        String sql = "INSERT OR REPLACE INTO official_table VALUES "+
                "(NULL,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = mDatabase.compileStatement(sql);
        mDatabase.beginTransaction();
        try {
            for(Official official : officials){
                statement.clearBindings();
                statement.bindLong(1, official.getID());
                statement.bindString(2, official.getTitle());
                statement.bindString(3, official.getText());
                statement.bindString(4, official.getZipCode());
                statement.bindString(5, official.getStreet());
                statement.bindString(6, official.getPhone());
                statement.bindString(7, official.getFax());
                statement.bindString(8, official.getCity());
                statement.bindString(9, official.getCategory());
                statement.execute();
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
            statement.close();
        }
    }

    /**
     * Replaces on conflict one row at a time, each committed separately.
     */
    public void updateOrInsertOfficials(List<Official> officials) {
        for (Official official : officials) {
            ContentValues values = DatabaseDataUtil.getContentValuesForOfficial(official);
            mDatabase.insertWithOnConflict("official_table",
                    "id", values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public List<Person> getPersons() {
        List<Person> persons = new ArrayList<Person>();
        Cursor cursor = mDatabase.query("person_table", null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Person person = DatabaseDataUtil.getPersonFromCursor(cursor);
                persons.add(person);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return persons;
    }

    /**
     * Searches first_name only, so a match that appears only in the last name is not found. The
     * log shows milliseconds.
     */
    public List<Person> getPersons(String search) {
        List<Person> persons = new ArrayList<Person>();
        long startTime = System.currentTimeMillis();
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM person_table WHERE first_name LIKE ? " +
                " ORDER BY first_name;", new String[]{"%" + search + "%"});
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Person person = DatabaseDataUtil.getPersonFromCursor(cursor);
                persons.add(person);
            } while (cursor.moveToNext());

            cursor.close();
        }
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        Log.d(TAG, "person time loading=" + time);

        return persons;
    }

    /**
     * Seven bound values after the literal NULL, in table column order, all inside one
     * transaction.
     */
    public void addPersonsBulk(List<Person> persons){
        String sql = "INSERT OR REPLACE INTO person_table VALUES "+
                "(NULL,?,?,?,?,?,?,?);";
        SQLiteStatement statement = mDatabase.compileStatement(sql);
        mDatabase.beginTransaction();
        try {
            for(Person person : persons){
                statement.clearBindings();
                statement.bindLong(1, person.getID());
                statement.bindString(2, person.getCity());
                statement.bindString(3, person.getFirstName());
                statement.bindString(4, person.getLastName());
                statement.bindString(5, person.getPhone());
                statement.bindString(6, person.getStreet());
                statement.bindString(7, person.getZipCode());
                statement.execute();
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
            statement.close();
        }
    }

    public void updateOrInsertPersons(List<Person> persons) {
        for (Person person : persons) {
            ContentValues values = DatabaseDataUtil.getContentValuesForPerson(person);
            mDatabase.insertWithOnConflict("person_table",
                    "id", values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public List<Rate> getRates() {
        List<Rate> rates = new ArrayList<>();
        Cursor cursor = mDatabase.query("rate_table", null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Rate rate = DatabaseDataUtil.getRateFromCursor(cursor);
                rates.add(rate);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return rates;
    }

    /**
     * Rates whose business_id equals the argument exactly; an empty list if there are none.
     */
    public List<Rate> getRates(String businessId) {
        List<Rate> rates = new ArrayList<>();
        String[] selectionArgs = new String[]{businessId};
        Cursor cursor = mDatabase.query("rate_table", null, "business_id = ?", selectionArgs, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Rate rate = DatabaseDataUtil.getRateFromCursor(cursor);
                rates.add(rate);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }

        return rates;
    }

    public void addRates(List<Rate> rates) {
        for (Rate rate : rates) {
            ContentValues values = DatabaseDataUtil.getContentValuesForRate(rate);
            mDatabase.insert("rate_table", null, values);
        }
    }

    /**
     * Replaces on conflict one row at a time, outside any transaction.
     */
    public void updateOrInsertRates(List<Rate> rates) {
        for (Rate rate : rates) {
            ContentValues values = DatabaseDataUtil.getContentValuesForRate(rate);
            mDatabase.insertWithOnConflict("rate_table",
                    "id", values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public List<City> getCities() {
        List<City> cities = new ArrayList<>();
        Cursor cursor = mDatabase.query("city_table", null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                City city = DatabaseDataUtil.getCityFromCursor(cursor);
                cities.add(city);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return cities;
    }

    /**
     * Plain per-row inserts; a failed row returns -1 and is skipped without an exception.
     */
    public void addCities(List<City> cities) {
        for (City city : cities) {
            ContentValues values = DatabaseDataUtil.getContentValuesForCity(city);
            mDatabase.insert("city_table", null, values);
        }
    }

    public List<Banner> getBanners() {
        List<Banner> banners = new ArrayList<>();
        Cursor cursor = mDatabase.query("banner_table", null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Banner banner = DatabaseDataUtil.getBannerFromCursor(cursor);
                banners.add(banner);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return banners;
    }

    /**
     * A banner is returned when show_for_all is the text 'true', when its area list holds the area
     * and its category list is empty, when its category list holds the category and its area list
     * is empty, or when both lists hold their ids. For area 5 and category 2, a banner with areas
     * ",5," and categories ",9," does not match.
     */
    public List<Banner> getBanners(String categoryId, String areaId ) {
        List<Banner> banners = new ArrayList<>();
        String query = "SELECT * FROM banner_table WHERE show_for_all='true' OR " +
                "(search_area_ids LIKE ? AND search_category_ids='') OR " +
                "(search_category_ids LIKE ? AND search_area_ids='') OR " +
                "(search_category_ids LIKE ? AND search_area_ids LIKE ?);";
        String areaFinal = "%," + areaId + ",%";
        String categoryFinal = "%," + categoryId + ",%";
        // The arguments follow placeholder order: area, category, category, area.
        Cursor cursor = mDatabase.rawQuery(query, new String[]{areaFinal, categoryFinal, categoryFinal, areaFinal});
        if (null != cursor && cursor.moveToFirst()) {
            do {
                Banner banner = DatabaseDataUtil.getBannerFromCursor(cursor);
                banners.add(banner);
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }

        return banners;
    }

    public void addBanners(List<Banner> banners) {
        for (Banner banner : banners) {
            ContentValues values = DatabaseDataUtil.getContentValuesForBanner(banner);
            mDatabase.insert("banner_table", null, values);
        }
    }

    /**
     * Reads each id as an int. getColumnIndexOrThrow throws IllegalArgumentException if the result
     * has no id column.
     */
    public List<Integer> getAllBusinesessIds(){
        List<Integer> ids = new ArrayList<>();
        String query = "SELECT id FROM business_table;";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if(null != cursor && cursor.moveToFirst()){
            do{
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            } while (cursor.moveToNext());

            cursor.close();
        }
        return ids;
    }

    public List<Integer> getAllCouponsIds(){
        List<Integer> ids = new ArrayList<>();
        String query = "SELECT id FROM coupon_table;";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if(null != cursor && cursor.moveToFirst()){
            do{
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            } while (cursor.moveToNext());

            cursor.close();
        }
        return ids;
    }

    public List<Integer> getAllOfficialsIds(){
        List<Integer> ids = new ArrayList<>();
        String query = "SELECT id FROM official_table;";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if(null != cursor && cursor.moveToFirst()){
            do{
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            } while (cursor.moveToNext());

            cursor.close();
        }
        return ids;
    }

    public List<Integer> getAllPersonsIds(){
        List<Integer> ids = new ArrayList<>();
        String query = "SELECT id FROM person_table;";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if(null != cursor && cursor.moveToFirst()){
            do{
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            } while (cursor.moveToNext());

            cursor.close();
        }
        return ids;
    }

    public List<Integer> getAllRatesIds(){
        List<Integer> ids = new ArrayList<>();
        String query = "SELECT id FROM rate_table;";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if(null != cursor && cursor.moveToFirst()){
            do{
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            } while (cursor.moveToNext());

            cursor.close();
        }
        return ids;
    }

    /**
     * The IN list comes from the collection's toString, which for standard collections gives "[4,
     * 9]", turned here into "(4, 9)". The elements are Integers, so the list holds only numbers. A
     * null or empty collection deletes nothing. The count and list are also printed to standard
     * output.
     */
    public void deleteBusinessByIds(Collection<Integer> ids){
        if (ids!=null && !ids.isEmpty()){
            String inCondition = ids.toString().replace("[", "(").replace("]", ")");
            System.out.println("Видалені Business: кількість: "+ids.size() + " "+inCondition);
            mDatabase.delete("business_table", "id IN "+ inCondition, null);
        }
    }

    public void deleteCouponsByIds(Collection<Integer> ids){
        if (ids!=null && !ids.isEmpty()){
            String inCondition = ids.toString().replace("[", "(").replace("]", ")");
            System.out.println("Видалені Coupon: кількість: "+ids.size() + " "+inCondition);
            mDatabase.delete("coupon_table", "id IN "+ inCondition, null);
        }
    }

    public void deleteOfficialsByIds(Collection<Integer> ids){
        if (ids!=null && !ids.isEmpty()){
            String inCondition = ids.toString().replace("[", "(").replace("]", ")");
            System.out.println("Видалені Officials: кількість: "+ids.size() + " "+inCondition);
            mDatabase.delete("official_table", "id IN "+ inCondition, null);
        }
    }

    public void deletePersonsByIds(Collection<Integer> ids){
        if (ids!=null && !ids.isEmpty()){
            String inCondition = ids.toString().replace("[", "(").replace("]", ")");
            System.out.println("Видалені Persons: кількість: "+ids.size() + " "+inCondition);
            mDatabase.delete("person_table", "id IN "+ inCondition, null);
        }
    }

    public void deleteRatesByIds(Collection<Integer> ids){
        if (ids!=null && !ids.isEmpty()){
            String inCondition = ids.toString().replace("[", "(").replace("]", ")");
            System.out.println("Видалені Rates: кількість: "+ids.size() + " "+inCondition);
            mDatabase.delete("rate_table", "id IN "+ inCondition, null);
        }
    }

    /**
     * An empty where clause, like null, makes SQLiteDatabase.delete remove every row.
     */
    public void deleteAllBusiness() {
        mDatabase.delete("business_table", "", null);
    }

    public void deleteAllCategories() {
        mDatabase.delete("category_table", null, null);
    }

    public void deleteAllSpecialCategories() {
        mDatabase.delete("special_category_table", null, null);
    }

    public void deleteAllRecommendedCategories() {
        mDatabase.delete("recommended_category_table", null, null);
    }

    public void deleteAllCoupons() {
        mDatabase.delete("coupon_table", null, null);
    }

    public void deleteAllOfficials() {
        mDatabase.delete("official_table", null, null);
    }

    public void deleteAllPersons() {
        mDatabase.delete("person_table", null, null);
    }

    public void deleteAllRates() {
        mDatabase.delete("rate_table", null, null);
    }

    public void deleteAllCities() {
        mDatabase.delete("city_table", null, null);
    }

    public void deleteAllBanners() {
        mDatabase.delete("banner_table", null, null);
    }

    /**
     * Maps each category to the number of businesses in the city, from either area list, whose
     * category lists include it. Categories with no such business map to 0.
     */
    public Map<Category,Integer> getCategories(int cityId) {
        return getCategoryBusinessCountMap(cityId, getCategories());
    }

    /**
     * Generic over Category subtypes so that plain, recommended and special categories share one
     * counting path.
     */
    @NonNull
    private <C extends Category> Map<C,Integer> getCategoryBusinessCountMap(int cityId, List<C> categories) {
        Map<Integer, Integer> businessMap = getCategoryIdBusinessCountMap(cityId);

        return mapCategoryToBusinessCount(categories, businessMap);
    }

    @NonNull
    private <C extends Category> Map<C, Integer> mapCategoryToBusinessCount(List<C> categories, Map<Integer, Integer> businessMap) {
        Map<C, Integer> categoryMap = new HashMap<>();
        for (C category : categories) {
            int businessCount = 0;
            // The containsKey check keeps a missing key from unboxing null into int.
            if (businessMap.containsKey(category.getSiteCategoryID()))
                businessCount = businessMap.get(category.getSiteCategoryID());

            categoryMap.put(category, businessCount);
        }
        return categoryMap;
    }

    @NonNull
    private Map<Integer, Integer> getCategoryIdBusinessCountMap(int cityId) {

        Map<Integer, Set<Integer>> businessMap = new HashMap<>();
        // cityId is an int concatenated straight into both LIKE patterns instead of being bound.
        // For 7 this gives '%,7,%' for both area columns.
        String query = "SELECT id,search_category_paid_ids,search_category_ids FROM business_table WHERE search_area_ids LIKE '%," + cityId + ",%' " +
                "OR search_area_paid_ids LIKE '%," + cityId + ",%'";
        Cursor cursor = mDatabase.rawQuery(query, null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                // DatabaseDataUtil builds the id together with the category-id set it reads from
                // the two category columns. Since it is a set, a category listed twice for one
                // business counts once.
                Pair<Integer, Set<Integer>> idCategoriesPair = DatabaseDataUtil.getBusinessCategoriesPair(cursor);
                businessMap.put(idCategoriesPair.first, idCategoriesPair.second);
            } while (cursor.moveToNext());

            cursor.close();
        }
        Map<Integer, Integer> categoryMap = new HashMap<>();
        // Example: business 1 with categories {3, 4} and business 2 with {3} give {3=2, 4=1}.
        for (Integer businessId : businessMap.keySet()) {
            for (Integer categoryId : businessMap.get(businessId)) {
                // A category is seeded with 0 on first sight so that the increment below always
                // finds a value.
                if (!categoryMap.containsKey(categoryId)) {
                    categoryMap.put(categoryId, 0);
                }

                categoryMap.put(categoryId, categoryMap.get(categoryId) + 1);
            }
        }
        return categoryMap;
    }

    /**
     * Same per-city counting as getCategories(int), applied to recommended categories.
     */
    public Map<RecommendedCategory,Integer> getRecommendedCategories(int cityId) {
        return getCategoryBusinessCountMap(cityId, getRecommendedCategories());
    }

    /**
     * Same per-city counting, applied to special categories.
     */
    public Map<SpecialCategory,Integer> getSpecialCategories(int cityId) {
        return getCategoryBusinessCountMap(cityId, getSpecialCategories());
    }

    /**
     * Delegates to appStateManager, which is null until open() has run once.
     */
    public void updateLastUpdateDate() {
        appStateManager.updateLastUpdateDate();
    }
    /**
     * Delegates to appStateManager, so it too needs a prior open().
     */
    public String getLastUpdate(){
        return appStateManager.getLastUpdate();
    }
}

/*
 * Converts between SQLite rows and the app's model objects in both directions. Each model type
 * gets a pair of static methods. A reader pulls the named columns from a Cursor's current row into
 * a new model through its setters. A writer copies the model's getters into a ContentValues keyed
 * by the same column names, ready for an insert or update. The column names in each pair must
 * match for a row to survive a round trip. Official and person phone numbers pass through a
 * private decrypt helper on the way in, and two further readers split comma-separated id columns
 * into integer sets.
 */
package ixmeto.uco.co.il.yelowpages.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import java.util.HashSet;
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
import ixmeto.uco.co.il.yelowpages.util.AESCrypt;

/**
 * Holds only static methods and no fields, so no call depends on an earlier one.
 */
public class DatabaseDataUtil {
	
	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved the
	 * cursor onto a row. getColumnIndexOrThrow throws IllegalArgumentException for any column the
	 * query did not select, so a projection missing even one business column fails the whole read.
	 */
	public static Business getBusinessFromCursor(Cursor cur) {
		
		// Each column is looked up by name, so the order of columns in the query's projection does
		// not matter, only that each one is present.
		int ID = cur.getInt(cur.getColumnIndexOrThrow("id"));		
		String shortDescription = cur.getString(cur.getColumnIndexOrThrow("short_description"));
		String compYearsOld = cur.getString(cur.getColumnIndexOrThrow("comp_years_old"));
		String searchCategoryNames = cur.getString(cur.getColumnIndexOrThrow("search_category_names"));		
		String searchAreaIDs = cur.getString(cur.getColumnIndexOrThrow("search_area_ids"));
		String hoursDays = cur.getString(cur.getColumnIndexOrThrow("hours_days"));
		String paymentMethod = cur.getString(cur.getColumnIndexOrThrow("payment_method"));
		String addressMap = cur.getString(cur.getColumnIndexOrThrow("address_map"));		
		String otherLinks = cur.getString(cur.getColumnIndexOrThrow("other_links"));		
		String pic = cur.getString(cur.getColumnIndexOrThrow("pic"));
		// getDouble, getInt and getFloat return primitives that are boxed here, so latitude,
		// order, longitude, commentScore and companyTypeValue are never null even when the column
		// is; what a null column reads as is left to the Cursor implementation.
		Double latitude = cur.getDouble(cur.getColumnIndexOrThrow("latitude"));
		String zipCode = cur.getString(cur.getColumnIndexOrThrow("zip_code"));
		String phone = cur.getString(cur.getColumnIndexOrThrow("phone"));
		Integer order = cur.getInt(cur.getColumnIndexOrThrow("business_order"));
		Double longitude = cur.getDouble(cur.getColumnIndexOrThrow("longitude"));		
		String searchCategoryIDs = cur.getString(cur.getColumnIndexOrThrow("search_category_ids"));		
		String searchAreaNames = cur.getString(cur.getColumnIndexOrThrow("search_area_names"));
		// The paid area and paid category columns say "paid" while the model's setters say
		// "Payed"; both names refer to the same four values that getContentValuesForBusiness
		// writes back.
		String searchAreaPayedIDs = cur.getString(cur.getColumnIndexOrThrow("search_area_paid_ids"));
		String searchAreaPayedNames = cur.getString(cur.getColumnIndexOrThrow("search_area_paid_names"));
		
		String searchCategoryPayedIDs = cur.getString(cur.getColumnIndexOrThrow("search_category_paid_ids"));
		String searchCategoryPayedNames = cur.getString(cur.getColumnIndexOrThrow("search_category_paid_names"));
		
		
		Float commentScore = cur.getFloat(cur.getColumnIndexOrThrow("comment_score"));
		String address = cur.getString(cur.getColumnIndexOrThrow("address"));
		String hoursTimes = cur.getString(cur.getColumnIndexOrThrow("hours_times"));
		String title = cur.getString(cur.getColumnIndexOrThrow("title"));
		String language = cur.getString(cur.getColumnIndexOrThrow("language"));
		Integer companyTypeValue = cur.getInt(cur.getColumnIndexOrThrow("company_type_value"));
		String website = cur.getString(cur.getColumnIndexOrThrow("website"));
		String email = cur.getString(cur.getColumnIndexOrThrow("email"));
		String companySize = cur.getString(cur.getColumnIndexOrThrow("company_size"));		
		String changeTime = cur.getString(cur.getColumnIndexOrThrow("change_time"));
		
		// The column names are spelled "colection" and must stay that way to match the writer
		// below and the table it feeds.
		String collectionIDs = cur.getString(cur.getColumnIndexOrThrow("colection_ids"));
		String collectionNames = cur.getString(cur.getColumnIndexOrThrow("colection_names"));
		
				
		// Setter order has no effect; each value read above is handed to exactly one setter.
		Business business =  new Business();		
		business.setID(ID);
		business.setShortDescription(shortDescription);
		business.setCompYearsOld(compYearsOld);
		business.setSearchCategoryNames(searchCategoryNames);
		business.setSearchAreaIDs(searchAreaIDs);
		business.setHoursDays(hoursDays);
		business.setPaymentMethod(paymentMethod);
		business.setAddressMap(addressMap);
		business.setOtherLinks(otherLinks);
		business.setPic(pic);
		business.setLatitude(latitude);
		business.setZipCode(zipCode);
		business.setPhone(phone);
		business.setOrder(order);
		business.setLongitude(longitude);
		business.setSearchCategoryIDs(searchCategoryIDs);		
		business.setSearchAreaNames(searchAreaNames);		
		business.setCommentScore(commentScore);
		business.setAddress(address);
		business.setHoursTimes(hoursTimes);
		business.setTitle(title);
		business.setLanguage(language);
		business.setCompanyTypeValue(companyTypeValue);
		business.setWebSite(website);
		business.setEmail(email);
		business.setCompanySize(companySize);
		business.setChangeTime(changeTime);
		/* paid*/
		business.setSearchAreaPayedIDs(searchAreaPayedIDs);
		business.setSearchAreaPayedNames(searchAreaPayedNames);
		business.setSearchCategoryPayedIDs(searchCategoryPayedIDs);
		business.setSearchCategoryPayedNames(searchCategoryPayedNames);
		business.setColectionIDs(collectionIDs);
		business.setColectionNames(collectionNames);
		
		return business;
	}
	
	/**
	 * Builds the column-to-value map for a business row using the same column names the reader
	 * above expects. A Business written here and read back by getBusinessFromCursor gets the
	 * values it was given, apart from how nulls in numeric columns are read. Because "id" is
	 * included, an insert writes the model's own ID into the id column.
	 */
	public static ContentValues getContentValuesForBusiness(Business business) {
		ContentValues content = new ContentValues();
		
		content.put("id", business.getID());
		content.put("short_description", business.getShortDescription());
		content.put("comp_years_old", business.getCompYearsOld());
		content.put("search_category_names",business.getSearchCategoryNames());
		content.put("search_area_ids",business.getSearchAreaIDs());
		content.put("hours_days",business.getHoursDays());
		content.put("payment_method",business.getPaymentMethod());
		content.put("address_map",business.getAddressMap());
		content.put("other_links",business.getOtherLinks());
		content.put("pic",business.getPic());				
		content.put("latitude",business.getLatitude());
		content.put("zip_code",business.getZipCode());
		content.put("phone",business.getPhone());
		content.put("business_order",business.getOrder());
		content.put("longitude",business.getLongitude());
		content.put("search_category_ids",business.getSearchCategoryIDs());		
		content.put("search_area_names", business.getSearchAreaNames());
		content.put("search_area_paid_ids",business.getSearchAreaPayedIDs());
		content.put("search_area_paid_names", business.getSearchAreaPayedNames());
		
		content.put("search_category_paid_ids",business.getSearchCategoryPayedIDs());
		content.put("search_category_paid_names", business.getSearchCategoryPayedNames());
		
		content.put("comment_score", business.getCommentScore());
		content.put("address", business.getAddress());
		content.put("hours_times", business.getHoursTimes());
		content.put("title", business.getTitle());
		content.put("language", business.getLanguage());
		content.put("company_type_value", business.getCompanyTypeValue());
		content.put("website", business.getWebSite());
		content.put("email", business.getEmail());
		content.put("company_size", business.getCompanySize());
		content.put("change_time", business.getChangeTime());
		
		content.put("colection_ids", business.getColectionIDs());
		content.put("colection_names", business.getColectionNames());
		
		return content;
	}
	
	
	/**
	 * Categories are mapped from six columns. The recommended and special variants below use the
	 * same layout and differ only in the ordering column (category_order, rec_order,
	 * special_order), so a change to a shared column has to be repeated in each pair.
	 */
	public static Category getCategoryFromCursor(Cursor cur) {
		Integer id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		Integer order = cur.getInt(cur.getColumnIndexOrThrow("category_order"));
		Integer siteCategoryID = cur.getInt(cur.getColumnIndexOrThrow("site_category_id"));
		String siteCategoryName = cur.getString(cur.getColumnIndexOrThrow("site_category_name"));
		String title =  cur.getString(cur.getColumnIndexOrThrow("title"));
		String pic =  cur.getString(cur.getColumnIndexOrThrow("pic"));
		
		Category category = new Category();
		category.setID(id);
		category.setOrder(order);
		category.setSiteCategoryID(siteCategoryID);
		category.setSiteCategoryName(siteCategoryName);
		category.setTitle(title);
		category.setPic(pic);	
		return category;
	}
	
	
	/**
	 * Writes the same six columns the category reader takes, with the model's order stored under
	 * "category_order".
	 */
	public static ContentValues getContentValuesForCategory(Category category) {
		ContentValues content = new ContentValues();
		
		content.put("id", category.getID());
		content.put("category_order", category.getOrder());
		content.put("site_category_id", category.getSiteCategoryID());
		content.put("site_category_name", category.getSiteCategoryName());
		content.put("title", category.getTitle());
		content.put("pic", category.getPic());
		
		return content;
	}
	
	/**
	 * Same as getCategoryFromCursor, except that the order comes from "rec_order" and the result
	 * is a RecommendedCategory.
	 */
	public static RecommendedCategory getRecommendedCategoryFromCursor(Cursor cur) {
		
		Integer id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		Integer order = cur.getInt(cur.getColumnIndexOrThrow("rec_order"));
		Integer siteCategoryID = cur.getInt(cur.getColumnIndexOrThrow("site_category_id"));
		String siteCategoryName = cur.getString(cur.getColumnIndexOrThrow("site_category_name"));
		String title =  cur.getString(cur.getColumnIndexOrThrow("title"));
		String pic =  cur.getString(cur.getColumnIndexOrThrow("pic"));
		
		RecommendedCategory category = new RecommendedCategory();
		category.setID(id);
		category.setOrder(order);
		category.setSiteCategoryID(siteCategoryID);
		category.setSiteCategoryName(siteCategoryName);
		category.setTitle(title);
		category.setPic(pic);			
		return category;
	}
	
	/**
	 * Counterpart of getRecommendedCategoryFromCursor; the order goes to "rec_order" rather than
	 * "category_order".
	 */
	public static ContentValues getContentValuesForRecommendedCategory(RecommendedCategory category) {
		ContentValues content = new ContentValues();
		
		content.put("id", category.getID());
		content.put("rec_order", category.getOrder());
		content.put("site_category_id", category.getSiteCategoryID());
		content.put("site_category_name", category.getSiteCategoryName());
		content.put("title", category.getTitle());
		content.put("pic", category.getPic());
		
		return content;
	}
	
	/**
	 * Same six-column layout again, with the order read from "special_order".
	 */
	public static SpecialCategory getSpecialCategoryFromCursor(Cursor cur) {
		
		Integer id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		Integer order = cur.getInt(cur.getColumnIndexOrThrow("special_order"));
		Integer siteCategoryID = cur.getInt(cur.getColumnIndexOrThrow("site_category_id"));
		String siteCategoryName = cur.getString(cur.getColumnIndexOrThrow("site_category_name"));
		String title =  cur.getString(cur.getColumnIndexOrThrow("title"));
		String pic =  cur.getString(cur.getColumnIndexOrThrow("pic"));
		
		SpecialCategory category = new SpecialCategory();
		category.setID(id);
		category.setOrder(order);
		category.setSiteCategoryID(siteCategoryID);
		category.setSiteCategoryName(siteCategoryName);
		category.setTitle(title);
		category.setPic(pic);			
		return category;
	}
	
	/**
	 * Writes the order under "special_order", mirroring getSpecialCategoryFromCursor.
	 */
	public static ContentValues getContentValuesForSpecialCategory(SpecialCategory category) {
		ContentValues content = new ContentValues();
		
		content.put("id", category.getID());
		content.put("special_order", category.getOrder());
		content.put("site_category_id", category.getSiteCategoryID());
		content.put("site_category_name", category.getSiteCategoryName());
		content.put("title", category.getTitle());
		content.put("pic", category.getPic());
		
		return content;
	}

	/**
	 * Reads the six coupon columns. discount_value is kept as a string, so any numeric handling of
	 * the discount happens outside this mapper.
	 */
	public static Coupon getCouponFromCursor(Cursor cur) {
		Integer id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		String title = cur.getString(cur.getColumnIndexOrThrow("title"));
		String discountValue =  cur.getString(cur.getColumnIndexOrThrow("discount_value"));
		String thumbnail = cur.getString(cur.getColumnIndexOrThrow("thumbnail"));
		Integer companyPageId = cur.getInt(cur.getColumnIndexOrThrow("company_page_id"));
		String tagNames = cur.getString(cur.getColumnIndexOrThrow("tag_names"));
		
		Coupon coupon = new Coupon();
		coupon.setID(id);
		coupon.setTitle(title);
		coupon.setDiscountValue(discountValue);
		coupon.setThumbnail(thumbnail);				
		coupon.setCompanyPageID(companyPageId);
		coupon.setTagNames(tagNames);
		
		return coupon;
	}
	
	/**
	 * Writes the same six coupon columns the reader expects, under the same names.
	 */
	public static ContentValues getContentValuesForCoupon(Coupon coupon) {
		ContentValues content = new ContentValues();
		
		content.put("id",coupon.getID());
		content.put("title", coupon.getTitle());
		content.put("discount_value", coupon.getDiscountValue());
		content.put("thumbnail", coupon.getThumbnail());
		content.put("company_page_id", coupon.getCompanyPageID());
		content.put("tag_names", coupon.getTagNames());
		
		return content;
	}

	/**
	 * Reads an official entry. Only the phone column passes through decrypt; fax and the other
	 * text fields are taken as stored.
	 */
	public static Official getOfficialFromCursor(Cursor cur) {		
		Integer id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		String title = cur.getString(cur.getColumnIndexOrThrow("title"));
		String text =  cur.getString(cur.getColumnIndexOrThrow("text"));
		String zipCode = cur.getString(cur.getColumnIndexOrThrow("zip_code"));
		String street = cur.getString(cur.getColumnIndexOrThrow("street"));
		String phone = cur.getString(cur.getColumnIndexOrThrow("phone"));
		String fax = cur.getString(cur.getColumnIndexOrThrow("fax"));
		String city = cur.getString(cur.getColumnIndexOrThrow("city"));
		String category = cur.getString(cur.getColumnIndexOrThrow("category"));
		
		Official official = new Official();
		official.setID(id);
		official.setTitle(title);
		official.setText(text);
		official.setZipCode(zipCode);
		official.setStreet(street);
		// If decryption fails for any reason, the phone becomes an empty string rather than the
		// stored text. Callers therefore cannot tell an undecryptable number from an empty one.
		official.setPhone(decrypt(phone));		
		official.setFax(fax);		
		official.setCity(city);
		official.setCategory(category);				
		return official;
	}

	/**
	 * Unlike the reader, nothing is encrypted here: the phone is written exactly as the Official
	 * holds it. An Official obtained from getOfficialFromCursor and written back would put its
	 * decrypted phone into the column.
	 */
	public static ContentValues getContentValuesForOfficial(Official official) {
		ContentValues content = new ContentValues();
		
		content.put("id", official.getID());
		content.put("title", official.getTitle());
		content.put("text", official.getText());
		content.put("zip_code", official.getZipCode());
		content.put("street", official.getStreet());
		content.put("phone", official.getPhone());
		content.put("fax", official.getFax());
        content.put("city", official.getCity());
		content.put("category", official.getCategory());
		
		return content;
	}
	
	/**
	 * Same pattern as the official reader: city, names, street and zip code are taken as stored,
	 * and only the phone is decrypted.
	 */
	public static Person getPersonFromCursor(Cursor cur) {
		Integer id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		String city = cur.getString(cur.getColumnIndexOrThrow("city"));
		String firstName =  cur.getString(cur.getColumnIndexOrThrow("first_name"));
		String lastName = cur.getString(cur.getColumnIndexOrThrow("last_name"));
		String phone = cur.getString(cur.getColumnIndexOrThrow("phone"));
		String street = cur.getString(cur.getColumnIndexOrThrow("street"));
		String zipCode = cur.getString(cur.getColumnIndexOrThrow("zip_code"));
				
		Person person = new Person();
		person.setID(id);
		person.setCity(city);
		person.setFirstName(firstName);
		person.setLastName(lastName);
		// A phone that cannot be decrypted is replaced by an empty string, so the Person is still
		// built and returned.
		person.setPhone(decrypt(phone));		
		person.setStreet(street);
		person.setZipCode(zipCode);		
		return person;
	}

	/**
	 * The phone is written as the Person holds it; the reader's decrypt step has no matching
	 * encryption step here.
	 */
	public static ContentValues getContentValuesForPerson(Person person) {
		ContentValues content = new ContentValues();
		
		content.put("id", person.getID());
		content.put("city", person.getCity());
		content.put("first_name", person.getFirstName());
		content.put("last_name", person.getLastName());
		content.put("phone", person.getPhone());
		content.put("street", person.getStreet());
		content.put("zip_code", person.getZipCode());		
		
		return content;
	}

	
	/**
	 * Reads one rate row. The timestamp comes from the column "update_at" while the model calls it
	 * updatedAt, and it stays a string with no date parsing.
	 */
	public static Rate getRateFromCursor(Cursor cur) {
		
		int id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		int businessId = cur.getInt(cur.getColumnIndexOrThrow("business_id"));
		String updatedAt = cur.getString(cur.getColumnIndexOrThrow("update_at"));
		int value = cur.getInt(cur.getColumnIndexOrThrow("value"));
		String title = cur.getString( cur.getColumnIndexOrThrow("title"));
		
		Rate rate = new Rate();
		rate.setID(id);
		rate.setUpdatedAt(updatedAt);
		rate.setValue(value);
		rate.setTitle(title);
		rate.setBusinessId(businessId);
		
		return rate;
	}
	
	/**
	 * Writes the rate under the same keys the reader uses, including the "update_at" spelling.
	 */
	public static ContentValues getContentValuesForRate(Rate rate) {
		ContentValues content = new ContentValues();
		
		content.put("id", rate.getID());
		content.put("business_id", rate.getBusinessId());
		content.put("update_at", rate.getUpdatedAt());
		content.put("title", rate.getTitle());
		content.put( "value", rate.getValue());		

		return content;
	}
	
	
	
	/**
	 * Reads a city row. Unlike businesses, latitude and longitude are read as strings here, and
	 * main_city is also kept as a string, so this mapper does no conversion.
	 */
	public static City getCityFromCursor(Cursor cur) {		
		Integer id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		Integer parentID = cur.getInt(cur.getColumnIndexOrThrow("parent_id"));		
		Integer order = cur.getInt(cur.getColumnIndexOrThrow("city_order"));
		String title =  cur.getString(cur.getColumnIndexOrThrow("title"));
		Integer siteCityID = cur.getInt(cur.getColumnIndexOrThrow("site_city_id"));
		String siteCityName = cur.getString(cur.getColumnIndexOrThrow("site_city_name"));		
		String latitude = cur.getString(cur.getColumnIndexOrThrow("latitude"));
		String longitude = cur.getString(cur.getColumnIndexOrThrow("longitude"));
		String mainCity = cur.getString(cur.getColumnIndexOrThrow("main_city"));
		
		City city = new City();
		city.setId(id);
		city.setParentId(parentID);
		city.setOrder(order);
		city.setTitle(title);
		city.setSiteCityID(siteCityID);
		city.setSiteCityName(siteCityName);
		city.setLatitude(latitude);
		city.setLongitude(longitude);
		city.setMainCity(mainCity);
		return city;
	}
	
	/**
	 * Writes the same city columns the reader takes, storing the order under "city_order".
	 */
	public static ContentValues getContentValuesForCity(City city) {
		ContentValues content = new ContentValues();
		
		content.put("id", city.getId());
		content.put("parent_id", city.getParentId());
		content.put("city_order", city.getOrder());
		content.put("title", city.getTitle());
		content.put( "site_city_id", city.getSiteCityID());
		content.put("site_city_name", city.getSiteCityName());		
		content.put("latitude", city.getLatitude());
		content.put("longitude", city.getLongitude());
		content.put("main_city",city.getMainCity() );
		
		
		return content;
	}
	
	/**
	 * Reads a banner row. The column "search_show_date_max" maps to the model's showDateMax, and
	 * show_for_all stays a string whose meaning is left to the Banner's users.
	 */
	public static Banner getBannerFromCursor(Cursor cur) {
		Integer id = cur.getInt(cur.getColumnIndexOrThrow("id"));
		String searchAreaIDs = cur.getString(cur.getColumnIndexOrThrow("search_area_ids"));
		String searchCategoryIDs =  cur.getString(cur.getColumnIndexOrThrow("search_category_ids"));
		String showDatesMax = cur.getString(cur.getColumnIndexOrThrow("search_show_date_max"));
		String showForAll = cur.getString(cur.getColumnIndexOrThrow("show_for_all"));
		String mainFile = cur.getString(cur.getColumnIndexOrThrow("main_file"));
		String link = cur.getString(cur.getColumnIndexOrThrow("link"));
		
		Banner banner = new Banner();
		banner.setID(id);
		banner.setSearchAreaIDs(searchAreaIDs);
		banner.setSearchCategoryIDs(searchCategoryIDs);
		banner.setShowDateMax(showDatesMax);
		banner.setShowForAll(showForAll);
		banner.setMainFile(mainFile);
		banner.setLink(link);		
		return banner;
	}

	/**
	 * Mirrors getBannerFromCursor, writing showDateMax back to "search_show_date_max".
	 */
	public static ContentValues getContentValuesForBanner(Banner banner) {
		ContentValues content = new ContentValues();
		
		content.put("id", banner.getID());
		content.put("search_area_ids", banner.getSearchAreaIDs());
		content.put("search_category_ids", banner.getSearchCategoryIDs());
		content.put("search_show_date_max",banner.getShowDateMax());		
		content.put("show_for_all", banner.getShowForAll());
		content.put("main_file", banner.getMainFile());
		content.put("link", banner.getLink());		
		
		return content;
	}
	
	// Returns an empty string when the value cannot be decrypted
	private static String decrypt(String value) {
		// The empty default is what comes back when AESCrypt.decrypt throws. Any Exception is
		// caught and discarded, so a failed decryption never reaches the caller.
		String ans = "";		
		try {
			ans  = AESCrypt.decrypt(value);
		}
		catch(Exception e) {
		}
		
		return ans;		
	}

	/**
	 * Collects every city id a business row lists, paid or not, into one set. Both id columns are
	 * comma-separated strings, and if either is null, split throws NullPointerException. For
	 * example, "4,9" and "9,,12" give {4, 9, 12}: the empty piece is skipped and the duplicate 9
	 * collapses in the set.
	 */
	public static Set<Integer> getCityIDsFromCursor(Cursor cursor) {		
		String searchAreaPaidIDs = cursor.getString(cursor.getColumnIndexOrThrow("search_area_paid_ids"));
		String grayAreaIDs = cursor.getString(cursor.getColumnIndexOrThrow("search_area_ids"));
		// String.split drops trailing empty pieces, so "4,9," yields just "4" and "9".
		String[] paidAreaIDs = searchAreaPaidIDs.split(",");
		String[] grayAreaidsSplit = grayAreaIDs.split(",");
		// A HashSet keeps no order, so callers must not rely on ids coming out in column order.
		HashSet<Integer> cityIDs = new HashSet<Integer>();		
		parseIds(paidAreaIDs, cityIDs);
		parseIds(grayAreaidsSplit, cityIDs);
		return cityIDs;
	}
	
	/**
	 * The array is named for paid areas, yet both the area and the category lists pass through
	 * here. Entries that are blank after trimming are skipped, so an empty column, which split
	 * turns into a single empty string, adds nothing. Any other entry goes to Integer.valueOf. A
	 * non-numeric entry throws NumberFormatException partway through, leaving the set holding the
	 * ids added so far.
	 */
	private static void parseIds(String[] paidAreaIDs, Set<Integer> cityIDs) {		
		for (String id : paidAreaIDs) {
			if(!id.trim().equals("")) {
				cityIDs.add(Integer.valueOf(id));
			}
		}
	}	
	
	/**
	 * Pairs a business id with the union of its plain and paid category ids. Example: id 5 with
	 * search_category_ids "2,3" and search_category_paid_ids "3,8" yields (5, {2, 3, 8}). As with
	 * the city ids, a null category column makes split throw.
	 */
	public static Pair<Integer, Set<Integer>> getBusinessCategoriesPair(Cursor cursor) {
		int businessID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
		String categoryIDs = cursor.getString(cursor.getColumnIndexOrThrow("search_category_ids"));		
		String payedIDs = cursor.getString(cursor.getColumnIndexOrThrow("search_category_paid_ids"));
	
		String[] categoryIdsArray = categoryIDs.split(",");
		String[] payedIdsArray = payedIDs.split(",");
		
		HashSet<Integer> categoryIds = new HashSet<Integer>();		
		
		// Plain ids are added first and paid ids second, but because the set holds each id once,
		// the order has no effect on the result.
		parseIds(categoryIdsArray,categoryIds);
		parseIds(payedIdsArray, categoryIds);
		

		// The business id is the pair's first value and the id set its second.
		return new Pair<Integer, Set<Integer> >(businessID, categoryIds);
	}
}

/*
 * Holds the database file name and version, then one nested class per SQLite table whose constants
 * give the table name, every column name and a CREATE TABLE script joined from those same
 * constants. Every table starts with "_id" INTEGER PRIMARY KEY, which SQLite makes an alias of the
 * rowid, followed by a separate integer "id" column. All fields are static final Strings or an int
 * built only from constants, so Java treats them as compile-time constants and copies their values
 * into calling classes, which must be recompiled after any value here changes.
 */
package ixmeto.uco.co.il.yelowpages.db;

import android.provider.BaseColumns;

public final class YelowPagesDbContract {
	/**
	 * File name handed to SQLiteOpenHelper, which creates the file in the app's databases
	 * directory on first open.
	 */
	public static final String DATABASE_NAME = "ixmeto.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in an existing file and calls
	 * onUpgrade when this one is higher, so a script change below reaches installed databases only
	 * through an upgrade path, never through onCreate.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * Besides _id this table holds only last_update.
	 */
	public static final class Update implements BaseColumns {
		public static final String TABLE_NAME = "update_table";
		/**
		 * Same string as BaseColumns._ID inherited through the interface, so either constant names
		 * this column; Android cursor adapters look for a column with exactly this name.
		 */
		public static final String COLUMN_NAME_ID_ = "_id";
		/**
		 * Kept as TEXT, so SQLite compares and sorts these values as strings, not as dates or
		 * numbers.
		 */
		public static final String COLUMN_NAME_LAST_UPDATE = "last_update";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_LAST_UPDATE
				+ " TEXT );";
	}

	// all records entities table contract

	// main entity
	public static final class Business implements BaseColumns {
		/**
		 * Here id is UNIQUE, so each id maps to at most one row of this table.
		 */
		public static final String TABLE_NAME = "business_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		/**
		 * Declared INTEGER UNIQUE, so inserting a second row with the same id fails with a
		 * constraint error unless the insert uses a conflict mode such as REPLACE; SQLite still
		 * lets several rows hold a NULL id.
		 */
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_ADDRESS = "address";
		public static final String COLUMN_NAME_PHONE = "phone";
		public static final String COLUMN_NAME_PIC = "pic";
		public static final String COLUMN_NAME_SHORT_DESCRIPTION = "short_description";
		public static final String COLUMN_NAME_HOURS_TIMES = "hours_times";
		public static final String COLUMN_NAME_HOURS_DAYS = "hours_days";
		public static final String COLUMN_NAME_COMPANY_WEBSITE = "website";
		public static final String COLUMN_NAME_OTHER_LINKS = "other_links";
		public static final String COLUMN_NAME_LANGUAGE = "language";
		public static final String COLUMN_NAME_PAYMENT_METHOD = "payment_method";
		/**
		 * Stored as TEXT, so ORDER BY on it is lexical: "9" sorts after "10" unless the query
		 * casts it to INTEGER.
		 */
		public static final String COLUMN_NAME_COMP_YEARS_OLD = "comp_years_old";
		public static final String COLUMN_NAME_COMPANY_EMAIL = "email";
		/**
		 * Also TEXT; any numeric comparison of scores in SQL needs a CAST first.
		 */
		public static final String COLUMN_NAME_COMMENT_SCORE = "comment_score";
		public static final String COLUMN_NAME_COMPANY_SIZE = "company_size";
		/**
		 * Together with business_order, the only INTEGER columns here besides the two id columns.
		 */
		public static final String COLUMN_NAME_COMPANY_TYPE_VALUE = "company_type_value";
		/**
		 * The eight search_* columns are plain TEXT with no REFERENCES clause, so SQLite checks
		 * nothing about their contents against any other table.
		 */
		public static final String COLUMN_NAME_SEARCH_AREA_IDS = "search_area_ids";
		public static final String COLUMN_NAME_SEARCH_AREA_NAMES = "search_area_names";
		public static final String COLUMN_NAME_SEARCH_AREA_PAID_IDS = "search_area_paid_ids";
		public static final String COLUMN_NAME_SEARCH_AREA_PAID_NAMES = "search_area_paid_names";
		public static final String COLUMN_NAME_SEARCH_CATEGORY_IDS = "search_category_ids";
		public static final String COLUMN_NAME_SEARCH_CATEGORY_NAMES = "search_category_names";
		public static final String COLUMN_NAME_SEARCH_CATEGORY_PAID_IDS = "search_category_paid_ids";
		public static final String COLUMN_NAME_SEARCH_CATEGORY_PAID_NAMES = "search_category_paid_names";
		/**
		 * Named business_order rather than order because ORDER is an SQL keyword and would need
		 * quoting in every script and query; the other order columns in this contract follow the
		 * same pattern.
		 */
		public static final String COLUMN_NAME_ORDER = "business_order";
		public static final String COLUMN_NAME_ADDRESS_MAP = "address_map";
		/**
		 * TEXT keeps a code such as "01234" as written; an INTEGER column would store it as 1234.
		 */
		public static final String COLUMN_NAME_ZIP_CODE = "zip_code";
		/**
		 * Latitude and longitude are TEXT, so range or distance filters in SQL need CAST(latitude
		 * AS REAL); without it "10.5" < "9.2" holds as strings.
		 */
		public static final String COLUMN_NAME_LATITUDE = "latitude";
		public static final String COLUMN_NAME_LONGITUDE = "longitude";
		public static final String COLUMN_NAME_CHANGE_TIME = "change_time";

		/**
		 * These two strings are the stored column names; changing either renames the column only
		 * in newly created files, while existing files keep the old name.
		 */
		public static final String COLUMN_NAME_COLECTION_IDS = "colection_ids";
		/**
		 * The script below lists columns in a different order from these constants, so SELECT *
		 * returns them in script order; read cursors by name with getColumnIndex, not by position.
		 */
		public static final String COLUMN_NAME_COLECTION_NAMES = "colection_names";
		
		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER UNIQUE, "
				+ COLUMN_NAME_SHORT_DESCRIPTION + " TEXT, "
				+ COLUMN_NAME_COMP_YEARS_OLD + " TEXT, "
				+ COLUMN_NAME_SEARCH_CATEGORY_NAMES + " TEXT, "
				+ COLUMN_NAME_SEARCH_AREA_IDS + " TEXT, "
				+ COLUMN_NAME_HOURS_DAYS + " TEXT, "
				+ COLUMN_NAME_PAYMENT_METHOD + " TEXT, "
				+ COLUMN_NAME_ADDRESS_MAP + " TEXT, "
				+ COLUMN_NAME_OTHER_LINKS + " TEXT, " + COLUMN_NAME_PIC
				+ " TEXT, " + COLUMN_NAME_LATITUDE + " TEXT, "
				+ COLUMN_NAME_ZIP_CODE + " TEXT, " + COLUMN_NAME_PHONE
				+ " TEXT, " + COLUMN_NAME_ORDER + " INTEGER, "
				+ COLUMN_NAME_LONGITUDE + " TEXT, "
				+ COLUMN_NAME_SEARCH_CATEGORY_IDS + " TEXT, "
				+ COLUMN_NAME_SEARCH_AREA_NAMES + " TEXT, "
				+ COLUMN_NAME_COMMENT_SCORE + " TEXT, " + COLUMN_NAME_ADDRESS
				+ " TEXT, " + COLUMN_NAME_HOURS_TIMES + " TEXT, "
				+ COLUMN_NAME_TITLE + " TEXT, " + COLUMN_NAME_LANGUAGE
				+ " TEXT, " + COLUMN_NAME_COMPANY_TYPE_VALUE + " INTEGER, "
				+ COLUMN_NAME_COMPANY_WEBSITE + " TEXT, "
				+ COLUMN_NAME_COMPANY_EMAIL + " TEXT, "
				+ COLUMN_NAME_COMPANY_SIZE + " TEXT, "
				+ COLUMN_NAME_CHANGE_TIME + " TEXT, "
				+ COLUMN_NAME_SEARCH_CATEGORY_PAID_IDS + " TEXT, "
				+ COLUMN_NAME_SEARCH_AREA_PAID_IDS + " TEXT, "
				+ COLUMN_NAME_SEARCH_CATEGORY_PAID_NAMES + " TEXT, "
				+ COLUMN_NAME_SEARCH_AREA_PAID_NAMES + " TEXT, "
				+ COLUMN_NAME_COLECTION_IDS + " TEXT, "
				+ COLUMN_NAME_COLECTION_NAMES + " TEXT "
				+ ");";
	}

	/**
	 * categories
	 */
	// inner entity
	public static final class Category implements BaseColumns {
		/**
		 * Category, RecommendedCategory and SpecialCategory have the same columns and script shape
		 * and differ only in table name and order column; a change to one is not carried to the
		 * others.
		 */
		public static final String TABLE_NAME = "category_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_SITE_CATEGORY_ID = "site_category_id";
		public static final String COLUMN_NAME_SITE_CATEGORY_NAME = "site_category_name";
		public static final String COLUMN_NAME_ORDER = "category_order";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_PIC = "pic";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER UNIQUE, "
				+ COLUMN_NAME_ORDER + " INTEGER, "
				+ COLUMN_NAME_SITE_CATEGORY_ID + " INTEGER, "
				+ COLUMN_NAME_SITE_CATEGORY_NAME + " TEXT, "
				+ COLUMN_NAME_TITLE + " TEXT, " + COLUMN_NAME_PIC + " TEXT "
				+ ");";
	}
	
	// inner entity
	public static final class RecommendedCategory implements BaseColumns {
		/**
		 * Same layout as Category but a separate table, so its rows are independent of
		 * category_table.
		 */
		public static final String TABLE_NAME = "recommended_category_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_SITE_CATEGORY_ID = "site_category_id";
		public static final String COLUMN_NAME_SITE_CATEGORY_NAME = "site_category_name";
		/**
		 * rec_order instead of category_order; code shared by the three category tables must use
		 * each class's own COLUMN_NAME_ORDER.
		 */
		public static final String COLUMN_NAME_ORDER = "rec_order";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_PIC = "pic";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER UNIQUE, "
				+ COLUMN_NAME_ORDER + " INTEGER, "
				+ COLUMN_NAME_SITE_CATEGORY_ID + " INTEGER, "
				+ COLUMN_NAME_SITE_CATEGORY_NAME + " TEXT, "
				+ COLUMN_NAME_TITLE + " TEXT, " + COLUMN_NAME_PIC + " TEXT "
				+ ");";
	}
	
	// inner entity
	public static final class SpecialCategory implements BaseColumns {
		public static final String TABLE_NAME = "special_category_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_SITE_CATEGORY_ID = "site_category_id";
		public static final String COLUMN_NAME_SITE_CATEGORY_NAME = "site_category_name";
		/**
		 * special_order, the third distinct order column name among the category-shaped tables.
		 */
		public static final String COLUMN_NAME_ORDER = "special_order";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_PIC = "pic";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER UNIQUE, "
				+ COLUMN_NAME_ORDER + " INTEGER, "
				+ COLUMN_NAME_SITE_CATEGORY_ID + " INTEGER, "
				+ COLUMN_NAME_SITE_CATEGORY_NAME + " TEXT, "
				+ COLUMN_NAME_TITLE + " TEXT, " + COLUMN_NAME_PIC + " TEXT "
				+ ");";
	}

	// city
	public static final class City implements BaseColumns {
		public static final String TABLE_NAME = "city_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		/**
		 * INTEGER without UNIQUE, unlike most tables here, so duplicate ids are accepted and a
		 * lookup by id may return several rows.
		 */
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_PARENT_ID = "parent_id";
		public static final String COLUMN_NAME_ORDER = "city_order";
		public static final String COLUMN_NAME_SITE_CITY_ID = "site_city_id";
		public static final String COLUMN_NAME_SITE_CITY_NAME = "site_city_name";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_LATITUDE = "latitude";
		public static final String COLUMN_NAME_LONGITUDE = "longitude";
		/**
		 * TEXT, so whatever flag value writers use is stored and compared as a string.
		 */
		public static final String COLUMN_NAME_MAIN_CITY = "main_city";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER, "
				+ COLUMN_NAME_PARENT_ID + " INTEGER, " + COLUMN_NAME_ORDER
				+ " INTEGER, " + COLUMN_NAME_TITLE + " TEXT, "
				+ COLUMN_NAME_SITE_CITY_ID + " INTEGER, "
				+ COLUMN_NAME_SITE_CITY_NAME + " TEXT, "
				+ COLUMN_NAME_LATITUDE + " TEXT, "
				+ COLUMN_NAME_LONGITUDE + " TEXT, "
				+ COLUMN_NAME_MAIN_CITY + " TEXT " + ");";
	}

	// small entities relevant to certain company
	// ========================================================
	// coupon
	public static final class Coupon implements BaseColumns {
		public static final String TABLE_NAME = "coupon_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_DISCOUNT_VALUE = "discount_value";
		public static final String COLUMN_NAME_THUMBNAIL = "thumbnail";
		/**
		 * Plain INTEGER with no FOREIGN KEY, so SQLite accepts any value, and deleting rows
		 * elsewhere never removes coupons.
		 */
		public static final String COLUMN_NAME_COMPANY_PAGE_ID = "company_page_id";
		public static final String COLUMN_NAME_TAG_NAMES = "tag_names";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER UNIQUE, "
				+ COLUMN_NAME_TITLE + " TEXT, "
				+ COLUMN_NAME_DISCOUNT_VALUE + " TEXT, "
				+ COLUMN_NAME_THUMBNAIL + " TEXT, "
				+ COLUMN_NAME_COMPANY_PAGE_ID + " INTEGER, "
				+ COLUMN_NAME_TAG_NAMES + " TEXT " + ");";
	}

	// official
	public static final class Official implements BaseColumns {
		public static final String TABLE_NAME = "official_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_TEXT = "text";
		public static final String COLUMN_NAME_ZIP_CODE = "zip_code";
		public static final String COLUMN_NAME_STREET = "street";
		public static final String COLUMN_NAME_PHONE = "phone";
		public static final String COLUMN_NAME_FAX = "fax";
		/**
		 * city and category are free TEXT, not integer ids like those in the other tables.
		 */
		public static final String COLUMN_NAME_CITY = "city";
		public static final String COLUMN_NAME_CATEGORY = "category";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER UNIQUE, "
				+ COLUMN_NAME_TITLE + " TEXT, " + COLUMN_NAME_TEXT + " TEXT, "
				+ COLUMN_NAME_ZIP_CODE + " TEXT, " + COLUMN_NAME_STREET
				+ " TEXT, " + COLUMN_NAME_PHONE + " TEXT, " + COLUMN_NAME_FAX
				+ " TEXT, " + COLUMN_NAME_CITY + " TEXT, " + COLUMN_NAME_CATEGORY
				+ " TEXT " + ");";
	}

	// rate
	public static final class Rate implements BaseColumns {
		public static final String TABLE_NAME = "rate_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		public static final String COLUMN_NAME_ID = "id";
		/**
		 * TEXT, so ordering by it is string ordering.
		 */
		public static final String COLUMN_NAME_UPDATE_AT = "update_at";
		/**
		 * No FOREIGN KEY, as with company_page_id; SQLite accepts any integer.
		 */
		public static final String COLUMN_NAME_BUSINESS_ID = "business_id";
		public static final String COLUMN_NAME_TITLE = "title";
		/**
		 * INTEGER affinity turns numeric text such as "4" into 4 on insert, so SUM and AVG work
		 * without a CAST.
		 */
		public static final String COLUMN_NAME_VALUE = "value";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER UNIQUE, "
				+ COLUMN_NAME_UPDATE_AT + " TEXT, "
				+ COLUMN_NAME_BUSINESS_ID + " INTEGER, " + COLUMN_NAME_TITLE
				+ " TEXT, " + COLUMN_NAME_VALUE + " INTEGER " + ");";
	}

	// person
	public static final class Person implements BaseColumns {
		public static final String TABLE_NAME = "person_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_FIRST_NAME = "first_name";
		public static final String COLUMN_NAME_LAST_NAME = "last_name";
		public static final String COLUMN_NAME_STREET = "street";
		/**
		 * TEXT keeps leading zeros, as in the Business table.
		 */
		public static final String COLUMN_NAME_ZIP_CODE = "zip_code";
		public static final String COLUMN_NAME_CITY = "city";
		/**
		 * TEXT keeps leading zeros and a leading '+' sign.
		 */
		public static final String COLUMN_NAME_PHONE = "phone";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY, " + COLUMN_NAME_ID
				+ " INTEGER UNIQUE, " + COLUMN_NAME_CITY + " TEXT, "
				+ COLUMN_NAME_FIRST_NAME + " TEXT, " + COLUMN_NAME_LAST_NAME
				+ " TEXT, " + COLUMN_NAME_PHONE + " TEXT, " + COLUMN_NAME_STREET
				+ " TEXT, " + COLUMN_NAME_ZIP_CODE + " TEXT " + ");";
	}

	// banner
	public static final class Banner implements BaseColumns {
		public static final String TABLE_NAME = "banner_table";
		public static final String COLUMN_NAME_ID_ = "_id";
		/**
		 * Not UNIQUE here, so the same id may appear in several rows.
		 */
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_SEARCH_AREA_IDS = "search_area_ids";
		public static final String COLUMN_NAME_SEARCH_CATEGORY_IDS = "search_category_ids";
		/**
		 * The constant's name lacks the "search_" prefix that the column has; always use the
		 * constant, not a literal built from the name.
		 */
		public static final String COLUMN_NAME_SHOW_DATE_MAX = "search_show_date_max";
		/**
		 * TEXT, so the flag is stored and compared as a string.
		 */
		public static final String COLUMN_NAME_SHOW_FOR_ALL = "show_for_all";
		public static final String COLUMN_NAME_MAIN_FILE = "main_file";
		public static final String COLUMN_NAME_LINK = "link";

		// table creation script
		public static final String SQL_SCRIPT_CREATE_TABLE = "create table "
				+ TABLE_NAME + "(" + COLUMN_NAME_ID_
				+ " INTEGER PRIMARY KEY," + COLUMN_NAME_ID + " INTEGER, "
				+ COLUMN_NAME_SEARCH_AREA_IDS + " TEXT, "
				+ COLUMN_NAME_SEARCH_CATEGORY_IDS + " TEXT, "
				+ COLUMN_NAME_SHOW_DATE_MAX + " TEXT, "
				+ COLUMN_NAME_SHOW_FOR_ALL + " TEXT, "
				+ COLUMN_NAME_MAIN_FILE + " TEXT, " + COLUMN_NAME_LINK
				+ " TEXT " + ");";
	}
	// end small entities
}

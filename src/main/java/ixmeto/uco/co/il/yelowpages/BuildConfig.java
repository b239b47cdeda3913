package ixmeto.uco.co.il.yelowpages;

/**
 * Build constants. ACRA reads this class for its reports; WHITE_PAGES_DISABLED hides person search.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ixmeto.uco.co.il.yelowpages";
    // White pages (person search) are shown.
    public static final boolean WHITE_PAGES_DISABLED = false;
}

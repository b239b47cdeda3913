package ixmeto.uco.co.il.yelowpages;

/**
 * Build constants. ACRA reads this class for its reports; WHITE_PAGES_DISABLED hides person search.
 */
public final class BuildConfig {
    // White pages (person search) are shown.
    public static final boolean WHITE_PAGES_DISABLED = false;
}

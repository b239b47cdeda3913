package ixmeto.uco.co.il.yelowpages.util;

import android.os.Environment;

/**
 * The app's folders on external storage; YelowPagesApplication makes both at start.
 */
public class AppUtil {

    /**
     * Computed once when the class loads, from the storage path at that moment.
     */
    public static final String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/YelowPages";

    // Picasso's disk cache for downloaded images
    public static final String CACHE_DIRECTORY = ROOT_DIRECTORY + "/cache";
}

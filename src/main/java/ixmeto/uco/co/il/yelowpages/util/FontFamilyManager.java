/*
 * Sets a TextView's typeface to a Lato font from the app's assets, regular or bold, by passing the
 * asset path to one shared helper.
 */
package ixmeto.uco.co.il.yelowpages.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the app's Lato fonts from assets/fonts on text views.
 */
public class FontFamilyManager {

    public static void setLatoRegularFont(Context context, TextView textView) {
        setFont(context, textView, "fonts/Lato_Regular.ttf");
    }

    public static void setLatoBoldFont(Context context, TextView textView) {
        setFont(context, textView, "fonts/Lato_Bold.ttf");
    }

    /**
     * Builds a new Typeface from the asset on each call and applies it with the normal style.
     */
    private static void setFont(Context context, TextView textView, String path) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), path), Typeface.NORMAL);
    }
}

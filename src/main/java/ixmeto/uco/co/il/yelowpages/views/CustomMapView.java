package ixmeto.uco.co.il.yelowpages.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * The business page's MapView, inflated from its layout.
 */
public class CustomMapView extends MapView {

    /**
     * Only the layout constructor exists, so it is not built from code.
     */
    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

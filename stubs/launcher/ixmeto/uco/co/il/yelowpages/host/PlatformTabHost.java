package ixmeto.uco.co.il.yelowpages.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost code run. Robolectric's built-in shadow looks for the tab widget in
 * the Activity only, so a TabHost set up in a fragment's view before it is attached (as
 * MainFragment does) got no widget there, unlike on a device; and its tab specs kept their
 * indicators to themselves.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }
}

/*
 * Intent subclass that defines an action name, built from a fixed package prefix, for a
 * database-opened event.
 */
package ixmeto.uco.co.il.yelowpages.base;

import android.content.Intent;

public class YelowPagesIntent extends Intent {

    private static final String APP_PACKAGE = "il.uco.co.yelowpages";

    public static final String ACTION_DATABASE_OPENED = APP_PACKAGE + ".action.DATABASE_OPENED";
}

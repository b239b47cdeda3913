/*
 * Holds the app's custom maps permission name as a string constant.
 */
package ixmeto.uco.co.il.yelowpages;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="ixmeto.uco.co.il.yelowpages.permission.MAPS_RECEIVE";
    }
}

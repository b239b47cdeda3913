package ixmeto.uco.co.il.yelowpages.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings: sync dates, pending download pages, the chosen city.
 */
public class SharedPreferencesUtil {

    private static final String PREFERENCES_NAME = "yelow_pages_preferences";
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The platform keeps one SharedPreferences per name, so every instance sees the same values.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context.getApplicationContext());
    }

    /**
     * Returns null for a key never stored.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        // A key holding a value of another type throws ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background and returns at once; reads right after already
        // see the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns -1 for a key never stored.
     */
    public int getInt(String key) {
        // A stored -1 reads the same as a missing key, so callers cannot tell the two apart.
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}

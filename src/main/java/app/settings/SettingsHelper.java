/*
 * Wraps the app's default shared preferences. init stores them in a static field and returns a
 * helper, and putString writes a key in the background through apply.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: list layouts and sort orders.
 */
public class SettingsHelper {

    public static SharedPreferences prefs;

    public static SettingsHelper init(Context context) {
        // Every helper's putString uses this static field, so init has to run before the first
        // write.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return new SettingsHelper();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}

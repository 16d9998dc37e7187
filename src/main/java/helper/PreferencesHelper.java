package helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, opened with a screen's context.
 */
public class PreferencesHelper {
    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("store_preferences", Context.MODE_PRIVATE);
    }
}

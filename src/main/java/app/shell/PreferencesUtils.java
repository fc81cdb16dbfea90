/*
 * Reads and writes string values in one private SharedPreferences file named by PREFS_NAME.
 */
package app.shell;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    public static String PREFS_NAME = "qixiao_preferences";

    public static boolean putString(Context context, String key, String value) {
        // Changing PREFS_NAME switches files, so values saved earlier become unreadable.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, which putString
        // passes back.
        return editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been stored.
        return settings.getString(key, defaultValue);
    }
}

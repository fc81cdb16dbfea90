/*
 * Thin wrapper over android.util.Log that writes info, debug and error lines under one fixed tag
 * with a "---" prefix, all silenced when enabled is false.
 */
package app.shell;

import android.util.Log;

public class Logger {
    /**
     * This field is public and mutable, so any caller can switch logging off for the whole
     * process.
     */
    public static boolean enabled = true;

    public static void logInfo(String info) {
        if (enabled) {
            Log.i("koudaichenzhou", "---" + info);
        }
    }

    public static void logDebug(String debug) {
        if (enabled) {
            Log.d("koudaichenzhou", "---" + debug);
        }
    }

    public static void logError(String error) {
        if (enabled) {
            Log.e("koudaichenzhou", "---" + error);
        }
    }
}

/*
 * Stateless static helpers that wrap single platform calls: package lookup, the clipboard,
 * starting activities, and the current time in seconds.
 */
package app.shell;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.garnolia.cz365.activity.ImageBrowserAty;

public class SystemUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that
            // exception is the not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyToClipboard(Context context, String text, String tip) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label; it replaces the clipboard's current content before the tip is
        // shown as a toast.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastHelper.show(context, tip);
    }

    public static void openImageBrowser(Activity activity, int index, String[] urls) {
        Intent intent = new Intent(activity, ImageBrowserAty.class);
        intent.putExtra("EXTRA_IMAGE_INDEX", index);
        intent.putExtra("EXTRA_IMAGE_URLS", urls);
        activity.startActivity(intent);
    }

    public static void openNetworkSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * The pay request's time stamp: seconds since 1970.
     */
    public static String buildTimeStamp(Activity activity) {
        // Integer division drops the milliseconds: 12345 ms becomes "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}

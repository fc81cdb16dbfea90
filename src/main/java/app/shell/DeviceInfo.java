/*
 * Static, lazily filled cache of device and app facts: the device id from the telephony service,
 * the package's version code and name, network state, a repeated-call guard and a custom WebView
 * user agent. The version getters query the package manager only while their cached field is still
 * at its default and return the cached value afterwards. getUserAgent builds on the other getters,
 * so its first call also fills the version caches.
 */
package app.shell;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

public class DeviceInfo {
    public static String versionName;
    public static int versionCode;
    public static String imei;
    public static String imeiSource;
    public static String deviceId;
    public static String inviter;
    private static long lastCallTime;
    private static String userAgent;
    public static boolean userAgentReady;

    public static String getImei(Context context) {
        if (imeiSource == null) {
            // 取出IMEI
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            imei = telephonyManager.getDeviceId();
        }

        return imei;
    }

    public static int getVersionCode(Context context){
        // Zero doubles as the not-yet-loaded marker; if the package lookup fails it stays 0 and
        // the lookup repeats on the next call.
        if(versionCode==0)
        {
            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {

        // On lookup failure versionName stays null and the lookup is retried on the next call.
        if (versionName == null) {
            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // A network that is still connecting counts as available; no active network gives false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns true when called within 800 ms of the last call that returned false, e.g. calls at
     * 1000, 1500 and 2000 ms return false, true, false, since the 1500 call does not move
     * lastCallTime. A same-millisecond call or a clock step backwards (difference of zero or less)
     * counts as not repeated.
     */
    public static boolean isRapidRepeat() {
        long now = System.currentTimeMillis();
        if (0 < now - lastCallTime && now - lastCallTime < 800) {
            return true;
        }

        lastCallTime = now;
        return false;
    }

    public static String getUserAgent(Context context) {
        // Built once and cached: the WebView's default agent string, then " /client-nss", then
        // semicolon-separated {key:value} entries for device id, inviter, version code and version
        // name.
        if (TextUtils.isEmpty(userAgent)) {
            StringBuilder sb = new StringBuilder();
            sb.append(";{imei:").append(getImei(context)).append("};");
            sb.append("{inviter:").append(CommonUtils.getInviter(context)).append("};");
            sb.append("{versionCode:").append(getVersionCode(context)).append("};");
            sb.append("{versionName:").append(getVersionName(context)).append("};");

            // A WebView is constructed here only to read its default user agent string.
            userAgent = new StringBuffer().append(new WebView(context).getSettings().getUserAgentString()).append(" /client-nss").append(sb.toString()).toString();
            Logger.logError("---ua:" + userAgent);
        }

        return userAgent;
    }
}

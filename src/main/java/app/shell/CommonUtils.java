/*
 * Two small helpers: a cached lookup of the application's "inviter" meta-data string, and a
 * conversion from density-independent pixels to whole screen pixels.
 */
package app.shell;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {
    /**
     * The inviter code is the manifest's application meta-data "inviter", read once into
     * DeviceInfo.inviter.
     */
    public static String getInviter(Context context) {
        // A null cache starts the lookup again, so a failed or absent lookup is retried on the
        // next call.
        if (DeviceInfo.inviter == null) {
            try {
                DeviceInfo.inviter = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("inviter");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return DeviceInfo.inviter;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to nearest: 11 dip at density 1.5 is 16.5, plus
        // 0.5 gives 17.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}

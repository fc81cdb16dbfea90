// Stand-in for ShareSDK, the sign-in service, which no registry serves: it is not rebuilt here.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    public static void initSDK(Context context) {
        Log.i("ShareSDK", "started");
    }

    public static void stopSDK() {
        Log.i("ShareSDK", "stopped");
    }
}

// Stand-in for ShareSDK's Platform, a sign-in service that no registry serves and that is not
// rebuilt here. showUser answers on the main thread: by default with onError, since the sign-in
// service can't be reached here; only a test's own call to completeNextWith or cancelNext makes
// the next answer a completed sign-in or a cancel. A completed sign-in keeps its account, per
// platform name, until removeAccount.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    private static final int ACTION_USER_INFOR = 8;
    static final HashMap<String, String> accounts = new HashMap<>();
    private static HashMap<String, Object> nextUserInfo;
    private static String nextUserId;
    private static boolean nextCancel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb(this);
    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    /** A test's own call: the next showUser completes with this user. */
    public static void completeNextWith(String userId, HashMap<String, Object> userInfo) {
        nextUserId = userId;
        nextUserInfo = userInfo;
    }

    /** A test's own call: the next showUser is cancelled. */
    public static void cancelNext() {
        nextCancel = true;
    }

    /** A test's own call: the platform holds a signed-in account. */
    public static void holdAccount(String name, String userId) {
        accounts.put(name, userId);
    }

    public abstract String getName();

    public boolean isValid() {
        return accounts.containsKey(getName());
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        final HashMap<String, Object> userInfo = nextUserInfo;
        final String userId = nextUserId;
        final boolean cancel = nextCancel;
        nextUserInfo = null;
        nextUserId = null;
        nextCancel = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                } else if (userInfo != null) {
                    accounts.put(getName(), userId);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, userInfo);
                } else {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new Throwable("the sign-in service can't be reached here"));
                }
            }
        });
    }

    public void removeAccount() {
        accounts.remove(getName());
    }
}

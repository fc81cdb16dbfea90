/*
 * Implements press-back-twice-to-exit. The first back press sets exitPending, shows a toast prompt
 * and schedules ExitResetTask two seconds later. A second press before that task runs cancels it
 * and exits the app. The flag is shared with ExitResetTask.
 */
package app.shell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import bi.ExitHelper;

public class BackPressExitHandler {
    private final Activity activity;
    boolean exitPending;
    private Handler handler;
    private Runnable resetTask = new ExitResetTask(this);

    public BackPressExitHandler(Activity baseActivity) {
        this.activity = baseActivity;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only KEYCODE_BACK is handled. Other keys return false so the caller handles them.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (this.exitPending) {
            // Removing the reset task stops it from clearing the flag or cancelling a toast once
            // the exit has started.
            this.handler.removeCallbacks(this.resetTask);
            ToastHelper.cancel();
            exitApp();
            return true;
        }
        this.exitPending = true;
        ToastHelper.show(this.activity, "再按一次退出");
        this.handler.postDelayed(this.resetTask, 2000L);
        return true;
    }

    public void exitApp() {
        ExitHelper.onExit(this.activity);
        this.activity.finish();
        // System.exit ends the whole process after the activity finishes, not just this activity.
        System.exit(0);
    }
}

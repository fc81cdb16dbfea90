package app.shell;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarTinter extends SystemBarTintManager {
    public StatusBarTinter(Activity activity) {
        super(activity);
    }
}

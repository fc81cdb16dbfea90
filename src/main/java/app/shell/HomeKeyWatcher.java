/*
 * Turns the system's close-dialogs broadcast into callbacks by its reason extra, ignoring any
 * other reason. start registers the receiver on the given context and stop unregisters it, so the
 * two calls must be paired.
 */
package app.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-dialogs broadcast: reason "homekey" is a Home press, "recentapps" a
 * long press.
 */
public class HomeKeyWatcher {
    private final Context context;
    private Callback callback;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // With no callback set the broadcast is dropped, so setCallback may come before or
            // after start.
            if (callback == null) {
                return;
            }
            if ("homekey".equals(reason)) {
                callback.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                callback.onHomeLongPressed();
            }
        }
    };

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so call
        // this only after start.
        context.unregisterReceiver(receiver);
    }

    public interface Callback {
        void onHomePressed();

        void onHomeLongPressed();
    }
}

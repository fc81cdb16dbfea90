/*
 * Handles taps on the two action bar buttons of WebViewFragment: the left one finishes the host
 * activity and the right one reloads the page.
 */
package com.garnolia.cz365.fragment;

import android.view.View;

import app.shell.DeviceInfo;

import com.garnolia.cz365.R;

class ActionBarClickListener implements View.OnClickListener {
    final WebViewFragment fragment;
    ActionBarClickListener(WebViewFragment fragment) {
        this.fragment =fragment;
    }

    @Override
    public void onClick(View v) {
        // Taps flagged as rapid repeats are dropped, so one burst cannot finish or reload twice.
        if (DeviceInfo.isRapidRepeat()) {
            return;
        }
        switch (v.getId()) {
            case R.id.actionbar_left:
                fragment.activity.finish();
                break;
            case R.id.actionbar_right:
                fragment.reloadPage();
                break;
        }
    }
}

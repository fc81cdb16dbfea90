/*
 * Handles the reply to the Duiba fetch that WebViewFragment starts on message 9. Code 0 opens the
 * returned text through openDuiba. Every other code shows the text as a toast, and code 2 also
 * logs it as a login error.
 */
package com.garnolia.cz365.fragment;

import android.os.Handler;
import android.os.Message;

import app.shell.Logger;
import app.shell.ToastHelper;

class DuibaHandler extends Handler {
    final WebViewFragment fragment;
    DuibaHandler(WebViewFragment fragment) {
        this.fragment =fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        // Every code needs a non-null msg.obj; on code 0 it is the address passed to openDuiba.
        final String result = msg.obj.toString();
        switch (msg.what) {
            case 0:
                fragment.openDuiba(result);
                break;
            case 1:
                ToastHelper.show(fragment.activity, result);
                break;
            case 2:
                ToastHelper.show(fragment.activity, result);
                Logger.logDebug("---登陆错误 : " + result);
                break;
            default:
                ToastHelper.show(fragment.activity, result);
                break;
        }
        super.handleMessage(msg);
    }
}

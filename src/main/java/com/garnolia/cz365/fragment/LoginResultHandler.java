/*
 * Handles login results for WebViewFragment. Each known code shows the Bundle's res text as a
 * toast. Code 0 then runs a script that ShareLoginManager builds in the page, code 2 also logs the
 * text, and unknown codes show a fixed message.
 */
package com.garnolia.cz365.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.shell.Logger;
import app.shell.ShareLoginManager;
import app.shell.ToastHelper;

class LoginResultHandler extends Handler {
	final WebViewFragment fragment;
	LoginResultHandler(WebViewFragment fragment) {
		this.fragment =fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 0:
			ToastHelper.show(fragment.activity, bundle.getString("res"));
			// 这里需要把人家返回的字符串返回给网页
			String script = ShareLoginManager.buildLoginScript(fragment.activity, msg.arg1);
			Logger.logDebug("---js登陆 : " + script);
			fragment.webView.loadUrl(script);
			break;
		case 1:
			ToastHelper.show(fragment.activity, bundle.getString("res"));
			break;
		case 2:
			ToastHelper.show(fragment.activity, bundle.getString("res"));
			Logger.logDebug("---登陆错误 : " + bundle.getString("res"));
			break;
		default:
			ToastHelper.show(fragment.activity, "已经登陆了");
			break;
		}
		super.handleMessage(msg);
	}
}

/*
 * Shows a share request from DuibaActivity as a dialog listing the title, subtitle, thumbnail
 * address and link, with one confirm button. The item listener is null, so tapping a line does
 * nothing.
 */
package com.garnolia.cz365.fragment;

import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.garnolia.cz365.base.CreditActivity;

class ShareDialogListener  implements CreditActivity.OnShareListener {
    final WebViewFragment fragment;
    ShareDialogListener(WebViewFragment fragment) {
        this.fragment =fragment;
    }
	@Override
	public void onShare(WebView webView, String link, String thumbnail, String title, String subTitle) {
		new AlertDialog.Builder(webView.getContext()).setTitle("分享信息").setItems(new String[] { 
				"标题：" + title,
				"副标题：" + subTitle,
				"缩略图地址：" + thumbnail, 
				"链接：" + link }, null).setPositiveButton(
						"确定", null).show();
	}
}

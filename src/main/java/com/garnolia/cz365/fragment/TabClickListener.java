/*
 * Switches the WebView to a bottom tab's page. The button's tag, set to its index by initTabs,
 * picks the address from tabUrls, and that address also becomes the reload target.
 */
package com.garnolia.cz365.fragment;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final WebViewFragment fragment;
    TabClickListener(WebViewFragment fragment) {
        this.fragment =fragment;
    }
    @Override
    public void onClick(View v) {
        int position =(Integer) v.getTag();
        fragment.url= fragment.tabUrls[position];
        fragment.webView.stopLoading();
        fragment.webView.loadUrl(fragment.url);
    }
}

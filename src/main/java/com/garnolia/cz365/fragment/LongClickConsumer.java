/*
 * Long-press listener for the fragment's WebView; returning true marks every long press as
 * handled, so no default long-press action runs.
 */
package com.garnolia.cz365.fragment;

import android.view.View;

class LongClickConsumer implements View.OnLongClickListener{
    final WebViewFragment fragment;
    LongClickConsumer(WebViewFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}

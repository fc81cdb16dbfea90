/*
 * Handles replies to the image uploads WebViewFragment starts. A code-0 reply is a JSON array
 * whose first object carries msg, img, thumb and index. The index becomes the fragment's next
 * upload slot, and all four values go to the page's callback function. Code 2 shows the text as a
 * toast, and other codes are ignored.
 */
package com.garnolia.cz365.fragment;

import android.os.Handler;
import android.os.Message;

import app.shell.Logger;
import app.shell.ToastHelper;

import org.json.JSONArray;
import org.json.JSONException;

class ImageCallbackHandler extends Handler {
    final WebViewFragment fragment;
    ImageCallbackHandler(WebViewFragment fragment) {
        this.fragment =fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(msg.obj.toString());
                    String message = jsonArray.getJSONObject(0).getString("msg");
                    String img = jsonArray.getJSONObject(0).getString("img");
                    String thumb = jsonArray.getJSONObject(0).getString("thumb");
                    String index = jsonArray.getJSONObject(0).getString("index");
                    fragment.imageIndex = Integer.valueOf(index);
                    // The strings are escaped for single-quoted literals and the index is written
                    // as a bare number, so index "2" gives callback('...','...','...',2).
                    String jsString = "javascript:callback('"+escapeJsString(message) + "','"+escapeJsString(img) + "','"+escapeJsString(thumb) + "',"+fragment.imageIndex+")";
                    fragment.webView.loadUrl(jsString);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.logError("解析json错误");
                }
                break;
            case 2:
                ToastHelper.show(fragment.activity, msg.obj.toString());
                break;
            default:
                break;
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}

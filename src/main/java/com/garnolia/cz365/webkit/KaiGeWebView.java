/*
 * A WebView that configures itself in both constructors and forwards page start, finish, load
 * error and progress events to a single listener. setListener needs to come before the first load,
 * because each forwarding callback calls the listener directly. release stops loading, detaches
 * the view and destroys it, after which the view must not be used again.
 */
package com.garnolia.cz365.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.shell.DeviceInfo;

/**
 * The app's WebView: JavaScript on for the "nss" bridge, the app's user agent, and its page
 * events handed to one WebViewListener.
 */
public class KaiGeWebView extends WebView
{
	private WebViewListener listener;
	
	public KaiGeWebView(Context context)
	{
		super(context);
		init();
	}
	
	public KaiGeWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		getSettings().setJavaScriptEnabled(true);
		// The user agent string comes from DeviceInfo.getUserAgent and replaces the WebView's
		// default one.
		getSettings().setUserAgentString(DeviceInfo.getUserAgent(getContext()));
		setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				listener.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				listener.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				listener.onLoadError(view, errorCode, description, failingUrl);
			}
		});
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				listener.onProgressChanged(view, newProgress);
			}
		});
	}
	
	public void setListener(WebViewListener listener)
	{
		this.listener = listener;
	}
	
	// 停止加载，从父布局移除并销毁
	public void release()
	{
		stopLoading();
		// Removing the view from its parent before destroy keeps a destroyed view out of the
		// layout; with no parent the removal is skipped.
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
			parent.removeView(this);
		destroy();
	}
	
	public interface WebViewListener
	{
		void onPageStarted(WebView webView, String url, Bitmap favicon);
		
		void onPageFinished(WebView webView, String url);
		
		void onLoadError(WebView webView, int errorCode, String description, String failingUrl);
		
		void onProgressChanged(WebView webView, int newProgress);
	}
}

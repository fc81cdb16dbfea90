/*
 * Builds its whole screen in code: a vertical layout holding a 48 dp title bar and a WebView that
 * fills the rest and loads the url from the starting intent. The page's title replaces the bar's
 * text when it arrives, and the back button steps back through the page's history before it closes
 * the activity. Share requests from the page go through the static shareListener, which callers
 * set before the page asks; with none set they are ignored.
 */
package com.garnolia.cz365.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shell.CommonUtils;

/**
 * 积分商城页面：标题栏（navColor 背景，titleColor 标题）和加载 url 的 WebView。
 * The page asks to share through the JavaScript interface "duiba": duiba.share(link, thumbnail,
 * title, subTitle) reaches shareListener on the UI thread.
 */
public class CreditActivity extends Activity
{
	/**
	 * Static, so it outlives any one activity and is shared by every open instance.
	 */
	public static OnShareListener shareListener;
	
	protected String url;
	protected String navColor;
	protected String titleColor;
	protected RelativeLayout titleBar;
	protected TextView titleView;
	protected ImageView backButton;
	protected WebView webView;
	
	public interface OnShareListener
	{
		void onShare(WebView webView, String link, String thumbnail, String title, String subTitle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// All three extras are read before initTitleBar, which passes navColor and titleColor to
		// Color.parseColor; that call throws on a missing or unrecognised colour string.
		url = getIntent().getStringExtra("url");
		navColor = getIntent().getStringExtra("navColor");
		titleColor = getIntent().getStringExtra("titleColor");
		
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// 沉浸式状态栏下标题栏留在状态栏下面
		root.setFitsSystemWindows(true);
		// Must run before the addView calls, since it creates titleBar and titleView.
		initTitleBar();
		root.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 48));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ShareBridge(), "duiba");
		// A plain WebViewClient keeps followed links loading inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				titleView.setText(title);
			}
		});
		root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(root);
		webView.loadUrl(url);
	}
	
	protected void initTitleBar()
	{
		titleBar = new RelativeLayout(this);
		titleBar.setBackgroundColor(Color.parseColor(navColor));
		
		titleView = new TextView(this);
		titleView.setTextColor(Color.parseColor(titleColor));
		titleView.setTextSize(18);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleView, titleLp);
		
		backButton = new ImageView(this);
		backButton.setContentDescription("返回");
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 网页能后退就后退，否则关闭页面
				if (webView.canGoBack())
					webView.goBack();
				else
					finish();
			}
		});
		int size = CommonUtils.dipToPx(this, 40);
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(size, size);
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLp.addRule(RelativeLayout.CENTER_VERTICAL);
		// A left margin of a quarter of the button size: 10 dp for the 40 dp button.
		backLp.setMargins(size / 4, 0, 0, 0);
		titleBar.addView(backButton, backLp);
	}
	
	class ShareBridge
	{
		@JavascriptInterface
		public void share(final String link, final String thumbnail, final String title, final String subTitle)
		{
			// JavaScript interface methods run on a background thread, so the listener call is
			// moved to the UI thread, where the WebView may be touched.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (shareListener != null)
						shareListener.onShare(webView, link, thumbnail, title, subTitle);
				}
			});
		}
	}
}

/*
 * Credit exchange page built on CreditActivity and restyled to match the app. The title bar back
 * button gets the app's image and background. After the base onCreate, the status bar is made
 * translucent on KitKat and later and tinted with the title bar colour through
 * SystemBarTintManager.
 */
package com.garnolia.cz365.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garnolia.cz365.R;
import com.garnolia.cz365.base.CreditActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 积分兑换主页
 */
public class DuibaActivity extends CreditActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		applyStatusBarStyle(this);
	}
	
	@Override
	protected void initTitleBar()
	{
		// Runs the base setup first, then restyles backButton.
		super.initTitleBar();
		
		backButton.setBackgroundResource(R.drawable.titlebar_image_bg_selector);
		backButton.setImageResource(R.drawable.titlebar_back);
		// Edits the existing params in place: the size wraps the image and all margins are
		// cleared.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.setMargins(0, 0, 0, 0);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only FLAG_TRANSLUCENT_STATUS and keeps every other window flag.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on)
			winParams.flags |= bits;
		else
			winParams.flags &= ~bits;
		win.setAttributes(winParams);
	}
	
	protected void applyStatusBarStyle(Activity activity)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.titlebar_bg));
	}
}

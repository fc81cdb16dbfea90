/*
 * Base for the app's activities: it makes the status bar translucent where the platform allows and
 * lays a tint in the title bar colour over it through SystemBarTintManager.
 */
package com.garnolia.cz365.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.garnolia.cz365.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends FragmentActivity
{
	protected Activity activity;
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Setting or clearing only this bit leaves the window's other flags as they were;
		// setAttributes then applies the changed parameters.
		if (on)
			winParams.flags |= bits;
		else
			winParams.flags &= ~bits;
		win.setAttributes(winParams);
	}
	
	/**
	 * Translucency is requested only from KitKat on, since FLAG_TRANSLUCENT_STATUS does not exist
	 * earlier; the tint colour is applied on every version.
	 */
	protected void applyStatusBarStyle(Activity activity)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			setTranslucentStatus(true);
		// The tint manager works on the activity passed in, which need not be this one.
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.titlebar_bg));
	}
}

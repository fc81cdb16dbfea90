/*
 * Home screen: a WebViewFragment with type 0 fills the content area. onCreate first initialises
 * ShareSDK and push registration. It then sets up the back-key handler, the update check, the
 * launcher shortcut, cookie handling and a home-key watcher, and only then shows the fragment.
 * Pressing Home sets checkUpdateOnResume, and the next onResume checks for updates once if the
 * network is up. onDestroy stops ShareSDK and the home-key watcher.
 */
package com.garnolia.cz365.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.shell.BackPressExitHandler;
import app.shell.DeviceInfo;
import app.shell.HomeKeyWatcher;
import app.shell.Logger;
import app.shell.UpdateChecker;
import app.shell.WebViewCookieManager;

import cn.sharesdk.framework.ShareSDK;

import com.garnolia.cz365.R;
import com.garnolia.cz365.SplashActivity;
import com.garnolia.cz365.base.BaseActivity;
import com.garnolia.cz365.fragment.WebViewFragment;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.net.CookieHandler;
import java.net.CookiePolicy;

public class MainActivity extends BaseActivity
{
	private WebViewFragment webFragment;
	private BackPressExitHandler backKeyHandler;  // back按键处理对象
	boolean checkUpdateOnResume = false; // 从后台返回前台时检查更新
	private HomeKeyWatcher homeKeyWatcher; // home键监听
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_main);
		activity = this;
		applyStatusBarStyle(activity);
		
		initSdks();
		setupWebAndCookies();
		showHomeFragment();
	}
	
	private void showHomeFragment()
	{
		webFragment = new WebViewFragment();
		Bundle arg = new Bundle();
		arg.putString("url", "http://portal.example/");
		arg.putInt("type", 0);
		webFragment.setArguments(arg);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.content, webFragment);
		transaction.commit();
	}
	
	// 初始化ShareSDK与信鸽推送
	private void initSdks()
	{
		ShareSDK.initSDK(this); // 初始化ShareSDK
		// 初始化信鸽推送
		System.out.println("---注册信鸽");
		// Registers with the application context; the callback only prints the device token, or
		// the error code and message.
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback()
		{
			@Override
			public void onSuccess(Object data, int flag)
			{
				System.out.println("---注册成功，设备token为：" + data);
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg)
			{
				System.out.println("---注册失败，错误码：" + errCode +",错误信息：" + msg);
			}
		});
	}
	
	// 设置相关配置
	private void setupWebAndCookies()
	{
		backKeyHandler = new BackPressExitHandler(this);
		UpdateChecker.getInstance().checkUpdate(this, false);
		createShortcut();
		
		// 设置cookie
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);
		// Sets the process-wide default CookieHandler, so java.net connections use
		// WebViewCookieManager and every cookie is accepted.
		CookieHandler.setDefault(new WebViewCookieManager(null, CookiePolicy.ACCEPT_ALL));
		
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.setCallback(new HomeKeyWatcher.Callback()
		{
			@Override
			public void onHomePressed()
			{
				Logger.logDebug("------onHomePressed");
				// Only the flag is set here; the update check waits until the app is back in the
				// foreground.
				checkUpdateOnResume = true;
			}
			
			@Override
			public void onHomeLongPressed()
			{
				Logger.logDebug("-----onHomeLongPressed");
			}
		});
		// Started here and stopped in onDestroy.
		homeKeyWatcher.start();
	}
	
	private void createShortcut()
	{
		// The shortcut opens SplashActivity as a launcher entry, so it starts the same way as the
		// app icon.
		ComponentName comp = new ComponentName(this, SplashActivity.class);
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent intent = new Intent();
		// Setting the "duplicate" extra to false asks the launcher to skip the shortcut if one
		// already exists.
		intent.putExtra("duplicate", false);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// This is the broadcast action that launchers listen to for installing a home screen
		// shortcut.
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment gets every result with the same codes and data.
		if (webFragment != null)
			webFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key goes to BackPressExitHandler, and its return value is passed on
		// unchanged; all other keys take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return backKeyHandler.handleKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (checkUpdateOnResume)
		{
			// Cleared first, so one Home press leads to at most one check.
			checkUpdateOnResume = false;
			if (DeviceInfo.isNetworkAvailable(this))
				UpdateChecker.getInstance().checkUpdate(this, false);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ShareSDK.stopSDK(); // 停止ShareSDK
		homeKeyWatcher.stop();
		Logger.logDebug("---MainActivity is destory");
	}
}

/*
 * Shows the launcher layout with the shared status bar style, then posts a SplashLauncher task
 * that opens the main screen after a delay.
 */
package com.garnolia.cz365;

import android.os.Bundle;
import android.os.Handler;

import app.shell.DeviceInfo;

import com.garnolia.cz365.base.BaseActivity;

public class SplashActivity extends BaseActivity
{
	private Handler handler = new Handler();
	private Runnable launchTask = new SplashLauncher(this); // 进入主窗口的任务
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_launcher);
		activity = this;
		applyStatusBarStyle(activity);
		// The delay is 1000 ms, so the launcher layout stays on screen for about one second.
		handler.postDelayed(launchTask, 1000);
		System.out.println("------------------->" + DeviceInfo.getImei(activity));
	}
}

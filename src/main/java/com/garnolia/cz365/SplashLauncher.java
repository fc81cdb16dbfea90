/*
 * Posted by SplashActivity; starts MainActivity, then finishes the splash screen so Back from the
 * main screen skips it.
 */
package com.garnolia.cz365;

import android.content.Intent;

import com.garnolia.cz365.activity.MainActivity;

class SplashLauncher implements Runnable
{
	final SplashActivity splashActivity;
	
	SplashLauncher(SplashActivity activity)
	{
		splashActivity = activity;
	}

	@Override
	public void run()
	{
		splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
		splashActivity.finish();
	}
}

/*
 * Hosts a WebViewFragment that fills the detail container. The intent's "windowType" (default 1)
 * and "url" extras are passed on as the fragment's "type" and "url" arguments, and activity
 * results are forwarded to that fragment.
 */
package com.garnolia.cz365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garnolia.cz365.R;
import com.garnolia.cz365.base.BaseActivity;
import com.garnolia.cz365.fragment.WebViewFragment;

public class DetailActivity extends BaseActivity
{
	private WebViewFragment webFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_detail);
		activity = this;
		applyStatusBarStyle(activity);
		// Defaults to 1 when the caller sends no windowType.
		int type = getIntent().getIntExtra("windowType", 1);
		String url = getIntent().getStringExtra("url");
		loadContent(type, url);
	}
	
	// 加载某个内容
	private void loadContent(int type, String url)
	{
		if (type == 1)
			webFragment = new WebViewFragment();
		
		Bundle arg = new Bundle();
		arg.putString("url", url);
		arg.putInt("type", type);
		webFragment.setArguments(arg);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Uses replace rather than add, so the container holds only this fragment.
		transaction.replace(R.id.detail_content, webFragment);
		transaction.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (webFragment != null)
			webFragment.onActivityResult(requestCode, resultCode, data);
	}
}

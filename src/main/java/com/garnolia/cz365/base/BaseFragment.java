/*
 * Base for fragments: keeps the hosting activity from onAttach for subclasses and offers two small
 * UI helpers, hiding a view and a one-button notice dialog.
 */
package com.garnolia.cz365.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class BaseFragment extends Fragment
{
	// Public: WebViewFragment's helper classes read it too.
	public Activity activity;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}
	
	protected void hideView(View view)
	{
		// GONE, unlike INVISIBLE, also frees the view's space in the layout.
		view.setVisibility(View.GONE);
	}
	
	// 未安装微信时提示用户
	protected void showDialog()
	{
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("您还没有安装微信，请先安装微信")
				.setPositiveButton("确定", null).show();
	}
}

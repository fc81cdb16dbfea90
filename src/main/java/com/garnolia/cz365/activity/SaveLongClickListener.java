/*
 * On a long press on a photo, builds a dialog holding one "save to phone" button wired to the
 * browser's saveClickListener. The dialog is kept in browser.dialog so that listener can dismiss
 * it.
 */
package com.garnolia.cz365.activity;

import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.garnolia.cz365.R;

class SaveLongClickListener implements View.OnLongClickListener
{
	final ImageBrowserAty browser;
	
	SaveLongClickListener(ImageBrowserAty aty)
	{
		browser = aty;
	}
	@Override
	public boolean onLongClick(View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(browser);
		Button button = new Button(browser);
		button.setText("保存到手机");
		button.setBackgroundResource(R.drawable.save_selector);
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setTextSize(18);
		button.setTextColor(Color.parseColor("#343434"));
		button.setOnClickListener(browser.saveClickListener);
		builder.setView(button);
		browser.dialog = builder.create();
		browser.dialog.show();
		// Returning false leaves the long press unconsumed, so other handlers can still react to
		// it.
		return false;
	}
}

/*
 * Handles the save button: it closes the long-press dialog if that dialog is showing, then saves
 * the image at the browser's currentIndex.
 */
package com.garnolia.cz365.activity;

import android.view.View;

class SaveClickListener implements View.OnClickListener
{
	final ImageBrowserAty browser;
	
	SaveClickListener(ImageBrowserAty aty)
	{
		browser = aty;
	}
	
	@Override
	public void onClick(View v)
	{
		if (browser.dialog != null && browser.dialog.isShowing())
			browser.dialog.dismiss();
		browser.saveImage(browser.imageUrls[browser.currentIndex]);
	}
}

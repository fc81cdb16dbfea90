/*
 * Closes the image browser whenever a photo is tapped, on any page and at any tap position.
 */
package com.garnolia.cz365.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
{
	final ImageBrowserAty browser;
	
	PhotoTapListener(ImageBrowserAty aty)
	{
		browser = aty;
	}

	@Override
	public void onPhotoTap(View view, float x, float y)
	{
		browser.finish();
	}
}

/*
 * Image load callbacks for one pager page. Each callback runs the base behaviour first. It then
 * shows the page's spinner when loading starts and hides it once a bitmap or drawable has loaded.
 */
package com.garnolia.cz365.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import config.FailReason;
import callback.LoadedFrom;
import callback.SimpleImageListener;

import uk.co.senab.photoview.PhotoView;

class ProgressImageListener extends SimpleImageListener<PhotoView>
{
	final ImagePagerAdapter pagerAdapter;
	
	private final ProgressBar progressBar;
	
	ProgressImageListener(ImagePagerAdapter adapter, ProgressBar bar)
	{
		pagerAdapter = adapter;
		// The spinner belongs to the page this listener was created for, so each page toggles only
		// its own spinner.
		progressBar = bar;
	}
	
	@Override
	public void onBitmapLoaded(PhotoView view, String imageUri, Bitmap loadedImage, FailReason failReason, LoadedFrom loadedFrom)
	{
		super.onBitmapLoaded(view, imageUri, loadedImage, failReason, loadedFrom);
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onLoadStarted(PhotoView view, String imageUri, FailReason failReason)
	{
		super.onLoadStarted(view, imageUri, failReason);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDrawableLoaded(PhotoView view, String imageUri, Drawable drawable)
	{
		super.onDrawableLoaded(view, imageUri, drawable);
		progressBar.setVisibility(View.GONE);
	}
}

/*
 * PagerAdapter whose pages are views, one page per URL in the browser's imageUrls. Each page is
 * inflated with a zoomable PhotoView and a loading spinner. The browser's shared tap and
 * long-press listeners are attached to every page, and its imageLoader fills the image while
 * ProgressImageListener toggles the spinner.
 */
package com.garnolia.cz365.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garnolia.cz365.R;

import uk.co.senab.photoview.PhotoView;

class ImagePagerAdapter extends PagerAdapter
{
	final ImageBrowserAty browser;
	
	ImagePagerAdapter(ImageBrowserAty aty)
	{
		browser = aty;
	}
	
	@Override
	public int getCount()
	{
		return browser.imageUrls.length;
	}
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position)
	{
		return createPage(view, position);
	}
	
	public View createPage(ViewGroup container, int position)
	{
		View imageLayout = browser.inflater.inflate(R.layout.activity_pager_item, null);
		PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		photoView.setOnPhotoTapListener(browser.photoTapListener);
		photoView.setOnLongClickListener(browser.longClickListener);
		browser.imageLoader.display(photoView, browser.imageUrls[position], new ProgressImageListener(this, spinner));
		// The page is added to the container here, as PagerAdapter requires before the key is
		// returned.
		container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageLayout;
	}
}

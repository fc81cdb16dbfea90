/*
 * Keeps the browser's currentIndex and its "n/total" indicator in step with the selected page.
 */
package com.garnolia.cz365.activity;

import android.support.v4.view.ViewPager;

class PageIndicatorListener implements ViewPager.OnPageChangeListener
{
	final ImageBrowserAty browser;
	
	PageIndicatorListener(ImageBrowserAty aty)
	{
		browser = aty;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Assigns currentIndex and shows it one-based, e.g. position 2 of 4 gives "3/4".
		browser.indicator.setText((browser.currentIndex = position) + 1 + "/" + browser.imageUrls.length);
	}
}

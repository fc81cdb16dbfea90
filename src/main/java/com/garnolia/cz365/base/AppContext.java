package com.garnolia.cz365.base;

/**
 * What a closed detail window hands to the window under it: WebViewFragment.closeWindow sets both,
 * and the next WebViewFragment to resume passes the data to its page.
 */
public class AppContext
{
	public static boolean windowClosed;
	public static String closeWindowData;
}

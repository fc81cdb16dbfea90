package com.garnolia.cz365.fragment;

import static com.garnolia.cz365.TestSupport.*;

import com.garnolia.cz365.activity.MainActivity;

import org.junit.Before;

/** A test that starts on the home screen, with the page's bridge at hand. */
public abstract class OnHomeScreen {
    protected MainActivity main;
    protected WebViewFragment.JsBridge nss;

    @Before
    public void startOnHomeScreen() {
        reset();
        main = main();
        nss = (WebViewFragment.JsBridge) nss(main);
    }
}

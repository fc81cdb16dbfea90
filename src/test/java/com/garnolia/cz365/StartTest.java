/*
 * Checks the start-up path: the splash screen must wait its full delay before it starts
 * MainActivity and finishes, and the home screen must load its start page with the reload button
 * shown, no back button, and the four bottom tabs labelled in order.
 */
package com.garnolia.cz365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnolia.cz365.activity.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOverToTheHomeScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing may start within 900 ms, and 100 ms more must bring the MainActivity intent,
        // which puts the splash delay above 900 ms and at most 1000 ms.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The home screen is built from the very intent the splash sent, so any extras it carries
        // reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("http://portal.example/", TestSupport.lastUrl(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.actionbar_right).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.actionbar_left).getVisibility());
        int[] tabs = { R.id.bottom_menu_home, R.id.bottom_menu_shangjia, R.id.bottom_menu_shequn, R.id.bottom_menu_wode };
        String[] words = { "首页", "商家", "社群", "我的" };
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = main.findViewById(tabs[i]);
            assertEquals(words[i], tab.getText().toString());
            assertTrue(tab.isShown());
        }
    }
}

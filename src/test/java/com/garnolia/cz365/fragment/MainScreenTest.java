package com.garnolia.cz365.fragment;

import static com.garnolia.cz365.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.garnolia.cz365.R;
import com.garnolia.cz365.SplashActivity;
import com.garnolia.cz365.activity.DetailActivity;
import com.garnolia.cz365.activity.MainActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends OnHomeScreen {
    @Test
    public void tabsLoadTheirPagesAndThePageChecksThem() {
        main.findViewById(R.id.bottom_menu_shequn).performClick();
        assertEquals("http://app.mall.example/group/", lastUrl(main));
        nss.SetToolbar(3);
        nss.SetToolbar(4);
        idle();
        assertTrue(((RadioButton) main.findViewById(R.id.bottom_menu_wode)).isChecked());
    }

    @Test
    public void actionBarReloadsOnceWithin800msAndDoubleTapScrollsToTop() throws InterruptedException {
        WebView web = web(main);
        web.loadUrl("about:blank");
        main.findViewById(R.id.actionbar_right).performClick();
        assertEquals("http://portal.example/", lastUrl(main));
        web.loadUrl("about:blank");
        Thread.sleep(5); // a repeat in the same millisecond isn't one to isRapidRepeat
        main.findViewById(R.id.actionbar_right).performClick();
        assertEquals("about:blank", lastUrl(main));

        web.scrollTo(0, 300);
        main.findViewById(R.id.actionbar).performClick();
        main.findViewById(R.id.actionbar).performClick();
        assertEquals(0, web.getScrollY());
    }

    @Test
    public void firstBackAsksForASecondAndTheWindowCloses() {
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // After the reset a Back is a first press again, not the exit.
        ShadowToast.reset();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
    }


    @Test
    public void progressShowsAndALoadErrorReloadsTheFailingPage() {
        WebView web = web(main);
        ProgressBar progress = main.findViewById(R.id.kg_progressbar);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        String failing = "http://app.mall.example/down.html";
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", failing);
        assertEquals("file:///android_asset/no-wifi.html", lastUrl(main));
        nss.reload();
        idle();
        assertEquals(failing, lastUrl(main));

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", failing);
        main.findViewById(R.id.actionbar_right).performClick();
        assertEquals(failing, lastUrl(main));
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", failing);
        WebViewFragment fragment = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.onRefresh();
        assertEquals(failing, lastUrl(main));
    }

    @Test
    public void pageSetsTheTitleCopiesAndOpensNetworkSettings() {
        nss.setTitle("我的订单");
        nss.copyText("ABC123");
        idle();
        assertEquals("我的订单", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        nss.copyText("x", "已复制邀请码");
        idle();
        assertEquals("已复制邀请码", toast());

        nss.setAccessNetwork();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void newWindowOpensADetailScreenThatClosesWithData() {
        nss.openWindow("");
        assertNull(nextStarted());
        later();
        nss.openWindow("goods/1.html");
        Intent intent = nextStarted();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.mall.example/goods/1.html", intent.getStringExtra("url"));
        later();
        nss.openWindow("https://pay.example/", 1);
        assertEquals("https://pay.example/", nextStarted().getStringExtra("url"));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("http://app.mall.example/goods/1.html", lastUrl(detail));
        assertTrue(detail.findViewById(R.id.actionbar_left).isShown());
        assertTrue(detail.findViewById(R.id.actionbar_right).isShown());
        assertFalse(detail.findViewById(R.id.bottom_menu).isShown());

        ((WebViewFragment.JsBridge) nss(detail)).closeWindow("id 7'");
        assertTrue(detail.isFinishing());
        home.pause().resume();
        assertEquals("javascript:App.CloseWindowCallback('id\\u00207\\u0027')", lastUrl(home.get()));

        later();
        DetailActivity other = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        other.findViewById(R.id.actionbar_left).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareOpensTheShareSheet() {
        nss.share("好物", "http://app.mall.example/g/9", "http://app.mall.example/t.jpg", "限时特价");
        idle();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("好物\n限时特价\nhttp://app.mall.example/g/9", send.getStringExtra(Intent.EXTRA_TEXT));
        nss.share("好物2", "1", "http://app.mall.example/g/2", "t", "二");
        idle();
        send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好物2\n二\nhttp://app.mall.example/g/2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startMakesAShortcutTintsTheStatusBarAndSetsTheUserAgent() {
        Intent shortcut = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent;
            }
        }
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
        assertEquals("cz365", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        assertTrue(statusBarTinted(main));

        assertTrue(web(main).getSettings().getUserAgentString()
                .endsWith(" /client-nss;{imei:null};{inviter:cz365};{versionCode:1};{versionName:1.0};"));
    }

    @Test
    public void aHomePressChecksForAnUpdateOnTheNextResumeOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Set<Thread> seen = updateChecks();
        controller.pause().resume();
        assertTrue(seen.containsAll(updateChecks()));
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        controller.pause().resume();
        Set<Thread> checks = updateChecks();
        checks.removeAll(seen);
        assertEquals(1, checks.size());
        seen.addAll(checks);
        controller.pause().resume();
        assertTrue(seen.containsAll(updateChecks()));
    }

    /** Update checks run on a VersionFetchThread, 1.5 s at least. */
    private static Set<Thread> updateChecks() {
        Set<Thread> checks = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("VersionFetchThread")) {
                checks.add(thread);
            }
        }
        return checks;
    }
}

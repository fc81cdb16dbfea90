/*
 * Robolectric tests for the points-mall flow that the home page's bridge starts. A signed-in
 * cookie becomes the mall URL's user parameter, and the mall screen shows a tinted title bar over
 * a WebView whose "duiba" JavaScript interface opens a share dialog. Separate tests check the
 * toasts for a missing sign-in, a failing server and a proxied failure, and check that
 * WebViewCookieManager reads and writes the WebView's CookieManager. Each test gets its own
 * HttpServer over a fresh temporary folder, started before and stopped after it.
 */
package com.garnolia.cz365.fragment;

import static com.garnolia.cz365.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.*;

import app.shell.ToastHelper;
import app.shell.WebViewCookieManager;

import com.garnolia.cz365.activity.DuibaActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DuibaTest extends OnHomeScreen {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // A new server is built over each test's own temporary folder, so no files carry over
        // between tests.
        server = server(folder.getRoot());
    }

    @After
    public void tearDown() {
        // An @After method runs even when the test fails, so no server outlives its test.
        stop(server);
    }

    /**
     * Starts the exchange through the bridge and waits until an activity start is recorded, then
     * returns that intent.
     */
    private Intent duiba() throws InterruptedException {
        nss.duiba_exchange();
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // started intent out of the condition.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    @Test
    public void theSignedInUserGetsThePointsMallAndItsShareDialog() throws Exception {
        CookieManager.getInstance().setCookie("http://app.mall.example/", "sid=u42");
        Intent intent = duiba();
        assertEquals(DuibaActivity.class.getName(), intent.getComponent().getClassName());
        // The cookie text "sid=u42" is URL-encoded into the user parameter, so "=" becomes "%3D".
        assertEquals("http://app.mall.example/duiba/mall.html?user=sid%3Du42", intent.getStringExtra("url"));

        DuibaActivity mall = Robolectric.buildActivity(DuibaActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) mall.findViewById(android.R.id.content);
        // The casts rely on the layout order: the content root's first child is the page, whose
        // child 0 is the title bar and child 1 the WebView.
        ViewGroup page = (ViewGroup) root.getChildAt(0);
        ViewGroup titleBar = (ViewGroup) page.getChildAt(0);
        WebView web = (WebView) page.getChildAt(1);
        assertEquals(0xff0bcbb2, ((ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals(0xffffffff, ((TextView) titleBar.getChildAt(0)).getCurrentTextColor());
        assertNotNull(((ImageView) titleBar.getChildAt(1)).getDrawable());
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(statusBarTinted(mall));

        Object bridge = shadowOf(web).getJavascriptInterface("duiba");
        // The bridge is reached by reflection on its runtime class, and setAccessible lets invoke
        // work even if that class is not public.
        Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class, String.class);
        share.setAccessible(true);
        // Arguments go in as link, thumbnail, title, subtitle, but the dialog lists them as title,
        // subtitle, thumbnail, link.
        share.invoke(bridge, "http://app.mall.example/item/1", "http://app.mall.example/t.png", "积分好礼", "限量");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        assertEquals("标题：积分好礼", items.getItem(0));
        assertEquals("副标题：限量", items.getItem(1));
        assertEquals("缩略图地址：http://app.mall.example/t.png", items.getItem(2));
        assertEquals("链接：http://app.mall.example/item/1", items.getItem(3));

        titleBar.getChildAt(1).performClick();
        assertTrue(mall.isFinishing());
    }

    @Test
    public void aMissingSignInOrServerGivesItsToast() throws Exception {
        // With no cookie there is no sid, which gives the sign-in toast.
        CookieManager.getInstance().removeAllCookie();
        nss.duiba_exchange();
        assertTrue(waitFor(() -> "登录超时，请重新登录".equals(toast())));
        HttpServer broken = answering(new String[] { "500", "" });
        nss.duiba_exchange();
        assertTrue(waitFor(() -> "兑吧请求失败".equals(toast())));
        broken.stop(0);
        // Blanking the toast text keeps the next wait from matching the failure toast that is
        // already showing.
        ToastHelper.show(main, "");
        proxy(1);
        nss.duiba_exchange();
        assertTrue(waitFor(() -> "兑吧请求失败".equals(toast())));
        // None of the failed exchanges may start the mall screen.
        assertNull(nextStarted());
    }

    @Test
    public void theCookieJarIsTheWebViews() throws Exception {
        // Only "Set-Cookie" and "set-cookie2" are stored, whatever their case, and "X-Cookie" is
        // ignored. Both values are joined with "; " in the WebView store, and get returns that
        // string as the single Cookie value for another path on the same host.
        WebViewCookieManager jar = new WebViewCookieManager();
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Set-Cookie", Arrays.asList("a=1"));
        headers.put("set-cookie2", Arrays.asList("b=2"));
        headers.put("X-Cookie", Arrays.asList("c=3"));
        jar.put(new URI("http://app.mall.example/"), headers);
        assertEquals("a=1; b=2", CookieManager.getInstance().getCookie("http://app.mall.example/"));
        assertEquals(Arrays.asList("a=1; b=2"), jar.get(new URI("http://app.mall.example/x"), new HashMap<>()).get("Cookie"));
    }
}

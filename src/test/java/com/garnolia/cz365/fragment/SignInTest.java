/*
 * Tests of WeChat and QQ sign-in, driven through ShareSDK Platform test hooks that complete,
 * cancel or hold the next authorization. A completed sign-in calls App.Login on the page with the
 * platform, user id, escaped nickname, avatar URL and a hex value. For WeChat it also saves the
 * unionid and leaves the Wechat account invalid. Cancellation, failure and an already-held account
 * each give their own toast. A last test captures standard output while the main screen starts
 * twice, to count push registrations and read the ShareSDK log.
 */
package com.garnolia.cz365.fragment;

import static com.garnolia.cz365.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garnolia.cz365.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends OnHomeScreen {

    /**
     * Builds a user map from alternating keys and values; an odd number of strings throws at
     * pairs[i + 1].
     */
    private static HashMap<String, Object> user(String... pairs) {
        HashMap<String, Object> user = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            user.put(pairs[i], pairs[i + 1]);
        }
        return user;
    }

    @Test
    public void wechatSignInSavesTheUserAndTellsThePage() {
        // Without a WeChat package, sign-in stops at a dialog.
        nss.wechat_login();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        // The next authorization completes with id "o1" and this user map.
        Platform.completeNextWith("o1", user("openid", "o1", "nickname", "小王", "headimgurl", "http://h/1.png", "unionid", "u1"));
        nss.wechat_login();
        idle();
        assertEquals("授权成功", toast());
        assertEquals("u1", main.getSharedPreferences("qixiao_preferences", 0).getString("unionid", null));
        assertFalse(new Wechat(main).isValid());
        assertEquals("javascript:App.Login('wx','o1','\\u5c0f\\u738b','http://h/1.png','673385b39a03f50f809f9ccac326f72e')", lastUrl(main));
    }

    @Test
    public void qqSignInTellsThePage() {
        Platform.completeNextWith("q1", user("nickname", "n", "figureurl_qq_2", "http://q/2.png"));
        nss.qq_login();
        idle();
        // For QQ the avatar comes from figureurl_qq_2, while for WeChat it comes from headimgurl.
        assertEquals("javascript:App.Login('qq','q1','n','http://q/2.png','e6c2641e122fb42abf69ab3179485f0d')", lastUrl(main));
    }

    @Test
    public void cancelErrorAndAnAccountHeldAreToldApart() {
        // The cancel applies to the next call only; the second call has no hook set and fails with
        // the error toast.
        Platform.cancelNext();
        nss.qq_login();
        idle();
        assertEquals("取消授权", toast());
        nss.qq_login();
        idle();
        assertEquals("授权失败：8the sign-in service can't be reached here", toast());
        Platform.holdAccount("QQ", "q9");
        nss.qq_login();
        idle();
        assertEquals("已经登陆了", toast());
        // The held account is removed so it is not left in place.
        new QQ(main).removeAccount();
    }

    @Test
    public void startRegistersForPushAndRunsShareSdk() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured so the registration lines printed while the screens start
        // can be counted.
        System.setOut(new PrintStream(printed, true));
        try {
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            Robolectric.buildActivity(MainActivity.class).setup();
            first.destroy();
        } finally {
            System.setOut(out);
        }
        String token = main.getSharedPreferences("xg_push", 0).getString("token", null);
        // The screen from setUp started before the capture, so the two screens built here should
        // print the line twice, which split turns into three parts.
        assertTrue(printed.toString().split("---注册成功，设备token为：" + token).length == 3);
        // The fourth ShareSDK log entry is expected to read "stopped".
        assertEquals("stopped", ShadowLog.getLogsForTag("ShareSDK").get(3).msg);
    }
}

/*
 * Tests of the three payment paths. WeChat pay shows a dialog until a com.tencent.mm package is
 * installed; after that it stores the pay info and passes the request to WeChat's SDK, whose log
 * lines are checked. A WeChat response delivered to WXPayEntryActivity closes that screen and is
 * logged. Alipay results, fed in through AliPayRequester.answerNextWith, become App.Pay_Notify
 * calls on the page.
 */
package com.garnolia.cz365.fragment;

import static com.garnolia.cz365.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import app.update.model.ConfigRecord;

import com.garnolia.cz365.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import alipay.AliPayRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends OnHomeScreen {

    /**
     * Checks Robolectric's captured log for an entry under the tag whose message contains the
     * text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void wechatPayHandsTheRequestToWechat() {
        // With no WeChat package installed, a dialog appears and the SDK never logs the app id.
        nss.pay_for_weixin("wxa", "p1", "pre1", "n1", "s1");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(logged("MicroMsg.PaySdk.WXFactory", "appId = wxa"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] { new Signature("00") };
        shadowOf(main.getPackageManager()).installPackage(wechat);
        nss.pay_for_weixin("wxa", "p1", "pre1", "n1", "s1");
        idle();
        // payInfo is read by reflection from the first fragment.
        ConfigRecord pay = ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().get(0), "payInfo");
        assertEquals("pre1", pay.prepayId);
        // timeStamp is in seconds, so it is compared with currentTimeMillis / 1000 and allowed a
        // 5-second drift.
        assertTrue(Math.abs(Long.parseLong(pay.timeStamp) - System.currentTimeMillis() / 1000) < 5);
        assertTrue(logged("MicroMsg.PaySdk.WXFactory", "appId = wxa"));
        // The request reaches WeChat's API, which refuses it here: this WeChat isn't signed as WeChat.
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "sendReq failed"));
    }

    @Test
    public void wechatsAnswerReachesTheScreen() {
        PayResp resp = new PayResp();
        // The response code -2 appears at the end of the expected log text.
        resp.errCode = -2;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        entry.onResp(resp);
        idle();
        assertTrue(entry.isFinishing());
        assertTrue(logged("koudaichenzhou", "WechatBroadCast----2"));
    }

    @Test
    public void alipayAnswersReachThePage() throws Exception {
        // A null result maps to "error", "9000" to "success" and "8000" to "other".
        String[][] cases = { { null, "error" }, { "9000", "success" }, { "8000", "other" } };
        for (String[] c : cases) {
            AliPayRequester.answerNextWith(c[0]);
            nss.pay_for_alipay("order=1");
            String expected = "javascript:App.Pay_Notify('" + c[1] + "')";
            // The case's result word is the assertion message, which names the case that failed.
            assertTrue(c[1], waitFor(() -> expected.equals(lastUrl(main))));
            // Blanks the page so each case starts from a fresh last URL.
            web(main).loadUrl("about:blank");
        }
    }
}

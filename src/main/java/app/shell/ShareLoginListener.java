/*
 * Receives ShareSDK authorization callbacks and forwards each one to ShareLoginManager.handler as
 * a Message. Its what is 0 for success, 1 for cancel and 2 for error, with the Platform in obj and
 * a "res" text in the data bundle. It relies on ShareLoginManager.initialize having set the static
 * handler and context first. Success and error also call logout to remove the platform account;
 * cancel does not.
 */
package app.shell;

import android.os.Bundle;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

class ShareLoginListener implements PlatformActionListener {
    ShareLoginListener() {
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public void onError(Platform platform, int i, Throwable t) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platform;
        Bundle data = new Bundle();
        // The code i and the throwable message are appended directly; a null message appears as
        // the text null.
        data.putString("res", "授权失败：" + i + t.getMessage());
        msg.setData(data);
        ShareLoginManager.handler.sendMessage(msg);
        ShareLoginManager.logout();
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public void onComplete(Platform platform, int i, HashMap hashMap) {
        String openid = "";
        String nickname = "";
        String headimgurl = "";
        String unionid = "";
        Logger.logInfo("---登录授权数据：" + hashMap.toString());
        Message msg = new Message();
        msg.what = 0;
        msg.obj = platform;
        if (platform.getName().equals(Wechat.NAME)) {
            // arg1 tells the receiver which platform answered: 1 for Wechat, 2 for QQ, and 0 (the
            // Message default) for any other. For other platforms, all four fields stay empty
            // strings.
            msg.arg1 = 1;
            openid = hashMap.get("openid").toString();
            nickname = hashMap.get("nickname").toString();
            headimgurl = hashMap.get("headimgurl").toString();
            unionid = hashMap.get("unionid").toString();
        } else if (platform.getName().equals(QQ.NAME)) {
            msg.arg1 = 2;
            // QQ's openid comes from the platform's stored user id rather than the map, and its
            // unionid stays empty.
            openid = platform.getDb().getUserId();
            nickname = hashMap.get("nickname").toString();
            headimgurl = hashMap.get("figureurl_qq_2").toString();
        }
        // Saving happens before the message is sent, so a handler that builds the login script
        // from preferences sees the new values.
        ShareLoginManager.saveUserInfo(ShareLoginManager.context, openid, nickname, headimgurl, unionid);
        Bundle data = new Bundle();
        data.putString("openid", openid);
        data.putString("nickname", nickname);
        data.putString("headimgurl", headimgurl);
        data.putString("unionid", unionid);
        data.putString("res", "授权成功");
        msg.setData(data);
        ShareLoginManager.handler.sendMessage(msg);
        ShareLoginManager.logout();
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform;
        Bundle data = new Bundle();
        data.putString("res", "取消授权");
        Logger.logDebug("---取消");
        msg.setData(data);
        ShareLoginManager.handler.sendMessage(msg);
    }
}

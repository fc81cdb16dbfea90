/*
 * Holds the shared state of a social login. initialize stores the context, handler and platform in
 * static fields that ShareLoginListener later reads, then starts authorization unless the platform
 * already has a valid user. Login results are saved to preferences, and buildLoginScript later
 * turns them into a javascript: URL that calls App.Login in a web page.
 */
package app.shell;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.Locale;

public class ShareLoginManager {
    public static Context context;
    public static Handler handler;
    public static Platform platform;
    static PlatformActionListener listener = new ShareLoginListener();
    private static String pendingData = "";

    public static void initialize(Context loginContext, Platform loginPlatform, Handler resultHandler) {
        context = loginContext;
        handler = resultHandler;
        platform = loginPlatform;
        // A platform that is already valid with a stored user id skips authorization and only
        // sends what -1; no listener callback follows in that case.
        if (platform.isValid() && !TextUtils.isEmpty(platform.getDb().getUserId())) {
            handler.sendEmptyMessage(-1);
            return;
        }
        platform.setPlatformActionListener(listener);
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    public static void logout() {
        if (platform != null) {
            platform.removeAccount();
        }
    }

    public static void saveUserInfo(Context context, String openId, String nickName, String headImgUrl, String unionId) {
        PreferencesUtils.putString(context, "openid", openId);
        PreferencesUtils.putString(context, "nickname", nickName);
        PreferencesUtils.putString(context, "headimgurl", headImgUrl);
        PreferencesUtils.putString(context, "unionid", unionId);
    }

    /**
     * Type 1 builds the wx call and type 2 the qq call; any other type yields an empty string. The
     * five arguments are the platform tag, openid, nickname, avatar URL and the lowercased
     * HashUtils.hash of openid joined with a fixed suffix. unionid is stored but not used here.
     */
    public static String buildLoginScript(Context context, int type) {
        String openid = PreferencesUtils.getString(context, "openid", "");
        String nickname = PreferencesUtils.getString(context, "nickname", "");
        String headimgurl = PreferencesUtils.getString(context, "headimgurl", "");
        StringBuilder loginScript = new StringBuilder();
        if (type == 1) {
            loginScript.append("javascript:App.Login").append("('").append("wx").append("','").append(jsString(openid)).append("','").append(jsString(nickname)).append("','").append(jsString(headimgurl)).append("','").append(jsString(HashUtils.hash(openid.concat("APP_SECRET_PLACEHOLDER")).toLowerCase())).append("')");
        } else if (type == 2) {
            loginScript.append("javascript:App.Login").append("('").append("qq").append("','").append(jsString(openid)).append("','").append(jsString(nickname)).append("','").append(jsString(headimgurl)).append("','").append(jsString(HashUtils.hash(openid.concat("APP_SECRET_PLACEHOLDER")).toLowerCase())).append("')");
        }
        return loginScript.toString();
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == '-' || c == ':' || c == '/') {
                sb.append(c);
            } else {
                // Locale.ROOT keeps the hex digits ASCII. Characters beyond U+FFFF arrive as two
                // surrogate chars and become two escapes, which JavaScript joins back together.
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}

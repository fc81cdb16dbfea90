package com.garnolia.cz365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import app.shell.*;

import com.garnolia.cz365.activity.MainActivity;
import com.garnolia.cz365.base.AppContext;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/** What the tests share. */
public final class TestSupport {
    /** Drops the static state the app keeps across screens. */
    public static void reset() {
        ToastHelper.toast = null;
        AppContext.windowClosed = false;
        later();
        ReflectionHelpers.setStaticField(UpdateChecker.class, "instance", null);
    }

    /** Lets the next tap through DeviceInfo.isRapidRepeat, as 800 ms would. */
    public static void later() {
        ReflectionHelpers.setStaticField(DeviceInfo.class, "lastCallTime", 0L);
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_container);
    }

    /** The object the page reaches as "nss". */
    public static Object nss(Activity activity) {
        return shadowOf(web(activity)).getJavascriptInterface("nss");
    }

    public static String lastUrl(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** Whether the status bar's tint view, a child of the window's decor, shows titlebar_bg. */
    public static boolean statusBarTinted(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) child.getBackground()).getColor() == activity.getResources().getColor(R.color.titlebar_bg)) {
                return true;
            }
        }
        return false;
    }

    /** The first view under root, depth first, that the test accepts. */
    public static View find(View root, Predicate<View> accept) {
        for (int i = 0; !accept.test(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), accept);
            if (found != null) {
                return found;
            }
        }
        return accept.test(root) ? root : null;
    }

    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts the stand-in server on the folder and sends the app's http:// requests to it. */
    public static HttpServer server(File folder) throws IOException {
        HttpServer server = StandInServer.start(0, folder);
        proxy(server.getAddress().getPort());
        return server;
    }

    /** A server answering every request with the status answer[0] and the body answer[1]; the app's requests go to it. */
    public static HttpServer answering(String[] answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        proxy(server.getAddress().getPort());
        return server;
    }

    public static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void stop(HttpServer server) {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}

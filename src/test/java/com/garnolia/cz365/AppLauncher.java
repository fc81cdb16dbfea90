/*
 * The fields open and top hold the state: each intent that names a component is built into a
 * created, started and resumed activity that replaces top, so the report describes the last one
 * opened. Intents without a component are only printed, since no class can be loaded for them. The
 * report looks views up by the ids of the app's layouts and skips a part when its view is absent.
 */
package com.garnolia.cz365;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a phone would, under Robolectric: the manifest's MAIN/LAUNCHER activity, each
 * activity the app asks for, some 3 s of the main looper; then prints the screen on top and saves
 * it to target/screen.png. Run it with: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private Activity top;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs the main looper one second ahead so the first screen's posted and delayed tasks
        // fire.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Thirty rounds move the looper 3 s on in all, and the real sleep lets background threads
        // finish work they post back.
        for (int i = 0; i < 30; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next);
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        System.out.println("screen: " + top.getClass().getName());
        TextView title = top.findViewById(R.id.actionbar_title);
        if (title != null) {
            System.out.println("action bar title: '" + title.getText() + "'"
                    + (top.findViewById(R.id.actionbar_left).isShown() ? ", back button" : "")
                    + (top.findViewById(R.id.actionbar_right).isShown() ? ", reload button" : ""));
        }
        ViewGroup tabs = top.findViewById(R.id.bottom_menu);
        // The condition is checked on every pass, so a missing or hidden tab bar prints nothing;
        // each child is cast to TextView.
        for (int i = 0; tabs != null && tabs.isShown() && i < tabs.getChildCount(); i++) {
            System.out.println("tab: " + ((TextView) tabs.getChildAt(i)).getText());
        }
        WebView web = top.findViewById(R.id.web_container);
        if (web != null) {
            System.out.println("web view loaded: " + shadowOf(web).getLastLoadedUrl());
        }
        // The latest dialog may belong to an earlier screen, so it is reported only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts("dialog: ", dialog.getWindow().getDecorView());
        }
        View decor = top.getWindow().getDecorView();
        // The phone hands the window the status bar's height, which the layouts' fitsSystemWindows keeps content below.
        int statusBar = top.getResources().getDimensionPixelSize(top.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // The insets are applied before measure and layout, so the padding taken from them is part
        // of the pass that follows.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, statusBar, 0, 0)).build());
        // Measuring with EXACTLY at the decor's current size, then laying out at that size, runs
        // layout again with the new padding without changing the window size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: target/screen.png");
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            System.out.println("asks the system: " + intent);
            return;
        }
        // asSubclass makes a class that is not an Activity fail here with ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("starts " + cls.getSimpleName());
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when top is set.
        top = Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(String prefix, View view) {
        // Only shown TextViews with text are printed; the recursion walks every child of any
        // ViewGroup, hidden or not.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(prefix, ((ViewGroup) view).getChildAt(i));
        }
    }
}

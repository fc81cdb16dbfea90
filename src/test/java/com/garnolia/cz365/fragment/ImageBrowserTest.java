/*
 * A Robolectric test of the picture browser that the bridge opens with a comma-separated URL list
 * and a zero-based start index. It serves two of the three pictures from a local server, then
 * checks the page indicator, which pages load, and the save dialog a long press opens. Saving
 * stores the current page's picture, not the pressed one. The test also checks the save failure
 * caused by a directory at the target, the failure on a page that never loaded, that the current
 * page survives recreation, and that a tap closes the browser.
 */
package com.garnolia.cz365.fragment;

import static com.garnolia.cz365.TestSupport.*;
import static org.junit.Assert.*;

import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import com.garnolia.cz365.R;
import com.garnolia.cz365.activity.ImageBrowserAty;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest extends OnHomeScreen {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void picturesShowPageByPageAndTheCurrentOneSaves() throws Exception {
        // c.jpg is never written, so its page can only fail to load.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
        Files.write(new File(folder.getRoot(), "a.jpg").toPath(), png);
        Files.write(new File(folder.getRoot(), "b.png").toPath(), png);
        HttpServer server = server(folder.getRoot());
        try {
            // Index "1" selects the second URL, so the indicator reads "2/3".
            nss.imageBrower("http://app.mall.example/a.jpg,http://app.mall.example/b.png,http://app.mall.example/c.jpg", "1");
            idle();
            ActivityController<ImageBrowserAty> controller = Robolectric.buildActivity(ImageBrowserAty.class,
                    nextStarted()).setup();
            ImageBrowserAty browser = controller.get();
            TextView indicator = browser.findViewById(R.id.indicator);
            assertEquals("2/3", indicator.getText().toString());
            ViewGroup pager = browser.findViewById(R.id.view_pager);
            // ViewPager keeps one page on each side of the current one by default, so with item 1
            // current, all three pages exist.
            assertEquals(3, pager.getChildCount());
            // Waits until no page shows its loading view, meaning each load has finished or
            // failed.
            assertTrue(waitFor(() -> spinners(pager) == 0));
            int shown = 0;
            for (int i = 0; i < 3; i++) {
                shown += ((PhotoView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() != null ? 1 : 0;
            }
            assertEquals(2, shown);

            PhotoView photo = null;
            // Picks the first page with a picture, which is a.jpg, while b.png is current; the
            // saved file below is named after b.png.
            for (int i = 0; photo == null || photo.getDrawable() == null; i++) {
                photo = pager.getChildAt(i).findViewById(R.id.image);
            }
            // A down event with no up, followed by a one-second advance of the main looper, passes
            // the long-press timeout.
            long now = SystemClock.uptimeMillis();
            photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
            TextView save = (TextView) find(dialog, v -> v instanceof TextView && ((TextView) v).getText().length() > 0);
            assertEquals("保存到手机", save.getText().toString());
            // The saved name is the hex String.hashCode of the picture URL plus ".png", under
            // koudaichenzhou/savepic on external storage.
            File saved = new File(Environment.getExternalStorageDirectory(),
                    "koudaichenzhou/savepic/" + Integer.toHexString("http://app.mall.example/b.png".hashCode()) + ".png");
            // mkdirs on a child turns the target path into a directory, so the first save must
            // fail. Only x is deleted afterwards, leaving an empty directory at the target for the
            // second save.
            File inTheWay = new File(saved, "x");
            inTheWay.mkdirs();
            save.performClick();
            assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
            inTheWay.delete();
            save.performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("已保存至" + saved.getPath(), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

            ((ViewPager) pager).setCurrentItem(2);
            assertEquals("3/3", indicator.getText().toString());
            // The third page never loaded, so saving it fails even though the dialog has closed.
            save.performClick();
            assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
            // After recreation the browser must still show the third page.
            controller.recreate();
            browser = controller.get();
            assertEquals("3/3", ((TextView) browser.findViewById(R.id.indicator)).getText().toString());

            photo = ((ViewGroup) browser.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.image);
            photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
            assertTrue(browser.isFinishing());
        } finally {
            // The server stops even when an assertion fails.
            stop(server);
        }
    }

    /**
     * Counts the pages whose loading view is still visible.
     */
    private static int spinners(ViewGroup pager) {
        int n = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            n += pager.getChildAt(i).findViewById(R.id.loading).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }
}

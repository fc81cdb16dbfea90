/*
 * Full-screen image pager whose URLs and start index arrive as intent extras. The activity holds
 * the state its helpers share: ImagePagerAdapter builds one page per URL, and
 * PageIndicatorListener keeps currentIndex and the "n/total" text in step. A long press opens a
 * dialog whose button saves the current image, and a tap closes the browser. Saving copies the
 * loader's cached file into a folder on external storage.
 */
package com.garnolia.cz365.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnolia.cz365.R;
import com.garnolia.cz365.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import loader.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 多图浏览
 */
public class ImageBrowserAty extends BaseActivity {

    /**
     * Zero-based index of the shown image; it is set from the intent, the saved state and page
     * changes, and read when saving.
     */
    int currentIndex;
    String[] imageUrls;
    TextView indicator;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    /**
     * Dialog from the latest long press; the save click dismisses it while it is showing.
     */
    AlertDialog dialog;
    
    /**
     * Ends in a slash so a file name can be appended directly.
     */
    private String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "koudaichenzhou" + "/savepic/";
    private ViewPager pager;

    private ViewPager.OnPageChangeListener pageChangeListener = new PageIndicatorListener(this);

    View.OnClickListener saveClickListener = new SaveClickListener(this);

    PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoTapListener(this);

    View.OnLongClickListener longClickListener = new SaveLongClickListener(this);

    /**
     * Built during field initialisation, yet getCount reads imageUrls, so the pager gets this
     * adapter only after onCreate has filled that array.
     */
    private PagerAdapter adapter = new ImagePagerAdapter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        currentIndex = getIntent().getIntExtra("EXTRA_IMAGE_INDEX", 0);
        // The indicator text and the adapter's count both read this array's length.
        imageUrls = getIntent().getStringArrayExtra("EXTRA_IMAGE_URLS");

        inflater = LayoutInflater.from(ImageBrowserAty.this);
        imageLoader = new ImageLoader(ImageBrowserAty.this);
        // RGB_565 keeps two bytes per pixel instead of four, halving the memory of each decoded
        // image.
        imageLoader.setBitmapConfig(Bitmap.Config.RGB_565);
        imageLoader.setConnectTimeout(20 * 1000);
        imageLoader.setReadTimeout(20 * 1000);

        pager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (TextView) findViewById(R.id.indicator);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setAdapter(adapter);
        // After recreation the saved page replaces the intent's index before the indicator and the
        // pager use it.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("STATE_POSITION");
        }
        // Shown one-based, e.g. index 0 of 5 images reads "1/5".
        indicator.setText((currentIndex + 1) + "/" + imageUrls.length);
        pager.setCurrentItem(currentIndex);
    }

    /**
     * Copies the loader's cached file for url into saveDir; with no cached file, or when the copy
     * fails, only a failure toast is shown.
     */
    void saveImage(String url) {
        File file = imageLoader.getCachedFile(url);
        if (file != null) {
        	File dir = new File(saveDir);
        	// mkdirs also creates missing parent folders; if the folder cannot be made, the copy
        	// fails and the failure toast shows.
        	if (!dir.exists())
        		dir.mkdirs();
        	// The name is the cached file's name plus the extension of the url's last path segment,
        	// if it has one, e.g. cache name "a1b2" and url ".../p.jpg" give saveDir + "a1b2.jpg".
        	String name = String.valueOf(Uri.parse(url).getLastPathSegment());
        	// A url with no last segment gives the text "null" through String.valueOf, which has
        	// no dot, so no extension is added.
        	String filename = saveDir.concat(file.getName()).concat(name.contains(".") ? name.substring(name.lastIndexOf(".")) : "");
            if (copyFile(file, new File(filename)))
                Toast.makeText(getApplicationContext(), "已保存至" + filename, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super, under the key that onCreate reads back, so the page survives
        // recreation.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces to with a copy of from; I/O errors are printed, and the result tells whether the
     * copy succeeded.
     */
    public boolean copyFile(File from, File to) {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        FileInputStream fromInputStream = null;
        FileOutputStream toOutputStream = null;
        try {
            if (to.exists()) {
                to.delete();
            }
            fromInputStream = new FileInputStream(from);
            toOutputStream = new FileOutputStream(to);
            fromChannel = fromInputStream.getChannel();
            toChannel = toOutputStream.getChannel();
            // A single transferTo call copies from position 0 for the full source size.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // 打开失败时部分流为空
                if (fromInputStream != null)
                    fromInputStream.close();
                if (fromChannel != null)
                    fromChannel.close();
                if (toOutputStream != null)
                    toOutputStream.close();
                if (toChannel != null)
                    toChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

// Stand-in for an image loading library that no registry serves. It works for real: display
// fetches the url off the main thread into a cache file in the app's cache folder (or takes the
// file already there), decodes it with the set config and calls back on the main thread; a
// failed load still ends in onBitmapLoaded, with a FailReason that says why.
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callback.LoadedFrom;
import callback.SimpleImageListener;
import config.FailReason;

public class ImageLoader {
    private final File cacheDir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private int connectTimeout;
    private int readTimeout;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public <T extends View> void display(final T view, final String url, final SimpleImageListener<T> listener) {
        listener.onLoadStarted(view, url, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(url);
                LoadedFrom from = file.exists() ? LoadedFrom.DISC_CACHE : LoadedFrom.NETWORK;
                Bitmap bitmap = null;
                FailReason failReason = null;
                try {
                    if (from == LoadedFrom.NETWORK) {
                        download(url, file);
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = bitmapConfig;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap == null) {
                        failReason = new FailReason("not a picture: " + url);
                    }
                } catch (IOException e) {
                    failReason = new FailReason(e.toString());
                }
                final Bitmap loaded = bitmap;
                final FailReason reason = failReason;
                final LoadedFrom loadedFrom = from;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(view, url, loaded, reason, loadedFrom);
                    }
                });
            }
        }).start();
    }

    /** The cached file of url, or null while it has none. */
    public File getCachedFile(String url) {
        File file = cacheFile(url);
        return file.exists() ? file : null;
    }

    private File cacheFile(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()));
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            cacheDir.mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("can't keep " + file);
            }
        } finally {
            conn.disconnect();
        }
    }
}

// Part of the image loader's stand-in (see loader.ImageLoader): puts what arrived into an
// ImageView.
package callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import config.FailReason;

public class SimpleImageListener<T extends View> {
    public void onLoadStarted(T view, String imageUri, FailReason failReason) {
    }

    public void onBitmapLoaded(T view, String imageUri, Bitmap loadedImage, FailReason failReason, LoadedFrom loadedFrom) {
        if (loadedImage != null && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(loadedImage);
        }
    }

    public void onDrawableLoaded(T view, String imageUri, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }
}

// Stand-in for a picture picking library that no registry serves: the intents that shoot, pick
// and crop a picture, for real.
package bk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PhotoIntents {
    /** The camera, writing its photo to output. */
    public static Intent captureIntent(Uri output) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    /** Drops an earlier picture at output. */
    public static void prepareOutput(Uri output) {
        new File(output.getPath()).delete();
    }

    /** A gallery pick, cropped into the request's output. */
    public static Intent pickIntent(PhotoRequest request) {
        return crop(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), request.output);
    }

    /** Crops the picture at source into output. */
    public static Intent cropIntent(Uri source, Uri output) {
        return crop(new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*"), output);
    }

    private static Intent crop(Intent intent, Uri output) {
        return intent.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 300).putExtra("outputY", 300).putExtra("scale", true)
                .putExtra("return-data", false).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }
}

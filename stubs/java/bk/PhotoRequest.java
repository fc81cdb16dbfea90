// Stand-in for a picture picking library that no registry serves: a request's output is where
// the cropped picture goes.
package bk;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class PhotoRequest {
    public Uri output = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo_crop.jpg"));
}

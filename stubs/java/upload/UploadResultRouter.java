// Stand-in for a picture upload library that no registry serves: routes the results of its
// requests, 127 (pick and crop) and 128 (camera), to an UploadCallback, for real.
package upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import bk.PhotoIntents;

public class UploadResultRouter {
    public static void dispatch(UploadCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode != 127 && requestCode != 128) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onUploadCanceled();
            return;
        }
        Uri output = callback.getUploadHelper().output;
        if (resultCode != Activity.RESULT_OK || !new File(output.getPath()).isFile()) {
            callback.onUploadFailed("no picture at " + output);
        } else if (requestCode == 127) {
            callback.onAvatarPicked(output);
        } else {
            // The camera's photo is cropped into the same output, as a pick is.
            callback.getHostActivity().startActivityForResult(PhotoIntents.cropIntent(output, output), 127);
        }
    }
}

// Stand-in for a picture upload library that no registry serves: what the host of a pick, shoot
// and crop hears.
package upload;

import android.app.Activity;
import android.net.Uri;

public interface UploadCallback {
    void onAvatarPicked(Uri uri);

    void onUploadCanceled();

    void onUploadFailed(String e);

    UploadHelper getUploadHelper();

    Activity getHostActivity();
}

/*
 * Cancel button of the download progress dialog: it closes the dialog and sets the flag that stops
 * ApkDownloadTask's read loop after its current chunk.
 */
package app.shell;

import android.app.Activity;
import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;

    DownloadCancelListener(UpdateChecker checker){
        owner = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.cancelled = true;
        // Declining a required update finishes the hosting Activity; context must then be an
        // Activity or the cast throws ClassCastException.
        if (owner.currentVersionCode < owner.latestInfo.getMinVersionCode()) {
            ((Activity) owner.context).finish();
        }
    }
}

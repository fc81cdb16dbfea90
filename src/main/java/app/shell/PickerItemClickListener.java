/*
 * Handles a tap in the photo chooser dialog. It dismisses the dialog and starts a camera capture
 * or a gallery pick for the given PhotoRequest, using request codes 128 and 127 for the activity's
 * result handling.
 */
package app.shell;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import bk.PhotoIntents;
import bk.PhotoRequest;

class PickerItemClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final PhotoRequest request;
    private final AlertDialog dialog;

    PickerItemClickListener(AlertDialog dialog, PhotoRequest photoData, Activity activity) {
        this.dialog = dialog;
        this.request = photoData;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dismissal comes first, so the dialog closes for every position. Any position other than
        // 0 or 1 starts nothing.
        this.dialog.dismiss();
        // Item 1 is the camera, item 0 the photo gallery
        if (position == 1) {
            Intent intent = PhotoIntents.captureIntent(this.request.output);
            this.activity.startActivityForResult(intent, 128);
        } else if (position == 0) {
            // The gallery path prepares request.output before picking; the camera path passes it
            // straight to captureIntent.
            PhotoIntents.prepareOutput(this.request.output);
            this.activity.startActivityForResult(PhotoIntents.pickIntent(this.request), 127);
        }
    }
}

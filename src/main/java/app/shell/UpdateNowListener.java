/*
 * Handles the upgrade-now button: closes the update prompt and opens the download dialog, which
 * starts the download.
 */
package app.shell;

import android.view.View;

class UpdateNowListener implements View.OnClickListener {
    final UpdateChecker owner;

    UpdateNowListener(UpdateChecker checker){
        owner = checker;
    }

    @Override
    public void onClick(View v) {
        owner.updateDialog.dismiss();
        owner.showDownloadDialog();
    }
}

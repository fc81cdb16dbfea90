/*
 * Handles the postpone button on the update prompt by closing that prompt.
 */
package app.shell;

import android.app.Activity;
import android.view.View;

class LaterClickListener implements View.OnClickListener {
    final UpdateChecker owner;

    LaterClickListener(UpdateChecker checker){
        owner = checker;
    }

    @Override
    public void onClick(View v) {
        owner.updateDialog.dismiss();
        // If the installed version code is below the server's minimum, postponing is refused and
        // the hosting Activity is finished instead.
        if (owner.currentVersionCode < owner.latestInfo.getMinVersionCode()) {
            ((Activity) owner.context).finish();
        }
    }
}

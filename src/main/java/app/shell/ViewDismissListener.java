/*
 * Click listener for the result dialog's single button; it closes whichever dialog UpdateChecker
 * currently holds in messageDialog.
 */
package app.shell;

import android.view.View;

class ViewDismissListener implements View.OnClickListener {
    final UpdateChecker owner;

    ViewDismissListener(UpdateChecker checker){
        owner = checker;
    }

    @Override
    public void onClick(View v) {
        owner.messageDialog.dismiss();
    }
}

package app.shell;

import android.view.View;

class ViewDismissListener implements View.OnClickListener {
    final UpdateChecker owner;

    ViewDismissListener(UpdateChecker processor){
        owner = processor;
    }

    @Override
    public void onClick(View v) {
        owner.messageDialog.dismiss();
    }
}

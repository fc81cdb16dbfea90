/*
 * Receives VersionFetchThread's result on the thread that created it and decides what
 * UpdateChecker shows next.
 */
package app.shell;

import android.os.Handler;
import android.os.Message;

import app.update.model.VersionInfo;

class VersionCheckHandler extends Handler {
    /**
     * True for manual checks; only then is the spinner closed and the up-to-date or no-network
     * dialog shown.
     */
    private final boolean showProgress;
    final UpdateChecker owner;

    VersionCheckHandler(UpdateChecker checker, boolean isProgressShowed){
        owner = checker;
        showProgress = isProgressShowed;
    }

    @Override
    public void handleMessage(Message msg) {

        // A spinner that exists but is no longer visible, for example after the user canceled it,
        // makes the result be ignored.
        if (null != owner.checkDialog && !owner.checkDialog.isShowing()) {
            return;
        }

        if (showProgress && null != owner.checkDialog) {
            owner.checkDialog.dismiss();
            owner.checkDialog = null;
        }

        switch (msg.what) {
            case 1:
                owner.latestInfo = (VersionInfo) msg.obj;
                if (null != owner.latestInfo) {
                    // An update is offered only when the server's version code is strictly higher,
                    // e.g. installed 12 against server 13.
                    if (owner.currentVersionCode < owner.latestInfo.getVersionCode()) {
                        owner.downloadUrl = owner.latestInfo.getDownloadUrl();
                        owner.updateLog = owner.latestInfo.getUpdateLog();
                        owner.showUpdateDialog();
                    } else if (showProgress) {
                        owner.showResult(0);
                    }
                }

                break;
            // Any other what, including the default 0 from a failed fetch, is reported as no
            // network.
            default:
                if (showProgress) {
                    owner.showResult(1);
                }

                break;
        }
    }
}

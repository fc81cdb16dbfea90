/*
 * Background thread that waits 1.5 s, downloads and parses the version XML, and sends exactly one
 * message to the callback whether or not that succeeds.
 */
package app.shell;

import android.os.Handler;
import android.os.Message;

import app.update.model.VersionInfo;

import java.io.IOException;
import java.io.InputStream;

class VersionFetchThread extends Thread {
    private final Handler callback;
    final UpdateChecker owner;

    VersionFetchThread(UpdateChecker checker, Handler callback){
        owner = checker;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A fresh Message has what 0, which VersionCheckHandler treats as failure; only a fetch
        // without exceptions sets what 1.
        Message msg = new Message();
        try {
            Thread.sleep(1500);

            InputStream inputStream = owner.fetchVersionInfoStream();
            VersionInfo versionInfo = VersionInfo.parse(inputStream);

            // what 1 is sent even when parsing yields null, and the handler then shows nothing.
            msg.what = 1;
            msg.obj = versionInfo;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        callback.sendMessage(msg);
    }
}

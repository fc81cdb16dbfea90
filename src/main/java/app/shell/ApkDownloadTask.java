/*
 * Runs on a worker thread started by UpdateChecker to fetch the new APK into an Update folder on
 * external storage. It writes into a .tmp file and renames it to .apk only once the server stream
 * ends. It reads the version and URL from its UpdateChecker and writes the chosen paths, the
 * formatted sizes and the progress back into that same object. It then posts status codes to the
 * checker's message handler, so the UI side can update the progress dialog, install or report
 * failure. An APK already present from an earlier run skips the download and is installed straight
 * away.
 */
package app.shell;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class ApkDownloadTask implements Runnable {
    final UpdateChecker owner;

    ApkDownloadTask(UpdateChecker checker){
        owner = checker;
    }

    @Override
    public void run() {
        try {
            String apkFileName = "koudaichenzhou_" + owner.latestInfo.getVersionName() + ".apk";
            String tmpFileName = "koudaichenzhou_" + owner.latestInfo.getVersionName() + ".tmp";

            // Paths are only set when external storage is mounted; otherwise apkPath keeps its
            // earlier value, which the constructor sets to empty.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                owner.updateDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "koudaichenzhou" + "/Update/";
                File dirFile = new File(owner.updateDir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                owner.apkPath = owner.updateDir + apkFileName;
                owner.tmpPath = owner.updateDir + tmpFileName;
            }

            // Code 0 tells the handler that no download location exists.
            if (owner.apkPath == null || owner.apkPath == "") {
                owner.messageHandler.sendEmptyMessage(0);
            } else {
                File apkFile = new File(owner.apkPath);
                if (!apkFile.exists()) {
                    File tmpFile = new File(owner.tmpPath);
                    // A leftover partial file from an earlier run is removed so the new download
                    // starts from byte zero.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }

                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    HttpURLConnection conn = (HttpURLConnection) new URL(owner.downloadUrl).openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream ins = conn.getInputStream();
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Size in megabytes with two decimals, e.g. 5,242,880 bytes gives 5,242,880 /
                    // 1024 / 1024 = 5.00MB.
                    owner.totalSize = decimalFormat.format((float) length / 1024 / 1024) + "MB";
                    int count = 0;
                    byte[] buf = new byte[1024];
                    // The loop ends either at end of stream or after a chunk once the cancel
                    // button has set cancelled; a cancelled run leaves only the .tmp file, which
                    // the next run deletes.
                    do {
                        int numread = ins.read(buf);
                        count += numread;
                        owner.downloadedSize = decimalFormat.format((float) count / 1024 / 1024) + "MB";
                        // Percentage of the content length, e.g. 2,621,440 of 5,242,880 bytes
                        // gives 50; message 1 then pushes it to the progress bar.
                        owner.progress = (int) (((float) count / length) * 100);
                        //更新进度
                        owner.messageHandler.sendEmptyMessage(1);
                        // read returns -1 at end of stream, which ends the loop; the install
                        // message is sent only if the rename succeeds.
                        if (numread <= 0) {
                            //下载完成通知安装
                            if (tmpFile.renameTo(apkFile)) {
                                owner.messageHandler.sendEmptyMessage(2);
                            }
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!owner.cancelled);

                    fos.close();
                    ins.close();
                } else {
                    // An APK from an earlier completed download is reused without contacting the
                    // server.
                    owner.dialog.dismiss();
                    owner.installApk();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Code 3 makes the handler close the dialog and show a download failure toast.
            owner.messageHandler.sendEmptyMessage(3);
        } catch (IOException e) {
            e.printStackTrace();
            owner.messageHandler.sendEmptyMessage(3);
        }
    }
}

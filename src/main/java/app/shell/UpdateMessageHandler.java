/*
 * Receives the status codes that ApkDownloadTask posts from its worker thread and applies them to
 * UpdateChecker's dialogs on this handler's thread: 0 means no download location, 1 a progress
 * update, 2 download complete and 3 failure.
 */
package app.shell;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateMessageHandler extends Handler {

    UpdateMessageHandler(UpdateChecker checker){
        owner = checker;
    }

    final UpdateChecker owner;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0://无法获取下载路径
                owner.dialog.dismiss();
                Toast.makeText(owner.context, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
                break;
            case 1://更新进度
                // Reads the progress and size strings the download thread wrote just before
                // sending code 1, shown as e.g. 2.50MB/5.00MB.
                owner.progressBar.setProgress(owner.progress);
                owner.progressText.setText(new StringBuilder(String.valueOf(owner.downloadedSize)).append("/").append(owner.totalSize).toString());
                break;
            case 2://下载完成，执行安装
                // The progress dialog is closed before the installer is launched.
                owner.dialog.dismiss();
                owner.installApk();
                break;
            case 3://下载失败
                owner.dialog.dismiss();
                Toast.makeText(owner.context, "下载失败，请检查网络", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}

/*
 * Drives the in-app update flow through package-private fields that its helper classes read and
 * write. checkUpdate reads the installed version and starts VersionFetchThread, whose result
 * VersionCheckHandler turns into an update prompt or a result dialog. UpdateNowListener then opens
 * the progress dialog and starts ApkDownloadTask, which reports through UpdateMessageHandler until
 * installApk hands the file to the system installer after comparing signatures. The dialogs are
 * driven through handlers, while the fetch and the download run on worker threads that write
 * fields such as progress and cancelled.
 */
package app.shell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnolia.cz365.R;

import app.update.model.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateChecker {
    /**
     * Context of the last checkUpdate call; the listeners cast it to Activity to finish it.
     */
    Context context;
    /**
     * Parsed server version info, replaced on every check that reaches VersionCheckHandler with
     * what 1.
     */
    VersionInfo latestInfo;
    String downloadUrl;
    int currentVersionCode;
    private String currentVersionName;
    /**
     * Download percentage 0–100 plus the formatted MB strings, written by ApkDownloadTask and read
     * by UpdateMessageHandler.
     */
    int progress;
    String downloadedSize;
    String totalSize;
    /**
     * Set by DownloadCancelListener to stop the download loop; getInstance resets it to false.
     */
    boolean cancelled;
    String updateLog;
    /**
     * Download folder and target paths, empty until ApkDownloadTask finds external storage
     * mounted.
     */
    String updateDir;
    String apkPath;
    String tmpPath;

    widget.PromptDialog messageDialog;
    widget.PromptDialog updateDialog;
    ProgressDialog checkDialog;
    private Thread downloadThread;
    Dialog dialog;
    ProgressBar progressBar;
    TextView progressText;

    /**
     * Created in the constructor with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that builds the instance.
     */
    Handler messageHandler;

    /**
     * One Runnable shared by every download; each startDownload wraps it in a new Thread.
     */
    private Runnable downloadTask;
    private static UpdateChecker instance;

    /**
     * Lazily creates one shared instance; every call clears cancelled so an earlier cancel does
     * not stop the next download immediately.
     */
    public static UpdateChecker getInstance(){
        if(instance==null){
            instance = new UpdateChecker();
        }
        instance.cancelled = false;

        return instance;
    }

    public UpdateChecker(){
        updateLog = "";
        downloadUrl = "";
        updateDir = "";
        apkPath = "";
        tmpPath = "";
        currentVersionName = "";
        messageHandler = new UpdateMessageHandler(this);
        downloadTask = new ApkDownloadTask(this);
    }

    public void checkUpdate(Context context, boolean isManual) {
        // A visible update prompt or download dialog means a flow is already running, so the call
        // is ignored.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        } else if (dialog != null && dialog.isShowing()) {
            return;
        }

        this.context = context;
        loadCurrentVersion();

        // Manual checks show a cancelable spinner the first time; while a spinner or result dialog
        // is still showing, further manual checks return early.
        if (isManual) {
            if (checkDialog == null) {
                checkDialog = ProgressDialog.show(this.context, null, "正在检测，请稍候...", true, true);
            } else if (checkDialog.isShowing() || messageDialog!=null && messageDialog.isShowing()) {
                return;
            }
        }

        // The handler is created on the calling thread, so the fetch thread's result is delivered
        // back to that thread.
        Handler handler = new VersionCheckHandler(this, isManual);
        new VersionFetchThread(this, handler).start();
    }

    /**
     * Replaces any earlier result dialog with a single-button one; state 0 says already up to
     * date, 1 says no version info could be fetched, and other values leave the message unset.
     */
    final void showResult(int resultState) {
        if(messageDialog != null){
            messageDialog.dismiss();
            messageDialog = null;
        }
        messageDialog = new widget.PromptDialog(context, R.style.MyDialog);
        messageDialog.show();
        messageDialog.setTitle("更新提示");
        if (resultState == 0) {
            messageDialog.setMessage("您当前已经是最新版本");
        } else if (resultState == 1) {
            messageDialog.setMessage("暂无网络，无法获取版本更新信息");
        }

        messageDialog.useSingleButton();
        messageDialog.setLeftButtonText("确定");
        messageDialog.setLeftButtonListener(new ViewDismissListener(this));
    }

    /**
     * On lookup failure currentVersionCode keeps its previous value, 0 on first use.
     */
    private void loadCurrentVersion() {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            currentVersionName = info.versionName;
            currentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Non-cancelable prompt showing the server's update log; the left button postpones, or exits
     * below the minimum version, and the right button starts the download.
     */
    final void showUpdateDialog() {
        updateDialog = new widget.PromptDialog(context, R.style.MyDialog);
        updateDialog.show();
        updateDialog.setTitle("检查更新");
        updateDialog.setMessage(updateLog);
        updateDialog.setLeftButtonText("稍后再说");
        updateDialog.setRightButtonText("现在升级");
        updateDialog.setCancelable(false);
        updateDialog.setLeftButtonListener(new LaterClickListener(this));
        updateDialog.setRightButtonListener(new UpdateNowListener(this));
    }

    /**
     * Builds the progress dialog, keeps its bar and text views for UpdateMessageHandler, then
     * starts the download at once.
     */
    final void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View progressView = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.update_progress);
        progressText = (TextView) progressView.findViewById(R.id.update_progress_text);
        builder.setView(progressView);
        builder.setNegativeButton("取消", new DownloadCancelListener(this));
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        startDownload();
    }

    private void startDownload() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * Does nothing if the APK is missing; a file that fails the signature check is deleted rather
     * than installed.
     */
    final void installApk() {

        File installFile = new File(apkPath);
        if (installFile.exists()) {
            if (!hasMatchingSignature(installFile)) {
                installFile.delete();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + installFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Accepts the archive only if it declares this app's package name and its signing certificates
     * equal the installed ones element by element, in the same order; an unreadable archive or one
     * without signatures is rejected.
     */
    private boolean hasMatchingSignature(File apk) {
        PackageManager manager = context.getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo current = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, current.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
            return false;
        }
    }

    /**
     * Fetches the version XML with a 5 s connect timeout; returns the body stream on 200,
     * otherwise disconnects and returns null, which VersionInfo.parse turns into a null result.
     */
    final InputStream fetchVersionInfoStream() throws IOException {
        URL urlReal=new URL("http://updates.example/android/versioninfo.xml");
        HttpURLConnection conn=(HttpURLConnection)urlReal.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        if(conn.getResponseCode()==HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }else {
            conn.disconnect();
            return null;
        }
    }
}

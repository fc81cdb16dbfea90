/*
 * Runs UpdateChecker end to end against a local server that serves a temporary folder, with the
 * app's requests routed to it through the HTTP proxy properties. offer writes the version
 * description, signedApk builds a real signed APK with platform tools and tells the shadow package
 * manager its certificate, and prompt waits for the update dialog. The tests cover an accepted
 * update ending in an install intent, an APK with a foreign signature, the manual-only messages,
 * storage and download failures, and a forced update.
 */
package com.garnolia.cz365;

import static com.garnolia.cz365.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.*;
import android.os.Environment;
import android.widget.TextView;

import app.shell.UpdateChecker;

import com.garnolia.cz365.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import widget.PromptDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // reset clears static state such as the UpdateChecker instance, so each test starts a
        // fresh check.
        reset();
        new File(folder.getRoot(), "android").mkdirs();
        server = server(folder.getRoot());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file the download is expected to produce, named after versionName 2.0.
        apk = new File(Environment.getExternalStorageDirectory(), "koudaichenzhou/Update/koudaichenzhou_2.0.apk");
    }

    @After
    public void tearDown() {
        stop(server);
    }

    /** Offers version 2.0 as versionCode, from android/new.apk. */
    private void offer(int versionCode, int min) throws Exception {
        // In these tests offer(1, 0) means no newer version, offer(2, 0) an optional update and
        // offer(2, 2) a forced one; the download url's request reaches the local server through
        // the proxy.
        String info = "<?xml version=\"1.0\" encoding=\"utf-8\"?><info><versionCode>" + versionCode
                + "</versionCode><versionName>2.0</versionName><downloadUrl>http://updates.example/android/new.apk</downloadUrl>"
                + "<updateLog>修复了一些问题</updateLog><minVersionCode>" + min + "</minVersionCode></info>";
        Files.write(new File(folder.getRoot(), "android/versioninfo.xml").toPath(), info.getBytes(StandardCharsets.UTF_8));
    }

    /** An APK of the app's package signed with a new key; Robolectric can't parse one, so the test registers what the JDK reads from it. */
    private Signature[] signedApk() throws Exception {
        File made = new File(folder.getRoot(), "android/new.apk");
        File manifest = new File(folder.getRoot(), "AndroidManifest.xml");
        // A minimal manifest with no code and versionCode 2 is enough for aapt to package an
        // archive under the app's package name.
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.garnolia.cz365\""
                + " android:versionCode=\"2\" android:versionName=\"2.0\"><application android:hasCode=\"false\" /></manifest>").getBytes());
        run("aapt", "package", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", made.getPath());
        String keystore = new File(folder.getRoot(), "keys").getPath();
        // A fresh RSA key on each run, so the archive's signer matches the installed app only when
        // a test gives the app that certificate.
        run("keytool", "-genkeypair", "-keystore", keystore, "-storepass", "secret", "-keypass", "secret", "-alias", "app",
                "-dname", "CN=cz365", "-keyalg", "RSA", "-validity", "2");
        run("jarsigner", "-keystore", keystore, "-storepass", "secret", made.getPath(), "app");
        PackageInfo archive = new PackageInfo();
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // With verification on, the entry has to be read to its end before getCertificates returns
        // its signers.
        try (JarFile jar = new JarFile(made, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            jar.getInputStream(entry).readAllBytes();
            archive.signatures = new Signature[] { new Signature(entry.getCertificates()[0].getEncoded()) };
        }
        // Registers the certificate for the path where the download will land, so reading that
        // archive's info yields it.
        shadowOf(packageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        return archive.signatures;
    }

    private static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    private static void run(String... command) throws Exception {
        // The tools must be on the PATH; a non-zero exit fails the test at once.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private static PromptDialog prompt() throws InterruptedException {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing()));
        return (PromptDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The installed app is given the new APK's certificate, so the signatures match and the
        // install intent follows.
        shadowOf(packageManager()).getInternalMutablePackageInfo("com.garnolia.cz365").signatures = signedApk();
        offer(2, 0);

        main();
        PromptDialog offer = prompt();
        assertEquals("检查更新", text(offer, R.id.prompt_title));
        assertEquals("修复了一些问题", text(offer, R.id.prompt_message));
        assertEquals("稍后再说", text(offer, R.id.prompt_left));
        offer.findViewById(R.id.prompt_right).performClick();

        Intent[] install = new Intent[1];
        // The array lets the lambda keep the intent it polled, since a lambda can only capture
        // effectively final locals.
        assertTrue(waitFor(() -> (install[0] = nextStarted()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk.getPath(), install[0].getData().getPath());
        assertTrue(apk.exists());
    }

    @Test
    public void anApkThatIsNotTheAppsOwnIsDeleted() throws Exception {
        // The installed app keeps its own signatures, which differ from the new key's.
        signedApk();
        offer(2, 0);
        main();
        prompt().findViewById(R.id.prompt_right).performClick();
        // The download dialog closing marks the end of the download; by then the file is gone and
        // no install was started.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(apk.exists());
        assertNull(nextStarted());
    }

    @Test
    public void onlyTheManualCheckSaysThereIsNoNewerVersionOrNoAnswer() throws Exception {
        offer(1, 0);
        MainActivity main = main();
        // Lets the automatic check at start-up finish; being automatic, it must show no dialog
        // although no newer version exists.
        Thread.sleep(1700);
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        UpdateChecker.getInstance().checkUpdate(main, true);
        assertEquals("您当前已经是最新版本", text(prompt(), R.id.prompt_message));
        // The first prompt is closed so that the next prompt() finds the new dialog rather than
        // this one.
        prompt().findViewById(R.id.prompt_left).performClick();

        // Nothing listens on port 1, so the next request fails as if there were no network.
        proxy(1);
        UpdateChecker.getInstance().checkUpdate(main, true);
        assertEquals("暂无网络，无法获取版本更新信息", text(prompt(), R.id.prompt_message));
    }

    @Test
    public void unmountedStorageOrAFailedDownloadEndsTheDownloadWithItsToast() throws Exception {
        String[][] cases = { { Environment.MEDIA_REMOVED, "无法下载安装文件，请检查SD卡是否挂载" }, { Environment.MEDIA_MOUNTED, "下载失败，请检查网络" } };
        offer(2, 0);
        for (String[] c : cases) {
            reset();
            // Removed storage ends the download with the SD card toast; with mounted storage the
            // server has no new.apk, since signedApk is not called here, so the download ends with
            // the network toast.
            ShadowEnvironment.setExternalStorageState(c[0]);
            main();
            prompt().findViewById(R.id.prompt_right).performClick();
            assertTrue(waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing()));
        }
    }

    @Test
    public void aForcedUpdateClosesTheScreenWhenPutOff() throws Exception {
        offer(2, 2);
        MainActivity main = main();
        // With minVersionCode 2, putting the update off finishes the activity.
        prompt().findViewById(R.id.prompt_left).performClick();
        assertTrue(main.isFinishing());

        reset();
        MainActivity again = main();
        prompt().findViewById(R.id.prompt_right).performClick();
        // Accepting shows a platform AlertDialog for the download; its negative button closes it
        // and, for a forced update, finishes the activity too.
        android.app.AlertDialog download = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        download.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(download.isShowing());
        assertTrue(again.isFinishing());
    }
}

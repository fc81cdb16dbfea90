package com.garnolia.cz365.fragment;

import static com.garnolia.cz365.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends OnHomeScreen {
    private static final String DONE = "javascript:callback('\\u4e0a\\u4f20\\u6210\\u529f','http\\u003a\\u002f\\u002fapp";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private byte[] picture;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        server = server(folder.getRoot());
        picture = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
    }

    @After
    public void tearDown() {
        stop(server);
    }

    /** The phone's media scanner, which Android asks about a camera's file: uri at this target SDK. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private IntentForResult requested(int requestCode) {
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    /** Answers the request as the picker, the camera or the crop would, with the picture at output. */
    private void answer(IntentForResult request, int resultCode) throws Exception {
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null && resultCode == Activity.RESULT_OK) {
            Files.write(Paths.get(output.getPath()), picture);
        }
        shadowOf(main).receiveResult(request.intent, resultCode, new Intent());
    }

    private void pickFromDialog(int item) {
        nss.avatar();
        ((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView)).performItemClick(null, item, item);
    }

    private String uploaded() throws InterruptedException {
        assertTrue(waitFor(() -> lastUrl(main).startsWith("javascript:callback(")));
        return lastUrl(main);
    }

    @Test
    public void aPickedPictureIsUploadedWithItsIndex() throws Exception {
        nss.upload("3");
        answer(requested(11000), Activity.RESULT_CANCELED);
        nss.upload("2");
        File file = folder.newFile("picked.png");
        Files.write(file.toPath(), picture);
        shadowOf(main).receiveResult(requested(11000).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("正在上传…", toast());
        String callback = uploaded();
        assertTrue(callback, callback.startsWith(DONE) && callback.endsWith("',2)"));
        String stored = callback.replaceAll(".*\\\\u002f(upload\\\\u002d.*?)\\\\u002ejpg'.*", "$1").replace("\\u002d", "-");
        assertArrayEquals(picture, Files.readAllBytes(new File(folder.getRoot(), stored + ".jpg").toPath()));
    }

    @Test
    public void anAvatarFromTheGalleryOrTheCameraIsUploaded() throws Exception {
        pickFromDialog(0);
        answer(requested(127), Activity.RESULT_CANCELED);
        pickFromDialog(0);
        answer(requested(127), Activity.RESULT_OK);
        String callback = uploaded();
        assertTrue(callback, callback.startsWith(DONE) && callback.endsWith("',0)"));

        web(main).loadUrl("about:blank");
        pickFromDialog(1);
        IntentForResult camera = requested(128);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        answer(camera, Activity.RESULT_OK);
        IntentForResult crop = requested(127);
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        answer(crop, Activity.RESULT_OK);
        assertTrue(uploaded().endsWith("',0)"));
    }

    private void uploadFails() throws Exception {
        ShadowToast.reset();
        pickFromDialog(0);
        answer(requested(127), Activity.RESULT_OK);
        assertTrue(waitFor(() -> "上传失败，检查网络".equals(toast())));
    }

    @Test
    public void aFailedOrUnreadableUploadGivesNoCallback() throws Exception {
        proxy(1);
        uploadFails();
        String[] answer = { "500", "" };
        HttpServer shop = answering(answer);
        try {
            uploadFails();
            answer[0] = "200";
            answer[1] = "<html>busy</html>";
            pickFromDialog(0);
            answer(requested(127), Activity.RESULT_OK);
            assertTrue(waitFor(() -> ShadowLog.getLogsForTag("koudaichenzhou").stream().anyMatch(l -> l.msg.equals("---解析json错误"))));
            assertFalse(lastUrl(main).startsWith("javascript:callback("));
        } finally {
            shop.stop(0);
        }
    }
}

/*
 * Drives the picture upload from end to end. A permission request is answered and the gallery or
 * camera result is fed back to BelraToActivity; UploaderImageRxJava then posts the file to a local
 * UploadServer, and the script callback is read back from the log. JUnit makes a new instance for
 * each test, so each test gets its own server on a free port, pointed at by initServer_Oss with
 * token tok-9 and stopped afterwards. Permission answers go through Robolectric's dispatch path,
 * so onRequestPermissionsResult runs as it would on a device.
 */
package org.belrato.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {
    /**
     * The bytes written as the chosen picture; the server must receive exactly these bytes.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, 1, 2, 3};
    private final UploadServer server;
    private BelraToActivity activity;
    private ShadowActivity shadow;

    public PictureUploadTest() throws Exception {
        server = new UploadServer();
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(BelraToActivity.class).setup().get();
        shadow = shadowOf(activity);
        // token_id is split off as the upload token, which the server records from the request's
        // token header.
        BelraToGenericTools.initServer_Oss(server.url("/upload") + "?token_id=tok-9");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    /** The main looper runs until the upload's dialog has closed and its callback has had its turn. */
    private List<ShadowLog.LogItem> awaitUploadEnd() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls at most 500 times, 20 ms apart (about ten seconds), idling the main looper each
        // time so that whatever was posted to it, such as closing the dialog, gets run.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        // The callback may still be queued after the dialog closes, so one more wait and idle let
        // it reach the log before it is read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // evalString logs each script under the bridge's TAG, so these log items are the scripts
        // that were sent.
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
    }

    private void assertUploaded() throws InterruptedException {
        List<ShadowLog.LogItem> scripts = awaitUploadEnd();
        // Exactly one upload is expected for one chosen picture.
        assertEquals(1, server.uploads.size());
        Map.Entry<String, UploadServer.Upload> upload = server.uploads.entrySet().iterator().next();
        assertArrayEquals(PICTURE, upload.getValue().bytes);
        assertEquals("tok-9", upload.getValue().token);
        assertEquals(1, scripts.size());
        // The script gets the message_url header the server answered, which is also the key the
        // server stores the upload under.
        assertEquals("JavascriptWindow.onUpdatePhotoCallBcak('" + upload.getKey() + "')", scripts.get(0).msg);
    }

    /** Answers the open permission request as Android does, so that the next request can follow. */
    private void grant(String permission, int requestCode) {
        // A permission request shows up as an activity started for result, so its request code and
        // first permission name can be checked.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(activity.getApplication()).grantPermissions(permission);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, GRANTED);
        // Dispatching under the requestPermissions who-string makes the activity call
        // onRequestPermissionsResult with the granted result, which moves on to the next step for
        // that code.
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, answer);
    }

    private void pickFromGallery() throws Exception {
        BelraToGenericTools.getAvatar("1m0001");
        // getAvatar asks for storage under 504; once that is granted, the activity opens the
        // gallery under 501.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, 504);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(501, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real temporary file acts as the gallery image; onActivityResult copies from its file
        // Uri into the cache before uploading.
        File picked = File.createTempFile("gallery", ".png");
        Files.write(picked.toPath(), PICTURE);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void galleryPictureReachesServerAndScript() throws Exception {
        pickFromGallery();
        assertUploaded();
    }

    @Test
    public void cameraPhotoReachesServerAndScript() throws Exception {
        // Reports the app's external pictures directory as mounted for the camera path.
        ShadowEnvironment.setExternalStorageState(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Environment.MEDIA_MOUNTED);
        // Android takes one permission request at a time: storage is asked first, then the camera.
        BelraToGenericTools.isPhoneCamera("1m0001");
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, 506);
        grant(Manifest.permission.CAMERA, 506);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        // 507 is the code whose onActivityResult branch uploads the path that was stored before
        // the camera started.
        assertEquals(507, capture.requestCode);
        // The camera starts alone, with no gallery picker beside it.
        assertNull(shadow.getNextStartedActivityForResult());
        // The camera app writes the photo where EXTRA_OUTPUT points.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(PICTURE);
        }
        // A null data intent is enough, because the 507 branch reads only the stored path.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertUploaded();
    }

    @Test
    public void failedUploadClosesDialogWithoutCallback() throws Exception {
        // A URL that does not parse fails before any connection is opened.
        BelraToGenericTools.initServer_Oss("upload?token_id=tok-9");
        File picture = File.createTempFile("picture", ".png");
        // The uploader is called directly, skipping permissions and pickers; an empty temporary
        // file is enough here.
        UploaderImageRxJava.run(picture.getPath());
        // An empty callback log means that the dialog closed without any script being sent.
        assertTrue(awaitUploadEnd().isEmpty());
        // The server has no context for /missing and answers 404, so this upload reaches the
        // server but stores nothing.
        BelraToGenericTools.initServer_Oss(server.url("/missing") + "?token_id=tok-9");
        pickFromGallery();
        assertTrue(awaitUploadEnd().isEmpty());
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void deniedPermissionStartsNothing() {
        BelraToGenericTools.getAvatar("1m0001");
        assertEquals(504, shadow.getNextStartedActivityForResult().requestCode);
        // A denial is handed straight to onRequestPermissionsResult, which returns early and
        // starts no gallery.
        activity.onRequestPermissionsResult(504, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivityForResult());
    }
}

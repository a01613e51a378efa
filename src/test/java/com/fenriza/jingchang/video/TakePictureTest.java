/*
 * Opens the picture screen from the main screen's camera dialog, answers its camera intent by hand
 * and then publishes, so the backend's list for the user can be checked. MediaScanner is
 * registered under the MediaStore authority before anything runs; it answers the platform's call
 * with a file Uri, and shoot() copies a stub image to that file when the result is OK. The take
 * field holds the screen under test: openFromCameraMenu sets it, the second test reassigns it, and
 * shoot() always answers whatever camera request that screen made last. myCameras() returns the
 * user's whole list, used both to find the new picture and to show nothing was published.
 */
package com.fenriza.jingchang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.video.picture.TakePictureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Job 24: a picture taken from the main screen's camera menu and published. */
public class TakePictureTest extends AppTestSupport {

    /**
     * Set by openFromCameraMenu; shoot() reads it, so it must be assigned before any shot.
     */
    private TakePictureActivity take;

    @Test
    public void takeAndPublishAPicture() throws Exception {
        openFromCameraMenu();
        // An OK shot puts an image file in place, which the publish below uploads.
        shoot(Activity.RESULT_OK);
        type(take, R.id.et_picture_name, "街景");
        type(take, R.id.et_picture_explain, "傍晚的街");
        click(take, R.id.btn_publish);
        // The screen finishes once publishing succeeds; waitFor polls until then.
        waitFor("the picture published", () -> take.isFinishing());
        assertEquals("发布成功", lastToast());
        JsonArray mine = myCameras();
        // The second test finds a fresh user's list empty, so entry 0 here is the picture just
        // published.
        JsonObject picture = mine.get(0).getAsJsonObject();
        // Category "3" marks a picture, where RecordVideoTest looks for "2" for a video.
        assertEquals("3", picture.get("category_id").getAsString());
        assertEquals("街景", picture.get("name").getAsString());
        assertEquals("傍晚的街", picture.get("explain").getAsString());
        assertTrue(picture.get("image").getAsString().contains("/files/img"));
    }

    @Test
    public void aPictureNeedsATitleAndACancelledShotClosesTheScreen() throws Exception {
        openFromCameraMenu();
        shoot(Activity.RESULT_OK);
        // No title has been typed, so publishing is refused with a toast.
        click(take, R.id.btn_publish);
        assertEquals("标题不能为空", lastToast());
        // The refused publish left the backend list empty.
        assertEquals(0, myCameras().size());
        click(take, R.id.iv_picture); // shoots again, then gives up: the first picture stays
        shoot(Activity.RESULT_CANCELED);
        // Cancelling a repeat shot leaves the screen open with the first picture.
        assertTrue(!take.isFinishing());

        // A freshly opened screen starts the camera on its own, and cancelling that first shot
        // closes it.
        take = open(TakePictureActivity.class);
        shoot(Activity.RESULT_CANCELED);
        assertTrue(take.isFinishing());
    }

    private void openFromCameraMenu() {
        // Registered before the screens run so the camera intent's output location can be resolved
        // through it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        registerAndLogin("摄影");
        ActivityController<MainPagerActivity> main = Robolectric.buildActivity(MainPagerActivity.class).setup();
        idle();
        click(main.get(), R.id.btn_camera);
        // iv_image is the dialog's picture choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_image).performClick();
        main.pause().stop();
        take = openNext(TakePictureActivity.class);
    }

    /** The camera app answers the screen's request; with OK it has written the picture where asked. */
    private void shoot(int result) throws Exception {
        // Pops the next activity-for-result the screen started and requires it to be an image
        // capture.
        ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        if (result == Activity.RESULT_OK) {
            Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output Uri holds a file path, since MediaScanner hands out file Uris, so a plain
            // file copy stands for the camera writing the picture.
            Files.copy(new File("stubs/backend-files/gift.png").toPath(), new File(out.getPath()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        // The data Intent is empty; with EXTRA_OUTPUT the picture lives in the file, not in the
        // result data.
        shadowOf(take).receiveResult(camera.intent, result, new Intent());
        idle();
    }

    /**
     * The media store the platform asks to scan the file a camera intent names (the app targets an
     * SDK before 30); it keeps the file's own address, where the camera then writes.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true marks the provider as loaded; the other operations return null or 0 and
         * store nothing.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Same request as RecordVideoTest.myVideo, but returns the whole source array so callers can
     * count it or take its first entry.
     */
    private JsonArray myCameras() {
        GetCameraListRP rp = new GetCameraListRP();
        rp.setUser_id(ShareUtil.getInstance().get("user_id"));
        rp.setTarget_userid(ShareUtil.getInstance().get("user_id"));
        return JsonParser.parseString(WebControl.getInstance().camera_get_camera_list_FromUser(rp).getTag())
                .getAsJsonObject().getAsJsonArray("source");
    }
}

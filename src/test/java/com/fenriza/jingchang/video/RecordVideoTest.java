/*
 * Drives a logged-in user from the main screen's camera dialog into the small-video recorder,
 * fills the recording's file with known bytes, publishes it with a title and then checks both the
 * backend and the local works screen. The test runs the app's screens in order and leans on three
 * public static helpers: press() taps toggles, recorded() writes the newest file in the local
 * video directory plus a cover beside it, and startUploadService() runs the upload service from
 * the intent the publish screen queued. myVideo() asks the backend for the user's camera list and
 * is polled until the video shows up.
 */
package com.fenriza.jingchang.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.service.UploadService;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.dubbing.PublishActivity;
import com.fenriza.jingchang.me.localworks.LocalWorksActivity;
import com.fenriza.jingchang.video.record.RecordSmallVideoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Job 23: a short video recorded, published through the upload service, gone from the local works. */
public class RecordVideoTest extends AppTestSupport {

    /**
     * Written into the recorded file and later compared byte for byte with what the play URL
     * serves, so the upload is checked end to end; both sides use this same array, so the default
     * charset of getBytes does not matter.
     */
    private static final byte[] VIDEO = "录下的小视频".getBytes();

    @Test
    public void recordAndPublishASmallVideo() throws Exception {
        // myVideo later reads the user id from ShareUtil, so the login has to come first.
        registerAndLogin("拍客");
        ActivityController<MainPagerActivity> main = Robolectric.buildActivity(MainPagerActivity.class).setup();
        idle();
        click(main.get(), R.id.btn_camera);
        // The camera button opens a dialog; iv_video is its video choice, taken from the newest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_video).performClick();
        // Moves the main screen off the foreground before the recorder screen is taken.
        main.pause().stop();
        RecordSmallVideoActivity record = openNext(RecordSmallVideoActivity.class);

        press(record, R.id.tgb_record);
        // recorded() picks the newest file in the video directory, so it must come after the
        // record toggle has opened that file.
        File video = recorded();
        // Lets three seconds of main-looper time pass so the complete toggle, asserted next, has
        // time to become visible.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, record.findViewById(R.id.tgb_record_complete).getVisibility());
        press(record, R.id.tgb_record_complete);

        PublishActivity publish = openNext(PublishActivity.class);
        type(publish, R.id.et_video_title, "第一段");
        click(publish, R.id.btn_set_next);
        // The publish screen only finishes here; the upload itself happens in the service started
        // next.
        assertTrue(publish.isFinishing());
        startUploadService();
        waitFor("the video published", () -> myVideo() != null);
        JsonObject camera = myVideo();
        assertEquals("第一段", camera.get("name").getAsString());
        String playUrl = camera.getAsJsonObject("url").get("play_url").getAsString();
        // The play URL's last segment is the recorded file's name: a file named v.mp4 gives a URL
        // ending in /v.mp4.
        assertTrue(playUrl.endsWith("/" + video.getName()));
        try (InputStream in = new URL(playUrl).openStream()) {
            assertArrayEquals(VIDEO, in.readAllBytes());
        }
        // Checked after the upload so the deletion is known to follow publishing.
        assertFalse(video.exists()); // published: the local work is dropped
        LocalWorksActivity works = openNext(LocalWorksActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of looper time, then idle(), so the works list has loaded before its
        // empty-state view is checked.
        idle();
        assertEquals(View.VISIBLE, works.findViewById(R.id.iv_nothing).getVisibility());
    }

    /** Starts the upload service as the system does for the intent the app sent. */
    public static void startUploadService() {
        Intent intent;
        // getNextStartedService pops queued service intents in start order; the empty loop
        // discards each one until the upload action turns up.
        while (!UploadService.SERVICE_ACTION.equals((intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).getAction())) {
            // the main screen's services
        }
        // Creates the service with the found intent and delivers one start command (flags 0, start
        // id 1), as the system would.
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
    }

    /** A tap on a toggle, which the screens take only when pressed. */
    public static void press(Activity activity, int id) {
        View v = activity.findViewById(id);
        // The pressed state is set only around the click and then cleared, so the view ends as it
        // started.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /**
     * The recorder's output: the stand-in engine writes nothing, so this puts a video in the file the
     * recording opened and the cover beside it, as the engine would.
     */
    public static File recorded() throws Exception {
        File video = null;
        for (File f : FileUtil.getLocalVideoDir().listFiles()) {
            // Keeps the most recently modified file; with >= a tie goes to the file listed later,
            // and listFiles gives no fixed order.
            if (video == null || f.lastModified() >= video.lastModified()) {
                video = f;
            }
        }
        Files.write(video.toPath(), VIDEO);
        // The cover is a copy of a stub PNG named after getFileNameNoFormat of the video's name
        // plus .jpg; REPLACE_EXISTING lets a repeated call overwrite it.
        Files.copy(new File("stubs/backend-files/gift.png").toPath(),
                new File(FileUtil.getCoverDir(), FileUtil.getFileNameNoFormat(video.getName()) + ".jpg").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return video;
    }

    /** The user's newest recorded video as the backend holds it, or null. */
    private JsonObject myVideo() {
        GetCameraListRP rp = new GetCameraListRP();
        // User and target are the same id, so the list is the user's own items.
        rp.setUser_id(ShareUtil.getInstance().get("user_id"));
        rp.setTarget_userid(ShareUtil.getInstance().get("user_id"));
        for (JsonElement e : JsonParser.parseString(WebControl.getInstance()
                .camera_get_camera_list_FromUser(rp).getTag()).getAsJsonObject().getAsJsonArray("source")) {
            // Returns the first entry whose category_id is "2"; entries of other categories are
            // skipped, and an empty source array gives null.
            if ("2".equals(e.getAsJsonObject().get("category_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

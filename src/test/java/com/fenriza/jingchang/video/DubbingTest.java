/*
 * Dubs a published source and publishes the result, with media replaced for Robolectric:
 * thumbnails come from the shadow below and the media player reports a fixed length. Along the way
 * it tests the template music in three states: a download that fails, a download unchecked while
 * running, and a download after the file is deleted and the rows are bound again. download waits
 * for AsyncTask's shared pool to settle, so checks after a wrapped press see the finished
 * download. myDub polls the backend for the user's video whose source_id matches.
 */
package com.fenriza.jingchang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.me.dubbing.DubbingActivity;
import com.fenriza.jingchang.me.dubbing.PublishActivity;
import com.fenriza.jingchang.video.piazza.DubSourceActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Job 25: a video of an activity's dub sources dubbed with template music and published. */
@Config(shadows = DubbingTest.FrameGrabber.class)
public class DubbingTest extends AppTestSupport {

    /** The platform's video thumbnails, which need a media engine: a blank frame here. */
    @Implements(ThumbnailUtils.class)
    public static class FrameGrabber {
        /**
         * Any path and kind give a new blank 96 by 72 ARGB_8888 bitmap.
         */
        @Implementation
        protected static Bitmap createVideoThumbnail(String path, int kind) {
            return Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    public void dubASourceWithTemplateMusicAndPublishIt() throws Exception {
        // Every media source reports a length of 2000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        registerAndLogin("配音");
        String source = publishSource("原声", "102");

        Intent sources = new Intent(app(), DubSourceActivity.class).putExtra("special_id", "102");
        DubSourceActivity dubSources = open(DubSourceActivity.class, sources);
        // One second of main-looper time lets the screen's delayed work run before the dub button
        // is looked for.
        later();
        waitFor("the dub sources", () -> dubSources.findViewById(R.id.tv_left_dubbing) != null);
        dubSources.findViewById(R.id.tv_left_dubbing).performClick();
        DubbingActivity dubbing = openNext(DubbingActivity.class);
        // The record button becomes enabled only once the source has downloaded, so it marks the
        // download as finished.
        waitFor("the source downloaded", () -> dubbing.findViewById(R.id.tgb_record).isEnabled());

        click(dubbing, R.id.rb_form_dubbing);
        ListView music = (ListView) dubbing.findViewById(R.id.listview_form_audio);
        waitFor("the template music", () -> music.getChildCount() == 2);
        // a download that fails plays nothing
        File folder = new File(FileUtil.getAppSavePath("formmusic"));
        // Replacing the music folder with a plain file leaves the download nowhere to write, so
        // the first check must fail and the preview stays shown. The folder is made a directory
        // again afterwards.
        assertTrue(folder.delete() && folder.createNewFile());
        download(() -> RecordVideoTest.press(dubbing, R.id.check_box));
        assertEquals(View.VISIBLE, dubbing.findViewById(R.id.iv_video_preview).getVisibility());
        // This press unchecks the box again, so the next download starts from an unchecked row.
        RecordVideoTest.press(dubbing, R.id.check_box);
        assertTrue(folder.delete() && folder.mkdir());
        // unchecked while it downloads, the music stays silent
        download(() -> {
            // The box is checked and unchecked in one go, and the download is still awaited in
            // full before the preview is checked.
            RecordVideoTest.press(dubbing, R.id.check_box);
            RecordVideoTest.press(dubbing, R.id.check_box);
        });
        assertEquals(View.VISIBLE, dubbing.findViewById(R.id.iv_video_preview).getVisibility());
        // Deleting the downloaded 1.mp3 forces the next check to download again; the delete must
        // succeed, which proves the file was written.
        assertTrue(new File(folder, "1.mp3").delete());
        // the rows bound again, as when the list scrolls
        ((BaseAdapter) music.getAdapter()).notifyDataSetChanged();
        idle();
        RecordVideoTest.press(dubbing, R.id.check_box);
        // 0 is View.VISIBLE, so this waits for the preview to be hidden once the music has
        // downloaded and is playing.
        waitFor("the music downloaded and playing", () -> dubbing.findViewById(R.id.iv_video_preview).getVisibility() != 0);
        click(dubbing, R.id.tv_complete);

        PublishActivity publish = openNext(PublishActivity.class);
        type(publish, R.id.et_video_title, "我的配音");
        click(publish, R.id.btn_set_next);
        RecordVideoTest.startUploadService();
        // Publishing goes through the upload service, so the backend is polled until the dub with
        // this source appears.
        waitFor("the dub published", () -> myDub(source) != null);
        assertEquals("我的配音", myDub(source).get("name").getAsString());
        assertEquals("102", myDub(source).get("special_id").getAsString());
    }

    /** Runs the press that starts a download, then waits until the download has ended and its result is handled. */
    private void download(Runnable press) {
        // The cast relies on AsyncTask's shared executor being a ThreadPoolExecutor. Its completed
        // count is taken before the press, so only tasks finishing after the press count.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        press.run();
        // The download is over when at least one more task has completed and none is running. For
        // example, with 4 completed before, a count of 5 and no active thread ends the wait.
        waitFor("the download over", () -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0);
    }

    private void later() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A recorded video of the user's in the activity, its file on the backend; returns its id. */
    static String publishSource(String name, String specialId) {
        // Posts camera info for the logged-in user with permission 1 and a play URL under the
        // server named in the jingchang.server system property, then reads camera_id from the JSON
        // reply.
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP(ShareUtil.getInstance().get("user_id"));
        rp.setName(name);
        rp.setSpecial_id(specialId);
        rp.setPermission("1");
        rp.setPlay_url(System.getProperty("jingchang.server") + "/files/music1.wav");
        return JsonParser.parseString(WebControl.getInstance().camera_set_live_info(rp).getTag())
                .getAsJsonObject().get("camera_id").getAsString();
    }

    /** The user's video dubbed from the source, as the backend holds it, or null. */
    private JsonObject myDub(String source) {
        GetCameraListRP rp = new GetCameraListRP();
        rp.setUser_id(ShareUtil.getInstance().get("user_id"));
        rp.setTarget_userid(ShareUtil.getInstance().get("user_id"));
        // Entries without a source_id are skipped. The first entry whose source_id equals the
        // given id is returned, and null when none match.
        for (JsonElement e : JsonParser.parseString(WebControl.getInstance().camera_get_camera_list_FromUser(rp)
                .getTag()).getAsJsonObject().getAsJsonArray("source")) {
            if (e.getAsJsonObject().has("source_id") && source.equals(e.getAsJsonObject().get("source_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

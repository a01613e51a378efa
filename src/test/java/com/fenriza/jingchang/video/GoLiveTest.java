/*
 * Runs a phone live from start to end against the backend. startLive opens the live screen and its
 * prepare dialog and keeps both in fields, so every test calls it first. Tests then act on that
 * dialog, wait for the float button to become visible as the sign the live is on, and end it with
 * endLive, whose finish dialog saves or removes the recording. myCamera reads the backend again on
 * every call and supplies each check of the stored status, name, permission and password.
 */
package com.fenriza.jingchang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.entity.req_params.GetCameraListRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.video.play.VideoPushActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 22: going live from the phone, from the main screen's camera menu to the finished live. */
public class GoLiveTest extends AppTestSupport {

    /**
     * Set by startLive and null until then.
     */
    private VideoPushActivity push;
    /**
     * The dialog shown over the live screen before going live; set by startLive.
     */
    private Dialog prepare;

    @Test
    public void goLiveWithCoverAndCommentThenDeleteIt() throws Exception {
        startLive();
        pickCover();
        // Waits until the cover upload appears on the backend as an image field on the camera,
        // before the title is set.
        waitFor("the cover on the live", () -> myCamera() != null && myCamera().has("image"));
        ((EditText) prepare.findViewById(R.id.et_video_title)).setText("我的直播");
        prepare.findViewById(R.id.btn_set_next).performClick();
        waitFor("the live", () -> push.findViewById(R.id.layout_video_push_float_btn).getVisibility() == View.VISIBLE);
        // While the live runs, the backend holds status 2; another test ends a live by writing
        // status 3.
        assertEquals("2", myCamera().get("status").getAsString());
        assertEquals("我的直播", myCamera().get("name").getAsString());

        click(push, R.id.camera_show_send);
        type(push, R.id.et_comment, "大家好");
        click(push, R.id.btn_send_msg);
        final ListView comments = (ListView) push.findViewById(R.id.lv_comment);
        // More than one row is needed because the comment is expected in the second row, index 1.
        waitFor("the comment in the chat room", () -> comments.getChildCount() > 1);
        assertTrue(((TextView) comments.getChildAt(1).findViewById(R.id.tv_comment_content)).getText().toString().endsWith("大家好"));

        Dialog finish = endLive();
        assertEquals("我的直播", ((EditText) finish.findViewById(R.id.tv_video_title)).getText().toString());
        // Removing the live deletes the camera, so myCamera afterwards finds an empty list.
        finish.findViewById(R.id.btn_push_remove).performClick();
        waitFor("the screen closed", () -> push.isFinishing());
        assertNull(myCamera());
    }

    @Test
    public void keptLiveTakesOnlyAFourDigitPassword() throws Exception {
        startLive();
        prepare.findViewById(R.id.btn_set_next).performClick();
        waitFor("the live", () -> push.findViewById(R.id.layout_video_push_float_btn).getVisibility() == View.VISIBLE);
        Dialog finish = endLive();
        ((EditText) finish.findViewById(R.id.tv_video_title)).setText("回放");
        ((EditText) finish.findViewById(R.id.tv_end_room_pwd)).setText("427");
        // Three digits are refused without the backend: the toast appears after a single idle and
        // the dialog stays open.
        finish.findViewById(R.id.btn_finish_save).performClick();
        idle();
        assertEquals("密码必须为四位数字", lastToast());
        assertTrue(finish.isShowing());
        ((EditText) finish.findViewById(R.id.tv_end_room_pwd)).setText("0427");
        // 0427 passes, and its leading zero survives because the password is stored and compared
        // as a string.
        finish.findViewById(R.id.btn_finish_save).performClick();
        waitFor("the screen closed", () -> push.isFinishing());
        JsonObject kept = myCamera();
        assertEquals("回放", kept.get("name").getAsString());
        // Saving with a password keeps the live with permission 2 and category 2.
        assertEquals("2", kept.get("permission").getAsString());
        assertEquals("0427", kept.get("password").getAsString());
        assertEquals("2", kept.get("category_id").getAsString());
    }

    @Test
    public void aRefusedSaveClosesTheFinishDialogWithTheScreen() throws Exception {
        startLive();
        prepare.findViewById(R.id.btn_set_next).performClick();
        waitFor("the live", () -> push.findViewById(R.id.layout_video_push_float_btn).getVisibility() == View.VISIBLE);
        Dialog finish = endLive();
        // Deleting the camera on the backend first makes the save fail; the screen must still
        // close and take the finish dialog with it.
        CameraSetLiveInfoRP gone = new CameraSetLiveInfoRP();
        gone.setUser_id(ShareUtil.getInstance().get("user_id"));
        gone.setCamera_id(myCamera().get("camera_id").getAsString());
        WebControl.getInstance().camera_delete_camera(gone); // the save is refused
        finish.findViewById(R.id.btn_finish_save).performClick();
        waitFor("the screen closed", () -> push.isFinishing());
        assertFalse(finish.isShowing());
    }

    @Test
    public void aLiveStartsWhenItsChatGroupCannotBeMade() throws Exception {
        startLive();
        EMChatManager.getInstance().logout(null); // the chat service refuses the group
        ((EditText) prepare.findViewById(R.id.et_video_title)).setText("无聊天");
        prepare.findViewById(R.id.btn_set_next).performClick();
        waitFor("the live", () -> push.findViewById(R.id.layout_video_push_float_btn).getVisibility() == View.VISIBLE);
        // The chat failure only shows a toast, and the live still reaches status 2 with the typed
        // name.
        assertEquals("聊天系统初始化失败,请重试!", lastToast());
        assertEquals("2", myCamera().get("status").getAsString());
        assertEquals("无聊天", myCamera().get("name").getAsString());
    }

    @Test
    public void aPrivateLiveShowsItsRoomCode() throws Exception {
        startLive();
        prepare.findViewById(R.id.tgb_ready_pwd).performClick();
        // After the toggle, the label holds a three-character prefix and then four digits.
        // substring(3) leaves only the digits, for example 1234, which both the backend and the
        // finish dialog must carry.
        String label = ((TextView) prepare.findViewById(R.id.tgb_ready_pwd)).getText().toString();
        assertTrue(label, label.matches("密码：\\d{4}"));
        prepare.findViewById(R.id.btn_set_next).performClick();
        waitFor("the live", () -> push.findViewById(R.id.layout_video_push_float_btn).getVisibility() == View.VISIBLE);
        assertEquals("2", myCamera().get("permission").getAsString());
        assertEquals(label.substring(3), myCamera().get("password").getAsString());
        Dialog finish = endLive();
        assertEquals(label.substring(3), ((EditText) finish.findViewById(R.id.tv_end_room_pwd)).getText().toString());
    }

    @Test
    public void aLiveEndedOnTheServerEndsOnThePhone() throws Exception {
        startLive();
        prepare.findViewById(R.id.btn_set_next).performClick();
        waitFor("the live", () -> push.findViewById(R.id.layout_video_push_float_btn).getVisibility() == View.VISIBLE);
        CameraSetLiveInfoRP end = new CameraSetLiveInfoRP();
        end.setUser_id(ShareUtil.getInstance().get("user_id"));
        end.setCamera_id(myCamera().get("camera_id").getAsString());
        // Writing status 3 directly on the backend ends the live without any action on the phone.
        end.setStatus("3");
        WebControl.getInstance().camera_set_live_info(end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the timer's next poll
        // The phone reacts by hiding the float button and showing a dialog with the end message.
        waitFor("the end told", () -> push.findViewById(R.id.layout_video_push_float_btn).getVisibility() == View.GONE);
        assertEquals("直播已结束", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    /** Logs a new user in and opens the live screen from the main screen's camera menu. */
    private void startLive() {
        // Each test registers a new user, so myCamera sees only this test's cameras.
        registerAndLogin("主播");
        ActivityController<MainPagerActivity> main = Robolectric.buildActivity(MainPagerActivity.class).setup();
        idle();
        // The camera menu is a dialog, and its live entry starts the live screen.
        click(main.get(), R.id.btn_camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_live).performClick();
        main.pause().stop(); // as the system does when the next screen comes up
        push = openNext(VideoPushActivity.class);
        prepare = ShadowDialog.getLatestDialog();
        // Tests press btn_set_next right after startLive returns, so this wait has to come first.
        waitFor("the live's record", () -> prepare.findViewById(R.id.btn_set_next).isClickable());
    }

    /** Picks a cover from the gallery: the gallery writes the picture where the screen asked. */
    private void pickCover() throws Exception {
        // The cover picker offers a choice dialog, and its photo entry starts the gallery for a
        // result.
        prepare.findViewById(R.id.layout_icon_video_ready).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        Intent gallery = shadowOf(push).getNextStartedActivityForResult().intent;
        Uri out = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // REPLACE_EXISTING lets the copy overwrite a file already at the requested path. The
        // source picture is read by a path relative to the working directory.
        Files.copy(new File("stubs/backend-files/gift.png").toPath(), new File(out.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result intent carries no data, so the picture exists only as the file at the output
        // path.
        shadowOf(push).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Ends the live from the close button; returns the finish dialog. */
    private Dialog endLive() {
        click(push, R.id.iv_exit);
        // btn_true confirms the exit, and the idle lets the finish dialog show before it is
        // fetched as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The user's newest camera as the backend holds it, or null. */
    private JsonObject myCamera() {
        // Both the user and the target are the logged-in user. Index 0 of the source array is
        // taken, and an empty array gives null.
        GetCameraListRP rp = new GetCameraListRP();
        rp.setUser_id(ShareUtil.getInstance().get("user_id"));
        rp.setTarget_userid(ShareUtil.getInstance().get("user_id"));
        JsonArray list = JsonParser.parseString(WebControl.getInstance().camera_get_camera_list_FromUser(rp).getTag())
                .getAsJsonObject().getAsJsonArray("source");
        return list.size() == 0 ? null : list.get(0).getAsJsonObject();
    }
}

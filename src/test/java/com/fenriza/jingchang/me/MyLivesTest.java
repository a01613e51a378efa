/*
 * Tests the my-lives screens. publish creates each live directly through the backend and returns
 * its camera id, which is then used to look the live up in the store. The first test checks
 * listing, a confirmed delete and an edit that saves a new name, channel, password and cover. The
 * second test checks that a blank title or a bad password is refused and that a cancelled delete
 * keeps the live. The third test checks that an unreadable cover keeps the old image while the
 * other fields save.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ToggleButton;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.me.mylive.MyLiveEditActivity;
import com.fenriza.jingchang.me.mylive.MyLivesActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Job 16: my lives, listed, deleted and edited. */
public class MyLivesTest extends MeSupport {

    /**
     * Creates a live for the owner with channel "2" and permission "1", and a play URL built from
     * the name on the loopback host. It returns the camera_id from the JSON tag of the answer, the
     * key the tests use against the store.
     */
    private String publish(String[] owner, String name) throws Exception {
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP();
        rp.setUser_id(owner[0]);
        rp.setName(name);
        rp.setChannel_id("2");
        rp.setPermission("1");
        rp.setPlay_url("http://127.0.0.1/" + name + ".mp4");
        RespondInitial r = web.camera_set_live_info(rp);
        assertEquals(200, r.getCode());
        return new JSONObject(r.getTag()).getString("camera_id");
    }

    /**
     * Clicks the edit icon in the row showing the name and returns the edit screen that click
     * started.
     */
    private MyLiveEditActivity edit(MyLivesActivity lives, String name) {
        row(listIn(lives, R.id.listview_my_live), name).findViewById(R.id.iv_edit).performClick();
        return openNext(MyLiveEditActivity.class);
    }

    @Test
    public void myLivesAreListedDeletedAndEdited() throws Exception {
        String[] me = logIn("主播");
        // The names carry the user id, so rows left by other tests cannot match.
        String keep = "我的直播" + me[0];
        String drop = "要删的" + me[0];
        String keepId = publish(me, keep);
        String dropId = publish(me, drop);

        final MyLivesActivity lives = open(MyLivesActivity.class);
        untilShown(lives, keep);
        assertTrue(shows(lives.getWindow().getDecorView(), drop));

        // a long press asks, and the answer deletes it
        row(listIn(lives, R.id.listview_my_live), drop).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        until("deleted", () -> !shows(lives.getWindow().getDecorView(), drop));
        assertEquals("删除成功", lastToast());
        // The store no longer holds the deleted camera id.
        assertNull(stored("cameras", "camera_id", dropId));

        // the edit screen saves a new name, channel, password and cover
        final MyLiveEditActivity edit = edit(lives, keep);
        // The click is repeated on each poll until a dialog shows, since the channel choice may
        // not be ready at the first click.
        until("channels", () -> {
            click(edit, R.id.ll_live_type);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // Completes the type dialog without choosing; the channel is later checked as "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_type_complete).performClick();
        type(edit, R.id.et_my_live_name, "新名字" + me[0]);
        ((ToggleButton) edit.findViewById(R.id.tb_password_open)).setChecked(true);
        type(edit, R.id.et_set_password, "2468");
        pickCover(edit);
        click(edit, R.id.btn_send_video_edit);
        until("saved", edit::isFinishing);
        assertEquals("修改成功", lastToast());
        Map<String, String> saved = stored("cameras", "camera_id", keepId);
        assertEquals("新名字" + me[0], saved.get("name"));
        assertEquals("1", saved.get("channel_id"));
        // Permission goes from the "1" set in publish to "2" once a password is saved.
        assertEquals("2", saved.get("permission"));
        assertEquals("2468", saved.get("password"));
        // The cover was uploaded, and its stored path contains /files/img.
        assertTrue(saved.get("image"), saved.get("image").contains("/files/img"));
    }

    /** Picks a cover as a person does: the gallery writes the cropped picture where it was told. */
    private void pickCover(Activity edit) throws Exception {
        // Taps the cover, chooses a photo, and takes the output Uri from the intent that was
        // started for a result.
        click(edit, R.id.my_live_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri out = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream file = new FileOutputStream(out.getPath());
        // Writes a 64 by 48 bitmap as a JPEG at quality 90 to the path the intent asked for.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        // The picture is already at the output path, so the result carries no data.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, null);
    }

    @Test
    public void anEditWithoutTitleOrWithABadPasswordIsRefused() throws Exception {
        String[] me = logIn("主播");
        String name = "原名" + me[0];
        String id = publish(me, name);
        MyLivesActivity lives = open(MyLivesActivity.class);
        untilShown(lives, name);
        MyLiveEditActivity edit = edit(lives, name);

        type(edit, R.id.et_my_live_name, " ");
        click(edit, R.id.btn_send_video_edit);
        assertEquals("标题不能为空", lastToast());

        type(edit, R.id.et_my_live_name, "新名" + me[0]);
        ((ToggleButton) edit.findViewById(R.id.tb_password_open)).setChecked(true);
        // Each bad password gets the same toast: empty, three digits, and four characters with a
        // letter. The bad value is passed as the assertion message.
        for (String bad : new String[]{"", "123", "12a4"}) {
            type(edit, R.id.et_set_password, bad);
            click(edit, R.id.btn_send_video_edit);
            assertEquals(bad, "密码必须为四位数字", lastToast());
        }
        // After the refusals the screen stays open and the stored name is unchanged.
        assertFalse(edit.isFinishing());
        assertEquals(name, stored("cameras", "camera_id", id).get("name"));

        // a cancelled delete keeps it
        edit.finish();
        row(listIn(lives, R.id.listview_my_live), name).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The cancel button closes the question and keeps the live.
        ask.findViewById(R.id.btn_false).performClick();
        assertFalse(ask.isShowing());
        assertNotNull(stored("cameras", "camera_id", id));
    }

    @Test
    public void aCoverThatCannotBeReadKeepsTheOldOneAndSavesTheRest() throws Exception {
        String[] me = logIn("主播");
        String name = "原名" + me[0];
        String id = publish(me, name);
        String image = stored("cameras", "camera_id", id).get("image");
        MyLivesActivity lives = open(MyLivesActivity.class);
        untilShown(lives, name);
        MyLiveEditActivity edit = edit(lives, name);
        click(edit, R.id.my_live_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete(); // nothing written
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, null);
        type(edit, R.id.et_my_live_name, "新名" + me[0]);
        click(edit, R.id.btn_send_video_edit);
        until("saved", edit::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals("新名" + me[0], stored("cameras", "camera_id", id).get("name"));
        // The stored image is still the one saved when the live was published.
        assertEquals(image, stored("cameras", "camera_id", id).get("image"));
    }
}

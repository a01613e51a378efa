/*
 * Exercises another user's card, PersonageInfoActivity, against a backend with two real accounts.
 * The first test registers an owner, publishes a picture as them, then logs in as a visitor who
 * follows and unfollows, sends a friend request that the owner accepts through a swapped token,
 * opens a chat and reports. The second test checks that one's own card hides every action and that
 * blocking hides follow and friend. Cards are reopened with openCard to read what the server kept.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.CameraPublishPictureRP;
import com.fenriza.jingchang.common.entity.req_params.FriendsOperation;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 13: someone's card (PersonageInfoActivity): follow, unfollow, friend and chat, report. */
public class PersonageCardTest extends AppTestSupport {

    /**
     * One shared preferences store; each registerAndLogin overwrites the logged-in user's id,
     * token and ticket in it.
     */
    private final ShareUtil prefs = ShareUtil.getInstance();

    @Test
    public void theCardShowsTheUserAndTheirPicturesAndActsOnThem() {
        registerAndLogin("名片主");
        // The owner's id, token and ticket are copied out now, before the visitor's registration
        // replaces them.
        String ownerId = prefs.get("user_id");
        String ownerToken = prefs.get("user_token");
        String ownerTicket = prefs.get("user_ticket");
        CameraPublishPictureRP rp = new CameraPublishPictureRP(ownerId);
        rp.setName("名片主的照片");
        rp.setImage("http://127.0.0.1/p.png");
        assertEquals(200, WebControl.getInstance().camera_set_picture_info(rp).getCode());
        registerAndLogin("访客");

        Activity card = openCard(ownerId);
        assertEquals("ID:" + ownerId, text(card, R.id.tv_user_id));
        GridView pictures = (GridView) card.findViewById(R.id.gv_channel);
        waitFor("the picture", () -> pictures.getAdapter().getCount() == 1);
        // Hidden once the grid has a picture.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.iv_no_video).getVisibility());

        View follow = card.findViewById(R.id.btn_follow);
        click(card, R.id.btn_follow);
        waitFor("following", follow::isSelected);
        // A fresh card shows the server's state: followed, with one fan.
        Activity followed = openCard(ownerId);
        View unfollow = followed.findViewById(R.id.btn_follow);
        assertTrue(unfollow.isSelected());
        assertEquals("1", text(followed, R.id.tv_fans));
        click(followed, R.id.btn_follow);
        waitFor("not following", () -> !unfollow.isSelected());

        // Pressed rather than clicked, so the card treats it as a tap by the user.
        press(card.findViewById(R.id.btn_add_friend));
        waitFor("the friend request", () -> "用户请求已经发出,等待对方确认".equals(lastToast()));
        agreeAs(ownerId, ownerToken, prefs.get("user_id"));
        Activity friendCard = openCard(ownerId);
        CompoundButton friend = (CompoundButton) friendCard.findViewById(R.id.btn_add_friend);
        assertTrue(friend.isChecked());
        // Zero fans, since the visitor unfollowed above.
        assertEquals("0", text(friendCard, R.id.tv_fans));
        // On a card whose friend button is already checked, a tap opens a chat whose userId is the
        // owner's chat ticket, not their user id.
        press(friend);
        Intent chat = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ownerTicket, chat.getStringExtra("userId"));

        click(friendCard, R.id.iv_report_person);
        Dialog report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.et_content)).setText("广告");
        report.findViewById(R.id.btn_true).performClick();
        waitFor("the report", () -> "举报成功".equals(lastToast()));
    }

    @Test
    public void myOwnCardOffersNoActionsAndBlockingHidesFollowAndFriend() {
        registerAndLogin("被拉黑");
        String otherId = prefs.get("user_id");
        registerAndLogin("自己");
        Activity mine = openCard(prefs.get("user_id"));
        for (int id : new int[]{R.id.btn_follow, R.id.btn_add_friend, R.id.iv_report_person, R.id.iv_shield_person}) {
            // Each of the four actions is hidden on one's own card.
            assertEquals(View.INVISIBLE, mine.findViewById(id).getVisibility());
        }

        Activity card = openCard(otherId);
        click(card, R.id.iv_shield_person);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        waitFor("the block", () -> "已加入黑名单".equals(lastToast()));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.btn_follow).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.btn_add_friend).getVisibility());
        // Blocking leaves the card open.
        assertFalse(card.isFinishing());
    }

    private Activity openCard(String userId) {
        Activity card = open(PersonageInfoActivity.class,
                new Intent(app(), PersonageInfoActivity.class).putExtra("target_userid", userId));
        // Lets the delayed load run before waiting on the id text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list loads 200 ms after the start
        waitFor("the card", () -> text(card, R.id.tv_user_id).equals("ID:" + userId));
        return card;
    }

    /** A tap by a finger: the card tells a tap from its own setChecked by isPressed. */
    private void press(View button) {
        // setPressed comes before performClick so isPressed reads true during the click, and is
        // cleared after.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        idle();
    }

    /** The card's owner agrees to the friend request (the new-friends screen's call, as the owner). */
    private void agreeAs(String ownerId, String ownerToken, String applicantId) {
        String myToken = prefs.get("user_token");
        // Requests are sent with the owner's token in place of the visitor's, and the visitor's
        // token is put back afterwards.
        prefs.save("user_token", ownerToken);
        FriendsOperation agree = new FriendsOperation();
        agree.setAct("agree");
        agree.setUser_id(ownerId);
        // user_id is the one agreeing; target_userid is the applicant.
        agree.setTarget_userid(applicantId);
        assertEquals(200, WebControl.getInstance().friends_operation(agree).getCode());
        prefs.save("user_token", myToken);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

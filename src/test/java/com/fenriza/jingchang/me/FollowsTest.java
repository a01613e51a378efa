/*
 * Checks the follows, fans and blacklist screens against the backend. The helpers take the
 * {user_id, user_token, nickname, phone} arrays that logIn and register return, build one request
 * each and fail the test unless the backend answers 200. Each test first sets the relations on the
 * backend, then opens a screen and checks which nicknames (index 2) it shows and which it must
 * not. The last test changes the backend after the fans screen is shown, and a pull-down gesture
 * brings the change onto the screen.
 */
package com.fenriza.jingchang.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.req_params.FollowAndFriendRP;
import com.fenriza.jingchang.common.entity.req_params.SetUserReportRP;
import com.fenriza.jingchang.me.attention.AttentionActivity;
import com.fenriza.jingchang.me.blacklist.BlacklistActivity;
import com.fenriza.jingchang.me.fans.FansActivity;

import org.junit.Test;

/** Job 14: follows, fans, blacklist. */
public class FollowsTest extends MeSupport {

    /**
     * The acting user is from: its id and token go in the request. Of the target only its id
     * (index 0) is sent.
     */
    private void follow(String[] from, String[] to) {
        FollowAndFriendRP rp = new FollowAndFriendRP();
        rp.setUser_id(from[0]);
        rp.setUser_token(from[1]);
        rp.setTarget_userid(to[0]);
        assertEquals(200, web.social_follow_user(rp).getCode());
    }

    /**
     * Mirrors follow against the unfollow endpoint. In the fan test it runs after the screen is
     * already listed, so the list changes only after a refresh.
     */
    private void unfollow(String[] from, String[] to) {
        FollowAndFriendRP rp = new FollowAndFriendRP();
        rp.setUser_id(from[0]);
        rp.setUser_token(from[1]);
        rp.setTarget_userid(to[0]);
        assertEquals(200, web.social_unfollow_user(rp).getCode());
    }

    /** A finger drawn down the list from its top, as a person pulls to refresh. */
    private static void pullDown(View view) {
        // Every event shares the one down time t, which marks them as a single gesture. The four
        // moves are stamped t+20, t+40, t+60 and t+80 ms, and the up is stamped t+200.
        long t = SystemClock.uptimeMillis();
        // The finger stays at x=100 and goes from y=10 to y=900, an 890 px drag downward that
        // starts at the list's top.
        int[] ys = {10, 60, 200, 500, 900};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        // The up lands at the last y (900), so the gesture ends where the final move left it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    /**
     * The request names only the target, with no user id or token. It therefore acts for whoever
     * the app has saved as logged in, which is the user logIn left.
     */
    private void blacklist(String[] target) {
        SetUserReportRP rp = new SetUserReportRP();
        rp.setTarget_user_id(target[0]);
        rp.setCategory_id(SetUserReportRP.CATEGORY_ID_BLACKUSER);
        assertEquals(200, web.user_set_user_report(rp).getCode());
    }

    /**
     * The three relations differ: me follows star, fan follows me and me blacklists troll. So each
     * screen must show exactly its own nickname and not the other two.
     */
    @Test
    public void myFollowsFansAndBlacklistAreListed() {
        String[] me = logIn("我");
        String[] star = register("明星");
        String[] fan = register("粉丝");
        String[] troll = register("喷子");
        follow(me, star);
        follow(fan, me);
        blacklist(troll);

        AttentionActivity follows = open(AttentionActivity.class);
        untilShown(follows, star[2]);
        // fan follows me, but me does not follow fan, so fan belongs only on the fans screen.
        assertFalse(shows(follows.getWindow().getDecorView(), fan[2]));

        FansActivity fans = open(FansActivity.class);
        untilShown(fans, fan[2]);
        assertFalse(shows(fans.getWindow().getDecorView(), star[2]));

        BlacklistActivity blacklist = open(BlacklistActivity.class);
        untilShown(blacklist, troll[2]);
        assertFalse(shows(blacklist.getWindow().getDecorView(), star[2]));
    }

    @Test
    public void aRemovedUserLeavesTheBlacklist() {
        String[] me = logIn("我");
        String[] troll = register("喷子");
        String[] other = register("路人");
        blacklist(troll);
        blacklist(other);

        final BlacklistActivity blacklist = open(BlacklistActivity.class);
        untilShown(blacklist, troll[2]);
        row(listIn(blacklist, R.id.lv_blacklist), troll[2]).findViewById(R.id.btn_remove).performClick();
        until("removed", () -> !shows(blacklist.getWindow().getDecorView(), troll[2]));
        assertEquals("删除成功", lastToast());
        // Removing one row leaves the other blacklisted user on the screen.
        assertTrue(shows(blacklist.getWindow().getDecorView(), other[2]));

        // gone on the backend too: a new list no longer holds it
        BlacklistActivity again = open(BlacklistActivity.class);
        // A freshly opened activity loads its list again, so troll's absence here comes from the
        // backend and not from the old adapter.
        untilShown(again, other[2]);
        assertFalse(shows(again.getWindow().getDecorView(), troll[2]));
    }

    @Test
    public void aFanWhoLeftIsGoneAfterARefresh() {
        String[] me = logIn("我");
        String[] fan = register("粉丝");
        follow(fan, me);
        final FansActivity fans = open(FansActivity.class);
        untilShown(fans, fan[2]);
        // The screen already lists fan, so from here the backend and the screen disagree until a
        // refresh.
        unfollow(fan, me);
        // findViewById returns the pull-to-refresh wrapper and not its inner list, so the touches
        // go through its pull handling.
        final View list = fans.findViewById(R.id.fans_listView);
        pullDown(list);
        // The pull-to-refresh view scrolls itself to uncover its header while it refreshes. Its
        // scrollY back at 0 marks the refresh as done.
        until("refreshed", () -> list.getScrollY() == 0);
        assertFalse(shows(fans.getWindow().getDecorView(), fan[2]));
    }
}

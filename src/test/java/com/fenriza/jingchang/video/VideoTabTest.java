/*
 * Checks the Video tab's pages by publishing content straight through WebControl as new users,
 * then opening the main screen, or hosting fragments in a bare FragmentActivity, and polling until
 * the published items appear. publish() is package static and also serves SearchTest; each call
 * logs a new author in and clears the token afterwards, so the screens are viewed with no user
 * token saved. Helpers find rows by camera id (position, videos), gather the visible text of a
 * view tree (text), build column rows (columnRow), fake a downward drag (pullDown) and poll while
 * advancing main-looper time (waitShown). Names carry a System.nanoTime suffix so items from other
 * tests are never mistaken for these.
 */
package com.fenriza.jingchang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.login.LoginActivity;
import com.fenriza.jingchang.video.attention.AttentionFragment;
import com.fenriza.jingchang.video.category.CategoryActivity;
import com.fenriza.jingchang.video.enterprise.EnterpriseFragment;
import com.fenriza.jingchang.video.hot.HotFragment;
import com.fenriza.jingchang.video.live.LiveFragment;
import com.fenriza.jingchang.video.piazza.DubSourceActivity;
import com.fenriza.jingchang.video.piazza.PiazzaColumnMoreActivity;
import com.fenriza.jingchang.video.piazza.PiazzaFragment;
import com.fenriza.jingchang.video.piazza.springfestival.SpringFestivalActivity;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;
import com.fenriza.jingchang.video.record.RecordFragment;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class VideoTabTest extends AppTestSupport {

    /**
     * Job 2: the Video tab opens on Hot (ads, channels, the published videos, pull to refresh), Attention asks a
     * logged-out person to log in, Piazza shows the activity columns with their more and dub-source pages, and
     * a recorded video opens its watch screen.
     */
    @Test
    public void videoTabShowsPublishedVideos() throws Exception {
        VideoInfo city = null;
        // Four videos in channel "1" and special "101"; only the last, the newest, is kept.
        for (int i = 0; i < 4; i++) {
            city = publish("城市" + System.nanoTime(), "1", "101", false);
        }
        final VideoInfo newest = city;
        MainPagerActivity main = open(MainPagerActivity.class);
        View hot = child(main, HotFragment.class).getView();
        assertTrue(((CheckedTextView) main.findViewById(R.id.ctv_hot)).isChecked());
        final ListView list = (ListView) hot.findViewById(R.id.lv_list);
        // position() is -1 until the video's row exists, so this waits for it to appear beyond
        // adapter position 0.
        waitFor("the hot list", () -> position(list, newest) > 0);
        // Counts the ad pager's indicator dots and the channel entries the Hot header builds.
        assertEquals(3, ((LinearLayout) hot.findViewById(R.id.ll_points)).getChildCount());
        assertEquals(5, ((LinearLayout) hot.findViewById(R.id.ll_dubuser)).getChildCount());
        ViewPager ads = (ViewPager) hot.findViewById(R.id.viewPager);
        ads.setCurrentItem(1, false); // the first ad, which names the spring festival page
        // ViewPager.LayoutParams.position is not public, so reflection reads which page each child
        // shows; child order need not match page order, hence the loop looks for page 1.
        Field page = ViewPager.LayoutParams.class.getDeclaredField("position");
        page.setAccessible(true);
        for (int i = 0; i < ads.getChildCount(); i++) {
            if (page.getInt(ads.getChildAt(i).getLayoutParams()) == 1) {
                ads.getChildAt(i).performClick();
            }
        }
        assertEquals(SpringFestivalActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Published after Hot has loaded, so only a refresh can bring it into the list.
        final VideoInfo second = publish("热门" + System.nanoTime(), "2", "", false);
        pullDown(hot.findViewById(R.id.lv_video_attention));
        // Waits for the refresh to bring the new video in.
        waitFor("the refreshed list", () -> position(list, second) > 0);
        int row = position(list, second);
        list.setSelection(row);
        idle();
        // Child index is adapter row minus first visible position: row 7 with position 5 first on
        // screen is child 2.
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.layout_video_cover).performClick();
        Intent watch = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecordDetailsActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(second.getCamera_id(), ((VideoInfo) watch.getSerializableExtra("videoInfo")).getCamera_id());

        click(main, R.id.btn_attention);
        // With the token cleared by publish(), Attention shows its logged-out layout.
        assertEquals(View.VISIBLE, child(main, AttentionFragment.class).getView()
                .findViewById(R.id.layout_unlogin).getVisibility());

        click(main, R.id.btn_dub);
        final ListView columns = (ListView) child(main, PiazzaFragment.class).getView().findViewById(R.id.lv_list);
        waitShown("the piazza columns", () -> text(columns).contains(newest.getName()));
        // The first column is the row right after the headers; subtracting the first visible
        // position turns it into a child index.
        View column = columns.getChildAt(columns.getHeaderViewsCount() - columns.getFirstVisiblePosition());
        assertEquals("城市风光", ((TextView) column.findViewById(R.id.tv_column_name)).getText().toString());
        assertEquals(newest.getName(), ((TextView) column.findViewById(R.id.tv_left_video_name)).getText().toString());
        column.findViewById(R.id.tv_more).performClick();
        PiazzaColumnMoreActivity more = openNext(PiazzaColumnMoreActivity.class);
        assertEquals("城市风光", ((TextView) more.findViewById(R.id.tv_title_centre)).getText().toString());
        final ListView moreList = (ListView) more.findViewById(R.id.lv_list);
        waitShown("the column's videos", () -> text(moreList).contains(newest.getName()));
        // The dub-source link sits on the same column row as the more link.
        column.findViewById(R.id.tv_dub_source).performClick();
        DubSourceActivity sources = openNext(DubSourceActivity.class);
        assertEquals("素材库", ((TextView) sources.findViewById(R.id.tv_title_centre)).getText().toString());
        final ListView sourceList = (ListView) sources.findViewById(R.id.lv_list);
        waitShown("the column's dub sources", () -> text(sourceList).contains(newest.getName()));

        click(main, R.id.btn_attention);
        child(main, AttentionFragment.class).getView().findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Following the login link also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    /** A hot channel shows only its videos; scrolling to the end of a full page loads the next one. */
    @Test
    public void hotChannelFiltersAndScrollLoadsMore() throws Exception {
        // Ten channel-"4" videos, then one channel-"2" video, so the first page is full.
        for (int i = 0; i < 10; i++) {
            publish("更多" + System.nanoTime(), "4", "", false);
        }
        VideoInfo food = publish("美食" + System.nanoTime(), "2", "", false);
        MainPagerActivity main = open(MainPagerActivity.class);
        View hot = child(main, HotFragment.class).getView();
        final ListView list = (ListView) hot.findViewById(R.id.lv_list);
        waitFor("a full page", () -> videos(list).size() == 10);
        // Scrolls a third of the list's height per step until more than ten VideoInfo rows exist;
        // the cap of 100 steps ends the loop if no page ever loads.
        for (int step = 0; step < 100 && videos(list).size() == 10; step++) {
            list.scrollListBy(list.getHeight() / 3);
            idle();
        }
        assertTrue(videos(list).size() > 10);

        final LinearLayout channels = (LinearLayout) hot.findViewById(R.id.ll_dubuser);
        // The third channel entry is the one asserted below to hold channel "2" videos.
        channels.getChildAt(2).findViewById(R.id.circle_imageview).performClick();
        waitFor("the food channel", () -> position(list, food) > 0);
        for (VideoInfo video : videos(list)) {
            // Every VideoInfo row left must carry the picked channel.
            assertEquals("2", video.getChannel_id());
        }
    }

    /**
     * The Live, Record and Enterprise pages (no screen hosts them, so a plain one does here): Live lists the lives on
     * air and asks a logged-out person to log in before watching; Record lists the videos and, after a channel is
     * picked in CategoryActivity, only that channel's.
     */
    @Test
    public void liveRecordAndCategoryPages() throws Exception {
        // A live is published with status "2" and no play URL; the record goes to channel "3".
        VideoInfo live = publish("直播" + System.nanoTime(), "1", "", true);
        VideoInfo record = publish("录像" + System.nanoTime(), "3", "", false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveFragment liveFragment = new LiveFragment();
        RecordFragment recordFragment = new RecordFragment();
        EnterpriseFragment enterprise = new EnterpriseFragment();
        // commitNow attaches all three fragments at once, so their views exist before the
        // assertions below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, enterprise)
                .add(android.R.id.content, recordFragment).add(android.R.id.content, liveFragment).commitNow();
        assertEquals(16, ((ViewGroup) enterprise.getView().findViewById(R.id.linear_type_group)).getChildCount());
        final ListView lives = (ListView) liveFragment.getView().findViewById(R.id.lv_list);
        waitFor("the live", () -> position(lives, live) > 0);
        assertEquals(-1, position(lives, record));
        int row = position(lives, live);
        // Tapping a live with no user logged in shows a dialog with a confirm button and starts no
        // activity.
        lives.performItemClick(lives.getAdapter().getView(row, null, lives), row, row);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_true));
        assertNull(shadowOf(app()).getNextStartedActivity());

        final ListView records = (ListView) recordFragment.getView().findViewById(R.id.lv_list);
        waitShown("the recorded video", () -> text(records).contains(record.getName()));
        CategoryActivity category = open(CategoryActivity.class);
        final GridView grid = (GridView) category.findViewById(R.id.category_type_image);
        // waitShown keeps advancing time until the grid has laid out its four channel cells.
        waitShown("the channels", () -> grid.getChildCount() == 4);
        View channel = grid.getChildAt(0).findViewById(R.id.item_iv_category_image);
        // Sent as a down and up pair at (1,1) rather than performClick, so the cell sees a real
        // touch tap.
        channel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        channel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(category.isFinishing());
        // The first channel is "1": the live (channel "1") stays and the record (channel "3")
        // goes.
        waitShown("the first channel's videos", () -> text(records).contains(live.getName())
                && !text(records).contains(record.getName()));
    }

    /**
     * Each Piazza column shows its own activity's videos, however many the activities before it have; the dub users
     * are those who published a dubbed video.
     */
    @Test
    public void piazzaColumnsShowTheirOwnVideos() throws Exception {
        // One video in special "102" ahead of four in special "103", so the "103" column comes
        // after another activity's column.
        publish("方言" + System.nanoTime(), "1", "102", false);
        VideoInfo food = null;
        for (int i = 0; i < 4; i++) {
            food = publish("冬日" + System.nanoTime(), "2", "103", false);
        }
        String dub = "配音" + System.nanoTime();
        // This dub names the last food video as its source; its author's nickname becomes the
        // prefix plus the dub's name.
        publish(dub, "2", "", food.getCamera_id(), false);
        MainPagerActivity main = open(MainPagerActivity.class);
        click(main, R.id.btn_dub);
        final View piazza = child(main, PiazzaFragment.class).getView();
        final ViewGroup users = (ViewGroup) piazza.findViewById(R.id.ll_dubuser);
        // The newest dub user is the last child, so its label is compared with the nickname
        // publish() gave.
        waitFor("the dub user", () -> users.getChildCount() > 0 && ("作者" + dub).equals(((TextView) users
                .getChildAt(users.getChildCount() - 1).findViewById(R.id.tv_dub_username)).getText().toString()));
        final ListView columns = (ListView) piazza.findViewById(R.id.lv_list);
        waitFor("the food column", () -> columnRow(columns, "冬日美食") != null);
        // Scrolls back to the top so the header holding the dub users is on screen.
        columns.setSelection(0);
        idle();
        assertTrue(users.isShown());
        View row = columnRow(columns, "冬日美食");
        assertEquals(food.getName(), ((TextView) row.findViewById(R.id.tv_left_video_name)).getText().toString());
    }

    /** The Piazza row that heads the named column, or null. */
    private static View columnRow(ListView columns, String name) {
        // Starts after the header views and builds each row without a convert view; a row only
        // counts when its relay_column is visible and its column name matches.
        for (int i = columns.getHeaderViewsCount(); i < columns.getAdapter().getCount(); i++) {
            View row = columns.getAdapter().getView(i, null, columns);
            if (row.findViewById(R.id.relay_column).getVisibility() == View.VISIBLE
                    && name.equals(((TextView) row.findViewById(R.id.tv_column_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** A finger drags the list down from its top and lets go. */
    private void pullDown(View refreshable) {
        // A down at y 10, moves to 40, 60 and 500 at 20 ms steps, all at x 100, then the up at
        // 500: a 490 pixel drag.
        int[] ys = {10, 40, 60, 500};
        for (int i = 0; i < ys.length; i++) {
            refreshable.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        refreshable.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 500, 0));
        idle();
    }

    /** The adapter position of the video in a list of VideoInfo rows, or -1. */
    private static int position(ListView list, VideoInfo video) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not VideoInfo, such as header entries, are skipped; matching is by
            // camera id, not by object.
            if (item instanceof VideoInfo && video.getCamera_id().equals(((VideoInfo) item).getCamera_id())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits as a person does: time goes on, so the screen lays out what it was given. */
    private void waitShown(String what, final Callable<Boolean> condition) {
        waitFor(what, () -> {
            // Each poll advances the main looper 50 ms first, so posted layout and delayed work
            // run before the check.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The VideoInfo rows of a list. */
    private static List<VideoInfo> videos(ListView list) {
        List<VideoInfo> out = new ArrayList<VideoInfo>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof VideoInfo) {
                out.add((VideoInfo) list.getAdapter().getItem(i));
            }
        }
        return out;
    }

    /** The texts the list's rows show. */
    private static String text(ViewGroup group) {
        StringBuilder out = new StringBuilder();
        // Walks the tree depth first; only shown TextViews are kept, each followed by '|', so rows
        // showing A and B give "A|B|".
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TextView && view.isShown()) {
                out.append(((TextView) view).getText()).append('|');
            } else if (view instanceof ViewGroup) {
                out.append(text((ViewGroup) view));
            }
        }
        return out.toString();
    }

    /**
     * Publishes a recorded video (or a live, now on air) as the app does, through camera_set_live_info, for a
     * new user who then logs out again.
     */
    static VideoInfo publish(String name, String channel, String special, boolean live) throws Exception {
        // A plain video or live dubs nothing, so the source is empty.
        return publish(name, channel, special, "", live);
    }

    /** Publishes as above; a dubbed video names the video it dubs (source). */
    static VideoInfo publish(String name, String channel, String special, String source, boolean live)
            throws Exception {
        WebControl web = WebControl.getInstance();
        User author = new User();
        // Open type "1" with a nanoTime open id gives each call a new third-party user.
        author.setOpen_type("1");
        author.setOpen_id("t1-" + System.nanoTime());
        author.setNickname("作者" + name);
        JSONObject me = new JSONObject(web.loginToGetUserInfoBy3rdOpenId(author).getTag());
        // The token is saved for the publish call only and cleared again right after it.
        ShareUtil.getInstance().save("user_token", me.getString("user_token"));
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP(me.getString("user_id"));
        rp.setName(name);
        rp.setChannel_id(channel);
        rp.setSpecial_id(special);
        rp.setSource_id(source);
        if (live) {
            rp.setStatus("2");
        } else {
            // A recorded video gets a play URL under the server's /files path: name v gives
            // server/files/v.mp4.
            rp.setPlay_url(System.getProperty("jingchang.server") + "/files/" + name + ".mp4");
        }
        RespondInitial published = web.camera_set_live_info(rp);
        ShareUtil.getInstance().save("user_token", null);
        // Code 200 marks a successful publish; the tag holds the published video as JSON.
        assertEquals(200, published.getCode());
        return new Gson().fromJson(published.getTag(), VideoInfo.class);
    }
}

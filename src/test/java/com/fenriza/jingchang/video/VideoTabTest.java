package com.fenriza.jingchang.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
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
import com.fenriza.jingchang.video.attention.AttentionFragment;
import com.fenriza.jingchang.video.hot.HotFragment;
import com.fenriza.jingchang.video.piazza.PiazzaFragment;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;
import com.fenriza.jingchang.video.piazza.DubSourceActivity;
import com.fenriza.jingchang.video.piazza.PiazzaColumnMoreActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class VideoTabTest extends AppTestSupport {

    /**
     * Job 2: the Video tab opens on Hot (ads, channels, the published videos, pull to refresh), Attention asks a
     * logged-out person to log in, Piazza shows the activity columns with their more and dub-source pages, and
     * a recorded video opens its watch screen.
     */
    @Test
    public void videoTabShowsPublishedVideos() throws Exception {
        VideoInfo first = publish("城市" + System.nanoTime(), "1", "101", false);
        MainPagerActivity main = open(MainPagerActivity.class);
        View hot = child(main, HotFragment.class).getView();
        assertTrue(((CheckedTextView) main.findViewById(R.id.ctv_hot)).isChecked());
        final ListView list = (ListView) hot.findViewById(R.id.lv_list);
        waitFor("the hot list", () -> position(list, first) > 0);
        assertEquals(3, ((LinearLayout) hot.findViewById(R.id.ll_points)).getChildCount());
        assertEquals(5, ((LinearLayout) hot.findViewById(R.id.ll_dubuser)).getChildCount());

        final VideoInfo second = publish("城市" + System.nanoTime(), "2", "101", false);
        ((PullToRefreshBase<?>) hot.findViewById(R.id.lv_video_attention)).setRefreshing();
        waitFor("the refreshed list", () -> position(list, second) > 0);
        int row = position(list, second);
        list.setSelection(row);
        idle();
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.layout_video_cover).performClick();
        Intent watch = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecordDetailsActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(second.getCamera_id(), ((VideoInfo) watch.getSerializableExtra("videoInfo")).getCamera_id());

        click(main, R.id.btn_attention);
        assertEquals(View.VISIBLE, child(main, AttentionFragment.class).getView()
                .findViewById(R.id.layout_unlogin).getVisibility());

        click(main, R.id.btn_dub);
        final ListView columns = (ListView) child(main, PiazzaFragment.class).getView().findViewById(R.id.lv_list);
        waitFor("the piazza columns", () -> text(columns).contains(first.getName()));
        View column = columns.getChildAt(columns.getHeaderViewsCount() - columns.getFirstVisiblePosition());
        assertEquals("城市风光", ((TextView) column.findViewById(R.id.tv_column_name)).getText().toString());
        column.findViewById(R.id.tv_more).performClick();
        PiazzaColumnMoreActivity more = openNext(PiazzaColumnMoreActivity.class);
        assertEquals("城市风光", ((TextView) more.findViewById(R.id.tv_title_centre)).getText().toString());
        final ListView moreList = (ListView) more.findViewById(R.id.lv_list);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor("the column's videos", () -> text(moreList).contains(first.getName()));
        column.findViewById(R.id.tv_dub_source).performClick();
        assertEquals("素材库", ((TextView) openNext(DubSourceActivity.class).findViewById(R.id.tv_title_centre))
                .getText().toString());
    }

    /** The adapter position of the video in a list of VideoInfo rows, or -1. */
    private static int position(ListView list, VideoInfo video) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof VideoInfo && video.getCamera_id().equals(((VideoInfo) item).getCamera_id())) {
                return i;
            }
        }
        return -1;
    }

    /** The texts the list's rows show. */
    private static String text(ViewGroup group) {
        StringBuilder out = new StringBuilder();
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

    private static Fragment child(FragmentActivity activity, Class<?> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(c)) {
                        return c;
                    }
                }
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Publishes a recorded video (or a live, now on air) as the app does, through camera_set_live_info, for a
     * new user who then logs out again.
     */
    static VideoInfo publish(String name, String channel, String special, boolean live) throws Exception {
        WebControl web = WebControl.getInstance();
        User author = new User();
        author.setOpen_type("1");
        author.setOpen_id("t1-" + System.nanoTime());
        author.setNickname("作者" + name);
        JSONObject me = new JSONObject(web.loginToGetUserInfoBy3rdOpenId(author).getTag());
        ShareUtil.getInstance().save("user_token", me.getString("user_token"));
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP(me.getString("user_id"));
        rp.setName(name);
        rp.setChannel_id(channel);
        rp.setSpecial_id(special);
        if (live) {
            rp.setStatus("2");
        } else {
            rp.setPlay_url(System.getProperty("jingchang.server") + "/files/" + name + ".mp4");
        }
        RespondInitial published = web.camera_set_live_info(rp);
        ShareUtil.getInstance().save("user_token", null);
        assertEquals(200, published.getCode());
        return new Gson().fromJson(published.getTag(), VideoInfo.class);
    }
}

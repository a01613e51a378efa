package com.fenriza.jingchang.discover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.entity.FriendsArticle;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.entity.req_params.FollowAndFriendRP;
import com.fenriza.jingchang.common.entity.req_params.PublishArticleRP;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.discover.active.ActiveDetailsActivity;
import com.fenriza.jingchang.discover.nbperson.NBPersonActivity;
import com.fenriza.jingchang.discover.nbstore.NBStoreActivity;
import com.fenriza.jingchang.discover.revelation.RevelationActivity;
import com.fenriza.jingchang.discover.revelation.TranscribeActivity;
import com.fenriza.jingchang.discover.revelation.dynamic.MyDynamicActivity;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.video.play.VideoPlayActivity;
import com.fenriza.jingchang.video.play.VideoPushActivity;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** The Discover tab's jobs: activities (4), nearby lives (5), tip-offs (6). */
public class DiscoverTest extends AppTestSupport {

    private static final Random RANDOM = new Random();

    @After
    public void restoreLocation() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    /**
     * Job 4: Discover → an activity → its details with the videos that joined it (a row opens it)
     * → join opens the live screen for the activity.
     */
    @Test
    public void activityShowsItsVideosAndJoinStartsALiveForIt() {
        String me = logIn();
        String video = "城市夜景" + me;
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP(ShareUtil.getInstance().get("user_id"));
        rp.setSpecial_id("101");
        rp.setName(video);
        rp.setPlay_url("http://127.0.0.1/v/" + me + ".mp4");
        assertEquals(200, WebControl.getInstance().camera_set_live_info(rp).getCode());

        ActiveDetailsActivity details = openActivity("城市风光");
        assertEquals("最佳作品获得纪念奖品", text(details, R.id.tv_active_prize));
        final ListView videos = list(details, R.id.active_psv_personage);
        waitFor("the activity's videos", () -> position(videos, video) >= 2);

        videos.performItemClick(null, position(videos, video), 0);
        waitFor("the watch screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent watch = shadowOf(app()).getNextStartedActivity();
        assertEquals(RecordDetailsActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(video, ((VideoInfo) watch.getSerializableExtra("videoInfo")).getName());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        click(details, R.id.active_iv_join);
        Intent live = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoPushActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("special_id"));
    }

    /** Joining needs a login, and an activity that is over takes no one. */
    @Test
    public void joinRefusedLoggedOutAndWhenTheActivityIsOver() {
        DemoHXSDKHelper.getInstance().logout(true, null);
        ActiveDetailsActivity open = openActivity("城市风光");
        click(open, R.id.active_iv_join);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("您还未登录！", text(ShadowDialog.getLatestDialog(), R.id.tv_content));

        logIn();
        ActiveDetailsActivity over = openActivity("冬日美食");
        click(over, R.id.active_iv_join);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Job 5: Discover → 周边 lists the lives around the phone, nearest first; a row opens the watch
     * screen. NBPersonActivity and NBStoreActivity list their rows and close.
     */
    @Test
    public void nearbyListsLivesNearestFirst() {
        String me = logIn();
        double lat = -10 - RANDOM.nextInt(30);
        double lng = 20 + RANDOM.nextInt(30);
        System.setProperty("location.latitude", String.valueOf(lat));
        System.setProperty("location.longitude", String.valueOf(lng));
        goLive("远处" + me, lat + 0.5, lng, null);
        goLive("近处" + me, lat, lng, new Locationbin("湖南省", "长沙市", "岳麓区", "麓山路", "1号"));

        MainPagerActivity main = open(MainPagerActivity.class);
        click(main, R.id.layout_discover);
        click(main, R.id.btn_ambitus);
        final ListView lives = list(main, R.id.lv_nblive);
        waitFor("the nearby lives", () -> position(lives, "远处" + me) > 0);
        assertEquals(1, position(lives, "近处" + me));
        assertEquals(2, position(lives, "远处" + me));
        View near = lives.getAdapter().getView(1, null, lives);
        assertEquals("0.00", text(near, R.id.tv_location));
        assertEquals("湖南省长沙市岳麓区麓山路1号", text(near, R.id.tv_location_name));

        lives.performItemClick(null, 1, 0);
        waitFor("the watch screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent watch = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("近处" + me, ((VideoInfo) watch.getSerializableExtra("videoInfo")).getName());

        for (Class<? extends Activity> cls : Arrays.asList(NBPersonActivity.class,
                NBStoreActivity.class)) {
            Activity screen = open(cls);
            int id = cls == NBPersonActivity.class ? R.id.lv_nbperson : R.id.lv_nbstore;
            assertEquals(15, list(screen, id).getAdapter().getCount() - 1);
            click(screen, R.id.iv_return);
            assertTrue(screen.isFinishing());
        }
    }

    /** Job 6: the tip-offs page shows me and the articles; a praise counts; my page lists mine. */
    @Test
    public void revelationShowsArticlesAndCountsAPraise() {
        String me = logIn();
        String tip = "路口积水" + me;
        publish(tip);

        RevelationActivity page = open(RevelationActivity.class);
        final ListView articles = list(page, R.id.lv_revelation);
        waitFor("the articles", () -> position(articles, tip) > 0);
        assertEquals(me, text(page, R.id.tv_user_name));
        View row = articles.getAdapter().getView(position(articles, tip), null, articles);
        row.findViewById(R.id.iv_praise).performClick();
        waitFor("the praise", () -> ((FriendsArticle) articles.getAdapter()
                .getItem(position(articles, tip))).getIs_praise() == 1);
        assertEquals("1", text(articles.getAdapter().getView(position(articles, tip), null, articles)
                .findViewById(R.id.tv_praise)));

        RevelationActivity again = open(RevelationActivity.class);
        final ListView reloaded = list(again, R.id.lv_revelation);
        waitFor("the articles", () -> position(reloaded, tip) > 0);
        Object praised = reloaded.getAdapter().getItem(position(reloaded, tip));
        assertEquals(1, ((FriendsArticle) praised).getPraise_count());

        click(again, R.id.layout_user_icon);
        MyDynamicActivity mine = openNext(MyDynamicActivity.class);
        final ListView own = list(mine, R.id.lv_dynamic);
        waitFor("my articles", () -> position(own, tip) > 0);
    }

    /** Logged out, the tip-offs page and my own page ask for a login instead of listing. */
    @Test
    public void revelationLoggedOutAsksForALogin() {
        DemoHXSDKHelper.getInstance().logout(true, null);
        RevelationActivity page = open(RevelationActivity.class);
        waitFor("the refused list", () -> "请先登录".equals(lastToast()));
        assertEquals("", text(page, R.id.tv_user_name));
        click(page, R.id.layout_user_icon);
        openNext(MyDynamicActivity.class);
        assertEquals("请登录后查看我的动态", lastToast());
    }

    /**
     * Job 6, recording a tip: finishing needs 2 s recorded; closing asks first and stops the clock;
     * the publish form shows the clip's length; 爆料 uploads the clip and publishes it, and my page
     * lists it with a play URL that serves the clip.
     */
    @Test
    public void recordingATipNeedsTwoSecondsAndPublishesIt() throws Exception {
        String me = logIn();
        RevelationActivity page = open(RevelationActivity.class);
        click(page, R.id.iv_title_add);
        click(page, R.id.btn_shoot);
        TranscribeActivity shoot = openNext(TranscribeActivity.class);
        click(shoot, R.id.iv_shoot);
        // The native recorder stand-in writes nothing into the file startShoot made.
        File[] made = FileUtil.getOrCreateAppDir("/jingchang/video/").listFiles();
        assertEquals(1, made.length);
        byte[] clip = ("clip " + me).getBytes("UTF-8");
        Files.write(made[0].toPath(), clip);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(shoot.findViewById(R.id.iv_shootc_finish).isEnabled());

        click(shoot, R.id.iv_shootc_close);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否退出录制？", text(ask, R.id.tv_content));
        String paused = text(shoot, R.id.tv_time);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(paused, text(shoot, R.id.tv_time));
        ask.findViewById(R.id.btn_false).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(shoot.findViewById(R.id.iv_shootc_finish).isEnabled());

        click(shoot, R.id.iv_shootc_finish);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        click(shoot, R.id.tv_next);
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("00:03", text(form, R.id.tv_play_time));

        String tip = "桥下积水" + me;
        ((TextView) form.findViewById(R.id.et_video_explain)).setText(tip);
        form.findViewById(R.id.btn_revelation).performClick();
        waitFor("the tip published", () -> "视频保存成功".equals(lastToast()));
        MyDynamicActivity mine = open(MyDynamicActivity.class);
        waitFor("my tip", () -> position(list(mine, R.id.lv_dynamic), tip) > 0);
        HttpURLConnection get = (HttpURLConnection) new URL(playUrl(tip)).openConnection();
        assertArrayEquals(clip, readAll(get.getInputStream()));
    }

    /** Tip-offs include those of people I follow; my page lists only mine, or says it has none. */
    @Test
    public void myDynamicShowsOnlyMyOwnArticles() {
        logIn();
        String other = ShareUtil.getInstance().get("user_id");
        String theirs = "别人的爆料" + other;
        publish(theirs);
        logIn();
        FollowAndFriendRP follow = new FollowAndFriendRP();
        follow.setUser_id(ShareUtil.getInstance().get("user_id"));
        follow.setUser_token(ShareUtil.getInstance().get("user_token"));
        follow.setTarget_userid(other);
        assertEquals(200, WebControl.getInstance().social_follow_user(follow).getCode());

        RevelationActivity page = open(RevelationActivity.class);
        final ListView articles = list(page, R.id.lv_revelation);
        waitFor("the followed user's article", () -> position(articles, theirs) > 0);

        MyDynamicActivity mine = open(MyDynamicActivity.class);
        waitFor("the empty notice", () -> "还没有发布过动态".equals(lastToast()));
        assertEquals(-1, position(list(mine, R.id.lv_dynamic), theirs));
    }

    // ------------------------------------------------------------------ helpers

    /** Registers and logs in a new user (AppTestSupport.registerAndLogin); returns the nickname. */
    private String logIn() {
        String nickname = "用户" + RANDOM.nextInt(100000000);
        registerAndLogin(nickname);
        return nickname;
    }

    /** Opens the Discover tab and the activity of that name from its list. */
    private ActiveDetailsActivity openActivity(String name) {
        MainPagerActivity main = open(MainPagerActivity.class);
        click(main, R.id.layout_discover);
        final ListView activities = list(main, R.id.lv_active);
        waitFor("the activities", () -> position(activities, name) >= 2);
        activities.performItemClick(null, position(activities, name), 0);
        ActiveDetailsActivity details = openNext(ActiveDetailsActivity.class);
        assertEquals(name, text(details, R.id.active_tv_avtivetitle));
        return details;
    }

    private void goLive(String name, double lat, double lng, Locationbin address) {
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP(ShareUtil.getInstance().get("user_id"));
        rp.setName(name);
        rp.setAddress_json(address);
        rp.setLatitude(String.valueOf(lat));
        rp.setLongitude(String.valueOf(lng));
        rp.setStatus("2");
        assertEquals(200, WebControl.getInstance().camera_set_live_info(rp).getCode());
    }

    private void publish(String content) {
        ShareUtil s = ShareUtil.getInstance();
        PublishArticleRP rp = new PublishArticleRP(s.get("user_id"), content, null, null,
                s.get("user_token"));
        assertEquals(200, WebControl.getInstance().social_publish_article(rp).getCode());
    }

    /** The play_url social_my_article gives for my article with that content. */
    private static String playUrl(String content) throws Exception {
        User user = new User();
        user.setUser_id(ShareUtil.getInstance().get("user_id"));
        user.setUser_token_src(ShareUtil.getInstance().get("user_token"));
        user.setPi("1");
        user.setPs("20");
        JSONArray source = new JSONObject(WebControl.getInstance().social_my_article(user).getTag())
                .getJSONArray("source");
        for (int i = 0; i < source.length(); i++) {
            if (content.equals(source.getJSONObject(i).getString("content"))) {
                return source.getJSONObject(i).getString("play_url");
            }
        }
        throw new AssertionError("no article " + content);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list position of the row showing that name (activity, video or article), or -1. */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String shown = item instanceof ActiveBin ? ((ActiveBin) item).getName()
                    : item instanceof VideoInfo ? ((VideoInfo) item).getName()
                    : item instanceof FriendsArticle ? ((FriendsArticle) item).getContent() : null;
            if (name.equals(shown)) {
                return i;
            }
        }
        return -1;
    }
}

package com.fenriza.jingchang.video.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.Locationbin;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.req_params.CameraPublishPictureRP;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.entity.req_params.GetLiveInfoRP;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.widget.BaseVideoPlayerRelativeLayout;
import com.fenriza.jingchang.main.MainPagerActivity;
import com.fenriza.jingchang.me.info.PersonageInfoActivity;
import com.fenriza.jingchang.video.MyPlayerTestActivity;
import com.fenriza.jingchang.video.hot.HotFragment;
import com.fenriza.jingchang.video.picture.PhotoDetailsActivity;
import com.fenriza.jingchang.video.record.RecordDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Watching (#10): lives, recorded videos and pictures published by one user and watched by another
 * from the publisher's card.
 */
public class WatchTest extends AppTestSupport {

    private final ShareUtil prefs = ShareUtil.getInstance();

    /** Job 18. */
    @Test
    public void watchALive() throws Exception {
        String hostId = publisher("主播");
        String cameraId = publishLive(hostId, "湖边直播", newGroup(), null);
        set("users", hostId, "explain", "湖边常客");
        registerAndLogin("观众");
        String me = prefs.get("user_id");
        set("users", me, "money1", "100.00");

        ActivityController<VideoPlayActivity> c = watch(hostId, VideoPlayActivity.class);
        VideoPlayActivity play = c.get();
        assertEquals("湖边直播", textOf(play, R.id.tv_nickname));
        assertEquals("湖边常客", textOf(play, R.id.tv_sign));
        // the player starts on the native media stand-in once its surface is there
        BaseVideoPlayerRelativeLayout player = (BaseVideoPlayerRelativeLayout) play.findViewById(R.id.layout_player);
        surfaceCreated(player);
        assertTrue(player.isPlaying());
        waitTicking("the audience count", () -> "1人气".equals(textOf(play, R.id.tv_video_show_num)));

        // a comment goes to the live's chat group and shows in the list; an empty one is refused
        click(play, R.id.camera_show_send);
        click(play, R.id.btn_send_msg);
        assertEquals("评论内容不能为空...", lastToast());
        type(play, R.id.et_comment, "好看");
        click(play, R.id.btn_send_msg);
        waitTicking("the comment", () -> listText(play, R.id.lv_comment).contains("好看"));

        // following the host from the user panel: one follow, told in the chat once
        click(play, R.id.layout_user);
        click(play, R.id.btn_add_attention);
        waitTicking("the fans count", () -> "1".equals(textOf(play, R.id.tv_fans_num)));
        assertTrue(hasRel("follow", me, hostId));
        String chat = listText(play, R.id.lv_comment);
        assertEquals(chat, chat.indexOf("关注了主播"), chat.lastIndexOf("关注了主播"));

        // a praise tap; gifts (the first, 1 yuan): 1314 exceed the balance, 10 are paid and told in the chat
        click(play, R.id.tv_praise_icon);
        waitTicking("the balance", () -> "余额：100.00".equals(textOf(play, R.id.videoplay_tv_show_money)));
        click(play, R.id.btn_send_red_pakage);
        pickGifts(play, 1);
        click(play, R.id.videoplay_btn_up_send);
        assertEquals("余额不足,请充值", lastToast());
        pickGifts(play, 6);
        click(play, R.id.videoplay_btn_up_send);
        waitTicking("the gift in the chat", () -> listText(play, R.id.lv_comment).contains("送出了10朵鲜花"));
        assertEquals("10.00", stored("users", "user_id", hostId).get("money2"));
        // the praise is sent when the screen leaves the front (a gift adds two a piece)
        c.pause();
        waitTicking("the praise stored", () -> "21".equals(stored("cameras", "camera_id", cameraId).get("heart_count")));
        c.resume();
        waitTicking("the new balance", () -> "余额：90.00".equals(textOf(play, R.id.videoplay_tv_show_money)));

        // share: the link is copied; report: the reason reaches the backend
        click(play, R.id.btn_share_audience);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_copy_url).performClick();
        assertEquals("rtmp://127.0.0.1/live/" + cameraId,
                ((ClipboardManager) play.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(play, R.id.iv_report);
        Dialog report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.et_content)).setText("内容不实");
        report.findViewById(R.id.btn_true).performClick();
        waitTicking("the report", () -> "举报信息提交成功".equals(lastToast()));
        assertEquals("内容不实", stored("reports", "camera_id", cameraId).get("content"));
    }

    /** A live with a password opens the password screen; a wrong one is refused, the right one plays. */
    @Test
    public void aLiveWithAPasswordAsksForIt() throws Exception {
        String hostId = publisher("加密主播");
        publishRecord(hostId, "公开录像");
        publishLive(hostId, "私密直播", newGroup(), "0427");
        registerAndLogin("访客");

        ActivityController<CheckPasswordActivity> c = watch(hostId, CheckPasswordActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView password = (TextView) dialog.findViewById(R.id.et_password);
        password.setText("1234");
        waitTicking("the refusal", () -> "密码错，请重新输入...".equals(
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString()));
        assertEquals("", password.getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());

        password.setText("0427");
        waitTicking("the live", () -> shadowOf(app()).peekNextStartedActivity() != null);
        VideoPlayActivity play = openNext(VideoPlayActivity.class);
        assertEquals("私密直播", textOf(play, R.id.tv_nickname));
        assertTrue(c.get().isFinishing());
        assertFalse(dialog.isShowing());
        // the Hot list opens its items without asking: it shows the host's open video, not the live with a password
        AdapterView<?> hot = (AdapterView<?>) child(open(MainPagerActivity.class), HotFragment.class).getView()
                .findViewById(R.id.lv_list);
        waitTicking("the hot list", () -> text(hot).contains("公开录像"));
        assertFalse(text(hot).contains("私密直播"));
    }

    /** A live whose chat group is gone has ended: the screen says so and closes. */
    @Test
    public void anEndedLiveSaysSoAndCloses() throws Exception {
        String hostId = publisher("散场主播");
        String group = newGroup();
        publishLive(hostId, "散场直播", group, null);
        EMGroupManager.getInstance().exitAndDeleteGroup(group);
        registerAndLogin("迟到观众");

        VideoPlayActivity play = watch(hostId, VideoPlayActivity.class).get();
        waitTicking("the end dialog", () -> ShadowDialog.getLatestDialog() != null
                && "直播已结束".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        idle();
        assertTrue(play.isFinishing());
    }

    /** A live the server marks landscape (display_type 2) plays full screen in the landscape layout. */
    @Test
    public void aLandscapeLiveUsesTheLandscapeLayout() throws Exception {
        String hostId = publisher("横屏主播");
        String cameraId = publishLive(hostId, "横屏直播", newGroup(), null);
        set("cameras", cameraId, "display_type", "2");
        registerAndLogin("横屏观众");

        VideoPlayActivity play = watch(hostId, VideoPlayActivity.class).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        assertEquals("横屏直播", textOf(play, R.id.tv_nickname));
        click(play, R.id.btn_send_red_pakage);
        waitTicking("the gift pages", () -> ((ViewPager) play.findViewById(R.id.videoplay_red_vPager)).getAdapter() != null);
        assertEquals(2, ((ViewPager) play.findViewById(R.id.videoplay_red_vPager)).getAdapter().getCount());
    }

    /** Job 19. */
    @Test
    public void readARecordedVideo() throws Exception {
        String hostId = publisher("录像作者");
        String cameraId = publishRecord(hostId, "西湖录像");
        registerAndLogin("录像观众");
        String me = prefs.get("user_id");

        RecordDetailsActivity details = watch(hostId, RecordDetailsActivity.class).get();
        assertEquals("西湖录像", textOf(details, R.id.tv_video_name));
        waitTicking("the author's card", () -> textOf(details, R.id.tv_username).startsWith("录像作者"));
        BaseVideoPlayerRelativeLayout player = (BaseVideoPlayerRelativeLayout) details.findViewById(R.id.layout_base_player);
        surfaceCreated(player);
        assertTrue(player.isPlaying());

        type(details, R.id.et_comment, "拍得真好");
        click(details, R.id.btn_send_comment);
        waitTicking("the comment", () -> text(listIn(details)).contains("拍得真好"));
        assertEquals("评论成功", lastToast());
        assertEquals("1", textOf(details, R.id.tv_video_comment));

        click(details, R.id.btn_video_praise);
        waitTicking("the praise", () -> "1".equals(textOf(details, R.id.praise_count)));
        press(details, R.id.tgb_collection);
        waitTicking("the favorite", () -> hasRel("favorite", me, cameraId));
        click(details, R.id.btn_add_attention);
        waitTicking("the follow", () -> hasRel("follow", me, hostId));
        assertEquals(View.GONE, details.findViewById(R.id.btn_add_attention).getVisibility());

        // a second tap takes the praise and the favorite back
        click(details, R.id.btn_video_praise);
        waitTicking("the praise taken back", () -> "0".equals(textOf(details, R.id.praise_count)));
        press(details, R.id.tgb_collection);
        waitTicking("the favorite taken back", () -> !hasRel("favorite", me, cameraId));
        assertFalse(hasRel("praise", me, cameraId));
    }

    /** Job 20. */
    @Test
    public void lookAtAPicture() throws Exception {
        String hostId = publisher("摄影师");
        String cameraId = publishPicture(hostId, "雪景");
        registerAndLogin("看图的人");
        String me = prefs.get("user_id");

        PhotoDetailsActivity photo = watch(hostId, PhotoDetailsActivity.class).get();
        assertEquals("雪景", textOf(photo, R.id.tv_video_name));
        assertEquals("杭州市西湖区", textOf(photo, R.id.tv_address));

        type(photo, R.id.et_comment, "好美");
        click(photo, R.id.btn_send_comment);
        waitTicking("the comment", () -> text(listIn(photo)).contains("好美"));
        type(photo, R.id.et_comment, "真白");
        click(photo, R.id.btn_send_comment);
        waitTicking("the second comment", () -> text(listIn(photo)).contains("真白"));
        assertEquals("2", textOf(photo, R.id.tv_video_comment));
        click(photo, R.id.btn_video_praise);
        waitTicking("the praise", () -> "1".equals(textOf(photo, R.id.praise_count)));
        assertTrue(hasRel("praise", me, cameraId));
        press(photo, R.id.tgb_collection);
        waitTicking("the favorite", () -> hasRel("favorite", me, cameraId));
    }

    /** Job 21: the player test screen plays the video it is given. */
    @Test
    public void thePlayerTestScreenPlaysAVideo() throws Exception {
        String hostId = publisher("测试作者");
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP(hostId);
        rp.setPlay_url(PLAY_URL);
        rp.setExplain("湖边的清晨");
        String cameraId = publish(rp, "测试录像");
        RespondInitial detail = WebControl.getInstance().camera_get_camera_detail(new GetLiveInfoRP(cameraId, hostId, null, null));
        Intent intent = new Intent(app(), MyPlayerTestActivity.class)
                .putExtra("videoInfo", new Gson().fromJson(detail.getTag(), VideoInfo.class));

        MyPlayerTestActivity test = open(MyPlayerTestActivity.class, intent);
        ShadowVideoView shadow = shadowOf(find(test.findViewById(R.id.videoplayer), VideoView.class));
        assertEquals(PLAY_URL, shadow.getVideoURIString());
        assertEquals("测试录像", textOf(test, R.id.tv_video_name_up));
        assertEquals("湖边的清晨", textOf(test, R.id.tv_video_explain_up));
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        idle();
        assertEquals(View.GONE, test.findViewById(R.id.layout_loading).getVisibility());
        assertTrue(((ToggleButton) test.findViewById(R.id.tgb_play_pause)).isChecked());

        // a file that can't be played is reported to the server as invalid
        shadow.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertEquals("目标视频文件异常", lastToast());
        waitTicking("the invalid report", () -> stored("reports", "camera_id", cameraId) != null);
        assertEquals("invalid", stored("reports", "camera_id", cameraId).get("category_id"));
        assertFalse(((ToggleButton) test.findViewById(R.id.tgb_play_pause)).isChecked());
    }

    // ------------------------------------------------------------------ helpers

    private static final String PLAY_URL = "http://127.0.0.1/video/record.mp4";
    private static final Locationbin ADDRESS = new Locationbin("浙江省", "杭州市", "西湖区", "", "");

    /** A fresh user, registered and logged in as the app does; the user id. */
    private String publisher(String nickname) {
        registerAndLogin(nickname);
        return prefs.get("user_id");
    }

    /** A live's chat group, made as VideoPushActivity makes it (owner: the IM service's user). */
    private static String newGroup() throws Exception {
        return EMGroupManager.getInstance().createPublicGroup("jc_android" + System.nanoTime(), "", null, false, 2000)
                .getGroupId();
    }

    /** A live started as VideoPushActivity starts it (camera_set_live_info, status 2, its chat group). */
    private String publishLive(String userId, String name, String group, String password) throws Exception {
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP(userId);
        rp.setStatus("2");
        rp.group_id = group;
        rp.setPermission(password == null ? "1" : "2");
        rp.setPassword(password);
        return publish(rp, name);
    }

    /** A recorded video published as UploadService does (camera_set_live_info with a play address). */
    private String publishRecord(String userId, String name) throws Exception {
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP(userId);
        rp.setChannel_id("1");
        rp.setPlay_url(PLAY_URL);
        return publish(rp, name);
    }

    private static String publish(CameraSetLiveInfoRP rp, String name) throws Exception {
        rp.setName(name);
        rp.setAddress_json(ADDRESS);
        return published(WebControl.getInstance().camera_set_live_info(rp));
    }

    /** A picture published as TakePictureActivity does (camera_set_picture_info). */
    private String publishPicture(String userId, String name) throws Exception {
        CameraPublishPictureRP rp = new CameraPublishPictureRP(userId);
        rp.setName(name);
        rp.setImage(System.getProperty("jingchang.server") + "/files/head.png");
        rp.setAddress_json(ADDRESS);
        return published(WebControl.getInstance().camera_set_picture_info(rp));
    }

    private static String published(RespondInitial r) throws Exception {
        assertEquals(r.getMsg(), 200, r.getCode());
        return new JSONObject(r.getTag()).getString("camera_id");
    }

    /** A list of the backend's store (users, cameras, reports, rels ...); read it under store(). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> store(String list) throws Exception {
        Field f = store().getClass().getDeclaredField(list);
        f.setAccessible(true);
        return (List<T>) f.get(store());
    }

    private static Object store() {
        return System.getProperties().get("backend.server");
    }

    private static Map<String, String> stored(String list, String key, String value) throws Exception {
        synchronized (store()) {
            for (Map<String, String> m : WatchTest.<Map<String, String>>store(list)) {
                if (value.equals(m.get(key))) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Whether the store holds a relation (praise, favorite, follow ...) from a to b. */
    private static boolean hasRel(String kind, String a, String b) throws Exception {
        synchronized (store()) {
            for (String[] r : WatchTest.<String[]>store("rels")) {
                if (r[0].equals(kind) && a.equals(r[1]) && b.equals(r[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Test-only: sets a stored entry's field (recharge is never confirmed; display_type has no setter). */
    private static void set(String list, String id, String key, String value) throws Exception {
        synchronized (store()) {
            stored(list, list.equals("users") ? "user_id" : "camera_id", id).put(key, value);
        }
    }

    /** Opens the publisher's card and taps its first work, as a viewer does; the screen it opens. */
    private <T extends Activity> ActivityController<T> watch(String publisherId, Class<T> cls) {
        PersonageInfoActivity card = open(PersonageInfoActivity.class,
                new Intent(app(), PersonageInfoActivity.class).putExtra("target_userid", publisherId));
        AdapterView<?> works = (AdapterView<?>) card.findViewById(R.id.gv_channel);
        waitTicking("the publisher's works", () -> works.getCount() > 0);
        works.performItemClick(works.getAdapter().getView(0, null, works), 0, 0);
        waitTicking("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return build(cls, next);
    }

    /** The system made the player's surface: playing starts. */
    private void surfaceCreated(BaseVideoPlayerRelativeLayout player) {
        SurfaceView surface = find(player, SurfaceView.class);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        idle();
    }

    /** Picks an amount of gifts in the live's amount list (row 0 is "other amount"). */
    private void pickGifts(Activity play, int row) {
        click(play, R.id.videoplay_btn_sendnum);
        AdapterView<?> amounts = (AdapterView<?>) play.findViewById(R.id.listview_select_num);
        amounts.performItemClick(amounts.getAdapter().getView(row, null, amounts), row, row);
        idle();
    }

    /** A tap (pressed, then clicked), for the buttons that act only on a press. */
    private void press(Activity a, int id) {
        View v = a.findViewById(id);
        v.setPressed(true);
        v.performClick();
        idle();
    }

    /** waitFor, with the clock moving on so that delayed messages run. */
    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The comment list of a details screen. */
    private static AdapterView<?> listIn(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview_all_comment)).getRefreshableView();
    }

    private static String listText(Activity a, int id) {
        return text(a.findViewById(id));
    }
}

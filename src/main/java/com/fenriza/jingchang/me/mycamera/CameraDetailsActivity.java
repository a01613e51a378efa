/*
 * Shows one camera, picked by the "x6_macid" Intent extra. It reads the camera's battery level and
 * free memory from the server, and lets the user switch between live, photo and video modes, start
 * or stop a push stream, take a photo, open the camera and open the camera's file list. The radio
 * group, the record toggle and the file-list result all share container_base_player, which is
 * cleared before a player view or photo view is put into it. A successful push request returns an
 * rtmp address that initPlayerView plays. The player's full-screen callbacks hide the control
 * panels and turn the screen to landscape, and onConfigurationChanged and onKeyDown then use the
 * current detail_layout_player and isFullScreen.
 */
package com.fenriza.jingchang.me.mycamera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.UserInfo;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.entity.VideoUrl;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.ImageUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.BaseVideoPlayerRelativeLayout;
import com.fenriza.jingchang.me.mycamera.X6HttpUtils.X6JckUtils;
import com.fenriza.jingchang.me.mycamera.bean.X6RequestJckBean;

import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class CameraDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_return;
    private ImageView iv_camera_setting;
    private TextView tv_title_centre;
    private RadioGroup rg_ctrl_type;
    private LinearLayout rg_ctrl_type_new;
    private ImageView iv_takephoto;
    private ToggleButton tgb_record;
    private BaseVideoPlayerRelativeLayout detail_layout_player;
    private MediaPlayer player;
    private RelativeLayout container_base_player;
    /**
     * Screen width and height are read once in onCreate, in whatever orientation the activity
     * starts in. onConfigurationChanged swaps them for landscape.
     */
    private int screen_width;
    private int screen_height;
    /**
     * Set only by the player's full-screen callbacks. onKeyDown reads it to decide whether the
     * back key goes to the player or closes the activity.
     */
    private boolean isFullScreen;
    /**
     * x6摄像头mac地址
     */
    private String x6_macid;
    /**
     * 剩余容量
     */
    private String freeMem;
    /**
     * 剩余电量
     */
    private String electricity;
    private ProgressBar detail_camera_states;
    private TextView tv_remind_memory;
    private ImageView iv_show_files, iv_show_files_photos;
    /**
     * 视频地址
     */
    private String videoUrl;
    /**
     * Stored UserInfo JSON, read once in initData. The share action and initPlayerView parse it to
     * get the user's image.
     */
    private String json;
    private ImageView camera_iv_share;
    private ImageView camera_iv_copyfile;
    private RelativeLayout camera_first_title;
    private RelativeLayout camera_second_info;
    private RelativeLayout camera_third_btn;

    /**
     * Request code for CameraFilesActivity. onActivityResult only reads play_url and result_type
     * when this code comes back.
     */
    public static final int REQUEST_PLAY_FILE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_details);
        // getWidth/getHeight of the default display give the size in the current orientation, so a
        // portrait start gives width less than height.
        screen_width = this.getWindowManager().getDefaultDisplay().getWidth();
        screen_height = this.getWindowManager().getDefaultDisplay().getHeight();
        // initView must run first: the readCameraParam callback started by initData writes to
        // views, and registerListener attaches listeners to the views found here.
        initView();
        initData();
        registerListener();
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_camera_setting = (ImageView) findViewById(R.id.iv_camera_setting);
        tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
        tv_remind_memory = (TextView) findViewById(R.id.tv_remind_memory);
        detail_camera_states = (ProgressBar) findViewById(R.id.detail_camera_states);
        rg_ctrl_type = (RadioGroup) findViewById(R.id.rg_ctrl_type);
        rg_ctrl_type_new = (LinearLayout) findViewById(R.id.rg_ctrl_type_new);
        iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
        tgb_record = (ToggleButton) findViewById(R.id.tgb_record);
        iv_show_files = (ImageView) findViewById(R.id.iv_show_files);
        iv_show_files_photos = (ImageView) findViewById(R.id.iv_show_files_photos);
        container_base_player = (RelativeLayout) findViewById(R.id.container_base_player);
        camera_first_title = (RelativeLayout) findViewById(R.id.camera_first_title);
        camera_second_info = (RelativeLayout) findViewById(R.id.camera_second_info);
        camera_third_btn = (RelativeLayout) findViewById(R.id.camera_third_btn);
        camera_iv_share = (ImageView) findViewById(R.id.camera_iv_share);
        camera_iv_copyfile = (ImageView) findViewById(R.id.camera_iv_copyfile);
    }

    private void initData() {
        json = ShareUtil.getInstance().getString("image", "");
        // The MAC id goes into every camera request in this class. If the extra is absent it stays
        // null.
        x6_macid = getIntent().getStringExtra("x6_macid");
        //写死视频
        videoUrl = "http://media-bucket.example/10101_2015_11_06_16_58_58.mp4";
        // Asynchronous: electricity and freeMem stay null until the onOK callback below has parsed
        // them.
        readCameraParam();
    }

    /**
     * 读取摄像头信息
     */
    public void readCameraParam() {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.macid = x6_macid;
        x6RequestJckBean.appid = "1";
        // The first argument names the server function. The result comes back through onOK or
        // onFail.
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_readCameraParam", x6RequestJckBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                LogUtils.d(TAG, "回调成功" + result.toString());
                try {
                    // The tag holds a JSON object. A response of
                    // {"electricity":"80","freeMem":"2048",...} sets the progress bar to 80 and
                    // the text to "2048MB可用".
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    electricity = jsonObject.getString("electricity");
                    freeMem = jsonObject.getString("freeMem");
                    String macid = jsonObject.getString("macid");
                    String totalMem = jsonObject.getString("totalMem");
                    // Integer.parseInt throws on a value that is not a number, so the memory text
                    // below is then left as it was.
                    detail_camera_states.setProgress(Integer.parseInt(electricity));
                    tv_remind_memory.setText(freeMem + "MB可用");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(RespondInitial result) {
                // The failure callback may get a null result, so it is checked before logging.
                if (result != null) {
                    LogUtils.d(TAG, "回调失败" + result.toString());
                }
            }
        });
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        iv_camera_setting.setOnClickListener(this);
        iv_show_files.setOnClickListener(this);
        iv_show_files_photos.setOnClickListener(this);
        tgb_record.setOnClickListener(this);
        camera_iv_share.setOnClickListener(this);
        camera_iv_copyfile.setOnClickListener(this);
        rg_ctrl_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_live://直播
                        // The container holds one mode view at a time, so the old player or photo
                        // is removed before live mode starts.
                        container_base_player.removeAllViews();
                        ToastUtils.toast("直播");
                        iv_takephoto.setVisibility(View.INVISIBLE);
                        tgb_record.setVisibility(View.VISIBLE);
                        //直播
                        X6JckUtils.getInstances().openLive(x6_macid);
                        // Live-mode results are only logged here; no view is added to the
                        // container.
                        X6JckUtils.getInstances().getData(new X6JckUtils.DataListener() {
                            @Override
                            public void isOk(String success) {
                                LogUtils.d(TAG, "回调成功" + success);
                            }

                            @Override
                            public void isFaile(String error) {
                                LogUtils.d(TAG, "回调失败" + error);
                            }
                        });
                        break;
                    case R.id.id_photo://照片显示
                        container_base_player.removeAllViews();
                        ToastUtils.toast("照片");
                        iv_takephoto.setVisibility(View.VISIBLE);
                        tgb_record.setVisibility(View.INVISIBLE);
                        // An empty url makes setImageView show the stored user image.
                        setImageView("");
                        break;
                    // This case neither clears the container nor starts a player; it only resets
                    // videoUrl, which the share action reads.
                    case R.id.rb_video://视频播放
                        ToastUtils.toast("视频");
                        iv_takephoto.setVisibility(View.INVISIBLE);
                        tgb_record.setVisibility(View.VISIBLE);
                        videoUrl = "http://media-bucket.example/10101_2015_11_06_16_58_58.mp4";
                        break;
                }
            }
        });

    }

    /**
     * 显示照片
     */
    private void setImageView(String imageUrl) {
        // An empty imageUrl falls back to the stored UserInfo JSON under "image", read again here
        // on every call.
        String json = ShareUtil.getInstance().getString("image", "");
        Gson gson = new Gson();
        UserInfo info = gson.fromJson(json, UserInfo.class);
        // Inflated with no parent, so the layout params are set on it explicitly below.
        View childView = View.inflate(this, R.layout.camear_image_view, null);
        ImageView dertail_iv_photo = (ImageView) childView.findViewById(R.id.dertail_iv_photo);
        ImageUtil.displayImage(TextUtils.isEmpty(imageUrl) ? info.getImage() : imageUrl, dertail_iv_photo);
        LinearLayout.LayoutParams params_layout_camera = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_layout_camera.gravity = Gravity.CENTER;
        childView.setLayoutParams(params_layout_camera);
        // addView appends, so callers clear the container first to keep only this photo showing.
        container_base_player.addView(childView, params_layout_camera);
    }

    // 初始化手机播放器
    private void play_video(BaseVideoPlayerRelativeLayout detail_layout_player, String videoUrl, String camerid, boolean isLiver) {
        // Live mode is only ever switched on here, never off.
        if (isLiver) {
            detail_layout_player.setLiveMode(true);
        }
        System.out.println("直播页面的rtmp的url==================" + videoUrl);
        detail_layout_player.setPlayUrl(videoUrl, camerid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_camera_setting:
                Intent intent = new Intent(this, CameraSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.camera_iv_share:
                // The share payload takes its play url from the current videoUrl and its images
                // from the stored user JSON. Its other texts and the camera id are fixed values.
                Gson gson = new Gson();
                UserInfo info = gson.fromJson(json, UserInfo.class);
                VideoInfo videoInfo = new VideoInfo();
                VideoUrl videoUrls = new VideoUrl();
                videoUrls.setPlay_url(videoUrl);
                videoUrls.setShare_url("www.baidu.com");
                videoInfo.setUrl(videoUrls);
                videoInfo.setExplain("视频简介");
                videoInfo.setName("视频名称");
                videoInfo.setImage_mini(info.getImage());
                User user = new User();
                user.setImage(info.getImage());
                videoInfo.setUser(user);
                videoInfo.setCamera_id("123456");
                // screen_width is passed so the dialog can size itself to the screen captured at
                // start.
                DialogUtil.getInstance().showShareVideoDialog(this, videoInfo, screen_width);
                break;
            case R.id.camera_iv_copyfile://文件
                // Passes the battery and memory values read by readCameraParam; these are null if
                // that request has not succeeded yet.
                Intent intentFile = new Intent(this, CameraFilesActivity.class);
                intentFile.putExtra("x6_macid", x6_macid);
                intentFile.putExtra("electricity", electricity);
                intentFile.putExtra("freeMem", freeMem);
                startActivityForResult(intentFile, REQUEST_PLAY_FILE);
                break;
            // A ToggleButton flips its checked state before onClick runs, so pushMethed sees the
            // new state: checked means start pushing, unchecked means stop.
            case R.id.tgb_record://推流
                container_base_player.removeAllViews();
                pushMethed(true);
                break;
            case R.id.iv_show_files://打开摄像头
                getOpenCamera();
                break;
            case R.id.iv_show_files_photos://拍照
                // Asks the camera for a capture with a count of "1".
                longPress("1");
                break;
        }
    }

    /**
     * 拍照
     */
    public void longPress(String CaptureCount) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.macid = x6_macid;
        x6RequestJckBean.appid = "1";
        x6RequestJckBean.CaptureCount = CaptureCount;
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_longPress", x6RequestJckBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {

                if (result != null) {
                    LogUtils.d(TAG, "回调成功" + result.toString());
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.d(TAG, "回调失败" + result.toString());
                }
            }
        });
    }

    /**
     * 打开摄像头
     */
    public void getOpenCamera() {
        // This request sends only the MAC id and app id, with no user id.
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = x6_macid;
        x6RequestJckBean.appid = "1";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_openCamera", x6RequestJckBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {

                if (result != null) {
                    LogUtils.d(TAG, "回调成功" + result.toString());
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.d(TAG, "回调失败" + result.toString());
                }
            }
        });
    }

    private void pushMethed(boolean isLiver) {
        if (tgb_record.isChecked()) {//开始推流
            // Keeps the screen on while pushing. The flag is cleared again in openPush's onFail
            // and in closePush.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The progress dialog is dismissed by both openPush callbacks.
            DialogUtil.getInstance().showDialog(this, "正在开启推流,请稍后...");
            openPush(isLiver);
        } else {
            closePush();//停止推流
        }
    }

    /**
     * 开始推流
     */
    public void openPush(boolean isLiver) {
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.macid = x6_macid;
        x6RequestJckBean.appid = "1";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_openPush", x6RequestJckBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {

                // The dialog is dismissed before any parsing, so a bad response cannot leave it
                // showing.
                DialogUtil.getInstance().disMissDialog();
                if (result != null) {
                    LogUtils.d(TAG, "回调成功" + result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(result.getTag());
                        String hlsurl = jsonObject.getString("hlsurl");
                        String macid = jsonObject.getString("macid");
                        String rtmpurl = jsonObject.getString("rtmpurl");// 返回的视频播放地址
                        String status = jsonObject.getString("status");
                        // Only rtmpurl is used. isLiver is passed on, and true from the record
                        // toggle means full screen is disabled and live mode is set.
                        initPlayerView(rtmpurl, isLiver);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                // Unchecks the toggle so its state matches the failed push; keep-screen-on is
                // cleared at the same time.
                tgb_record.setChecked(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtil.getInstance().disMissDialog();
                if (result != null) {
                    LogUtils.d(TAG, "回调失败" + result.getMsg());
                    ToastUtils.toast("推流失败:" + result.getMsg());
                } else {
                    ToastUtils.toast("推流失败");
                }
            }
        });
    }

    /**
     * 停止推流
     */
    public void closePush() {
        // The player view is removed and keep-screen-on cleared at once, before the server
        // replies; the reply is only logged.
        container_base_player.removeAllViews();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        X6RequestJckBean x6RequestJckBean = new X6RequestJckBean();
        x6RequestJckBean.macid = x6_macid;
        x6RequestJckBean.userid = ShareUtil.getInstance().getString("user_id", "");
        x6RequestJckBean.appid = "1";
        MyAsyncTaskUtil.getInstance().requestSRV("func_class_closePush", x6RequestJckBean, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {

                if (result != null) {
                    LogUtils.d(TAG, "回调成功" + result.toString());
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                if (result != null) {
                    LogUtils.d(TAG, "回调失败" + result.toString());
                } else {
                    LogUtils.d(TAG, "回调失败");
                }
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlayerView(String url, boolean isLiver) {
        // Each call replaces detail_layout_player, so onConfigurationChanged and onKeyDown always
        // act on the newest player.
        View childView = View.inflate(this, R.layout.camear_basevideopalyer, null);
        detail_layout_player = (BaseVideoPlayerRelativeLayout) childView.findViewById(R.id.detail_layout_player);
        // Live streams cannot go full screen; file playback (isLiver false) can.
        detail_layout_player.setFullScreenable(!isLiver);// 是否可以全屏
        play_video(detail_layout_player, url, "04515", isLiver);
        Gson gson = new Gson();
        UserInfo info = gson.fromJson(json, UserInfo.class);
        // The stored user image is shown as the background while the stream loads.
        detail_layout_player.setLoadingBg(info.getImage());
        detail_layout_player.setIonPlayStatusListener(new BaseVideoPlayerRelativeLayout.IonPlayStausListener() {
            @Override
            public void playError() {
            }

            @Override
            public void onDataPrepared() {
            }

            @Override
            public void onWaitData() {
            }

            @Override
            public void pullError() {
            }
        });
        detail_layout_player.setOnFullScreenListener(new BaseVideoPlayerRelativeLayout.IOnFullScreenListener() {

            // Undoes onFullScreen: shows the panels again, goes back to portrait and removes the
            // full-screen window flags.
            @Override
            public void onNoFullScreen() {
                LogUtils.i(TAG, "非全屏==========");
                rg_ctrl_type_new.setVisibility(View.VISIBLE);
                camera_first_title.setVisibility(View.VISIBLE);
                camera_second_info.setVisibility(View.VISIBLE);
                camera_third_btn.setVisibility(View.VISIBLE);
                isFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
                Window window = CameraDetailsActivity.this.getWindow();
                WindowManager.LayoutParams attrs = CameraDetailsActivity.this.getWindow().getAttributes();
                // ANDing with the complement clears only the FLAG_FULLSCREEN bit and leaves the
                // other window flags set.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setAttributes(attrs);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            @Override
            public void onFullScreen() {
                LogUtils.i(TAG, "全屏==========");
                rg_ctrl_type_new.setVisibility(View.GONE);
                camera_first_title.setVisibility(View.GONE);
                camera_second_info.setVisibility(View.GONE);
                camera_third_btn.setVisibility(View.GONE);
                isFullScreen = true;
                // Landscape is requested here; onConfigurationChanged then resizes the player when
                // the change reaches it.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置横屏显示
                CameraDetailsActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        detail_layout_player.setOnPlayErrorListener(new BaseVideoPlayerRelativeLayout.IOnPlayErrorListener() {
            @Override
            public void innvalidUrl() {
                ToastUtils.showToast("视频源不存在");
            }
        });
        // The view is added only after all listeners are set, so it goes on screen fully
        // configured.
        container_base_player.addView(childView);
    }


    @Override
    protected void onDestroy() {
        // Runs the superclass teardown first, then stops and releases any MediaPlayer; errors
        // there are only printed.
        super.onDestroy();
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the activity started in portrait at 1080x1920, landscape calls setWH(1920, 1080),
        // filling the screen. Portrait calls setWH(1080, dp2px(270)).
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            detail_layout_player.setWH(screen_height, screen_width);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            detail_layout_player.setWH(screen_width, ScreenSizeUtil.dp2px(270));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen the back key is handed to the player and its return value is used;
        // otherwise the activity closes and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
               return detail_layout_player.onKeyDown(keyCode, event);
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses the MediaPlayer only when it exists and is playing.
        super.onPause();
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Any returned Intent unchecks the record toggle, whatever the request code.
            // setChecked does not trigger onClick, so an active push is closed here explicitly.
            if (tgb_record.isChecked()) {
                closePush();
            }
            tgb_record.setChecked(false);
            // Only the file list's result carries play_url and result_type.
            if (requestCode == REQUEST_PLAY_FILE) {
                container_base_player.removeAllViews();
                String play_url = data.getStringExtra("play_url");
                String result_type = data.getStringExtra("result_type");
                // Both extras must be non-empty; otherwise the container stays empty after the
                // clear above.
                if (!TextUtils.isEmpty(result_type) && !TextUtils.isEmpty(play_url)) {
                    container_base_player.removeAllViews();
                    // result_type "1" plays play_url as a video with full screen allowed. Any
                    // other non-empty type shows play_url as a photo.
                    if ("1".equals(result_type)) {
                        initPlayerView(play_url, false);
                    } else {
                        setImageView(play_url);

                    }
                }

            }
        }
    }
}

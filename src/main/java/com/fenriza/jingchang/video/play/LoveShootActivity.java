/*
 * Runs a camera-and-microphone capture screen that records a clip of at most two minutes and then
 * offers it for preview, tagging and upload. Surface callbacks open the camera and start an audio
 * thread, and each NV21 preview frame and each 2048-byte PCM chunk is pushed to
 * VideoConfigControl. The shoot button turns file recording on, then pauses and resumes it, and
 * endShoot turns it off. A main-thread Handler drives the countdown in 100 ms ticks, the blinking
 * separator and upload progress, and it ends the shoot when residue_time reaches zero. After the
 * end animation, tv_next opens a full-screen finish dialog that plays the file, shows the located
 * address and a grid of channels fetched from the server, and can lead on to an upload dialog.
 * Fields carry the shared state: isStartShoot and isShootEnded steer the shoot button and
 * onDestroy, and user_id, bit_rate and video_path go with every push and record call.
 */
package com.fenriza.jingchang.video.play;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.CameraChannel;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.UFileMultiUploadControl;
import com.fenriza.jingchang.component.control.VideoConfigControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.MyGridView;
import com.fenriza.jingchang.component.widget.RoundProgressBar;
import com.fenriza.jingchang.threadutil.ThreadManage;
import com.fenriza.jingchang.video.MySimplePlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 微拍类
 */
public class LoveShootActivity extends BaseActivity implements OnClickListener, SurfaceHolder.Callback,
        Camera.PreviewCallback {

    /**
     * Preview target; its holder reports to this activity, which opens and closes the camera as
     * the surface comes and goes.
     */
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    /**
     * Set true in surfaceCreated; openCamera and prviewCamera do nothing until it is.
     */
    private boolean mCanOpenCamera;
    /**
     * Tracks whether startPreview has run on the current camera, so prviewCamera stops the old
     * preview before reconfiguring and closeCamera resets it for the next camera.
     */
    private boolean mPreviewRunning;

    private RelativeLayout layout_button, layout_camera;
    private SeekBar seek_bar;
    private ImageView iv_shootc_close, iv_shootc_finish, iv_switch_camera;
    private TextView tv_next;
    private ImageView iv_time_dot;
    private TextView tv_time;
    private RelativeLayout layout_shoot;
    private ImageView iv_shoot_frame, iv_shoot;

    /**
     * Kept as fields so onClick can dismiss the finish dialog when its buttons are pressed.
     */
    private Dialog dialogUpLoad, dialogFinish;

    /**
     * Display size in pixels, taken once in onCreate; sbar_height stays 0 if the status bar lookup
     * in setScreenWH fails, so the dialogs then use the full screen height.
     */
    private int screen_width, screen_height, sbar_height;

    private UFileMultiUploadControl uploadControl;
    private String user_id;
    /**
     * Bit rate string from preferences (default "600"), passed unchanged with every video frame.
     */
    private String bit_rate;
    /**
     * Absolute path of the file chosen in startShoot; used to switch recording on and off, to play
     * the clip back and to hand it to the player.
     */
    private String video_path;
    private String fileName;

    private VideoConfigControl videoConfigControl;

    /** 标记是否开始微拍 */
    private boolean isStartShoot;
    /**
     * Set by endShoot; together with isStartShoot it tells onDestroy whether recording is still on
     * and must be switched off.
     */
    private boolean isShootEnded;

    /**
     * Handler message codes; each loop reposts its own code, so removeMessages with that code is
     * what stops it.
     */
    private static final int TIME_DOT_FLICKER = 1;
    private static final int TIME_UPDATE = 2;
    /** 微拍总剩余时间(毫秒) */
    private float residue_time = 120000;
    /**
     * Created during construction on the main thread, so every message runs on the UI thread and
     * can touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            // Blink loop: with ten seconds or more left it repeats every 800 ms with a 300 ms fade
            // out and a 300 ms fade in; below ten seconds it speeds up to every 400 ms with 150 ms
            // fades.
            case TIME_DOT_FLICKER: {
                if (residue_time < 10000) {
                    handler.sendEmptyMessageDelayed(TIME_DOT_FLICKER, 400);
                    time_dot_flicker(150);
                } else {
                    handler.sendEmptyMessageDelayed(TIME_DOT_FLICKER, 800);
                    time_dot_flicker(300);
                }
                break;
            }

            // Countdown tick: each message subtracts 100 ms, so the 120000 ms budget lasts 1200
            // ticks. The seek bar runs from 0 to 1000, e.g. 60000 ms left gives (120000 - 60000) /
            // 120000 * 1000 = 500.
            case TIME_UPDATE: {
                residue_time = residue_time - 100;
                updateTime(residue_time);
                seek_bar.setProgress((int) ((120000 - residue_time) / 120000 * 1000));
                if (residue_time >= 10000) {
                    handler.sendEmptyMessageDelayed(TIME_UPDATE, 100);
                } else if (residue_time > 0 && residue_time < 10000) {
                    handler.sendEmptyMessageDelayed(TIME_UPDATE, 100);
                    // Under ten seconds the ticks continue and the time text switches to its
                    // selected state.
                    tv_time.setSelected(true);
                } else {
                    // Tracing from 100 ms left: the tick yields 0, neither repost branch matches,
                    // and endShoot closes the clip.
                    endShoot();
                }
                break;
            }

            // The upload percent in arg1 is shown as text and mapped onto 0..360 for the ring,
            // e.g. 45% gives 45 * 360 / 100 = 162.
            case UP_LOAD_PROGRESS: {
                tv_progress.setText(msg.arg1 + "%");
                roundprogressbar.setProgress(msg.arg1 * 360 / 100);
                break;
            }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_shoot);
        // Screen size is needed by setScreenWH and the dialogs; initView must run before
        // initListeners and setScreenWH because both use the views it looks up.
        screen_width = getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getWindowManager().getDefaultDisplay().getHeight();
        videoConfigControl = new VideoConfigControl();
        shareUtil = ShareUtil.getInstance();
        uploadControl = new UFileMultiUploadControl();
        initView();
        initListeners();
        setScreenWH();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks and blinks so no handler message touches views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        // A shoot that started but never reached endShoot is still recording, so the recorder is
        // switched off here with the same path.
        if (isStartShoot && !isShootEnded) {
            videoConfigControl.recordVideoOnOff(user_id, false, video_path);
        }
        super.onDestroy();
    }

    private void initData() {

        // 自定义画质
        bit_rate = shareUtil.getString("kpbs_control", "600");
        // user_id is read from preferences only when it is not already set.
        if (user_id == null) {
            user_id = shareUtil.get("user_id");
        }

        // The address is built only when a cached location exists; otherwise addr_str stays null.
        BDLocation bdLocation = MyApplication.getCurrent_location();
        double[] location = new double[2];
        if (bdLocation != null) {
            location[0] = bdLocation.getLongitude();
            location[1] = bdLocation.getLatitude();
            bdLocation.getAddrStr();
            // Non-empty parts are joined without separators, from country down to street; e.g.
            // when only city and street are present the text is the city followed directly by the
            // street.
            addr_str = "";
            String country = bdLocation.getCountry();
            String province = bdLocation.getProvince();
            String city = bdLocation.getCity();
            String district = bdLocation.getDistrict();
            String street = bdLocation.getStreet();
            if (!StringUtils.isEmpty(country)) {
                addr_str += country;
            }
            if (!StringUtils.isEmpty(province)) {
                addr_str += province;
            }
            if (!StringUtils.isEmpty(city)) {
                addr_str += city;
            }
            if (!StringUtils.isEmpty(district)) {
                addr_str += district;
            }
            if (!StringUtils.isEmpty(street)) {
                addr_str += street;
            }
        }

        // The adapter is built on the current channelList, which is still null on a first create,
        // so the channel request below is issued to fill it.
        cameraChannelAdaper = new CameraChannelAdaper(this, channelList);
        if (channelList == null || channelList.size() == 0) {
            initCameraChannel();
        }
    }

    private void initView() {
        layout_button = (RelativeLayout) findViewById(R.id.layout_button);
        layout_camera = (RelativeLayout) findViewById(R.id.layout_camera);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        // Registering this activity as the holder callback ties camera and audio lifetime to the
        // surface: creation opens, a change starts the preview, destruction closes.
        mSurfaceHolder.addCallback(this);

        // 进度条
        seek_bar = (SeekBar) findViewById(R.id.seek_bar);

        // 切换摄像头
        iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);

        // 结束微拍
        iv_shootc_finish = (ImageView) findViewById(R.id.iv_shootc_finish);
        // The finish control starts in its selected look; startShoot clears the selection once
        // recording begins.
        iv_shootc_finish.setSelected(true);
        iv_shootc_finish.setClickable(false);

        // 关闭并返回
        iv_shootc_close = (ImageView) findViewById(R.id.iv_shootc_close);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        layout_shoot = (RelativeLayout) findViewById(R.id.layout_shoot);
        iv_shoot_frame = (ImageView) findViewById(R.id.iv_shoot_frame);
        iv_shoot = (ImageView) findViewById(R.id.iv_shoot);

        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_time_dot = (ImageView) findViewById(R.id.iv_time_dot);
        // Shows the full budget before shooting: 120000 ms formatted as mm:ss in UTC is "02:00".
        updateTime(residue_time);

    }

    /** 设置SurfaceView的宽高以适应不同的平台 */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void setScreenWH() {

        // 状态栏高度
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection and
            // converts it to pixels; any failure is only logged and sbar_height keeps 0.
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar_height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The camera area fills the screen height with a 3:4 width matching the 640x480 preview
        // turned upright, e.g. a 1920-pixel height gives 1920 * 480 / 640 = 1440 pixels wide.
        layout_camera.getLayoutParams().height = screen_height;

        // 设置surfaceView高宽
        layout_camera.getLayoutParams().width = screen_height * 480 / 640;

    }

    private void initListeners() {

        // 结束(完成)
        iv_shootc_finish.setOnClickListener(this);

        // 关闭并退出
        iv_shootc_close.setOnClickListener(this);

        iv_shoot.setOnClickListener(this);
        // Touch only animates the frame: down shrinks it and up restores it; returning false lets
        // the same gesture still reach onClick.
        iv_shoot.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    zoomShootFrame(true);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    zoomShootFrame(false);

                }
                return false;
            }
        });
    }

    /**
     * Opens camera id 1 when the switch control is selected and id 0 otherwise, then starts a
     * fresh audio run; the preview itself waits for surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCanOpenCamera = true;
        if (iv_switch_camera.isSelected()) {
            openCamera(1);
        } else {
            openCamera(0);
        }
        startAudioWorker();
    }

    /**
     * Called after surfaceCreated and on each later size or format change, restarting the preview
     * on the current holder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        prviewCamera();
    }

    /**
     * Releases the camera and ends the current audio run, so a later surfaceCreated starts from
     * scratch.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
        stopAudioWorker();
    }

    /**
     * Receives each preview frame once prviewCamera has registered this callback; the whole NV21
     * buffer goes out with the stored user id and bit rate. Frames flow whether or not recording
     * is on, until closeCamera clears the callback.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        videoConfigControl.pushVideoData(data, data.length, user_id, bit_rate, 90);

    }

    /** 关闭微拍确认对话框 */
    @SuppressWarnings("deprecation")
    private void showCloseAffirmDialog() {

        // Centered confirm dialog at screen width; both buttons only dismiss it, and a touch
        // outside cancels it.
        View view = getLayoutInflater().inflate(R.layout.dialog_push_close_affirm, null);
        final Dialog dialog = new Dialog(this, R.style.transparent_p20_style);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getAttributes().width = screen_width;
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.btn_true).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_false).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Address text built in initData; the finish dialog shows it and clears it while the location
     * toggle is off.
     */
    private String addr_str;

    /**
     * Full-screen finish form anchored top-left, sized to the screen width and to the screen
     * height minus the status bar, and not closed by outside touches, so typed input stays.
     */
    @SuppressWarnings("deprecation")
    private void showFinishSetDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_love_shoot_finish, null);
        dialogFinish = new Dialog(this, R.style.transparent_style);
        dialogFinish.setContentView(view);
        dialogFinish.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        dialogFinish.getWindow().getAttributes().width = screen_width;
        dialogFinish.getWindow().getAttributes().height = screen_height - sbar_height;
        dialogFinish.setCanceledOnTouchOutside(false);

        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        LinearLayout layout_scroll = (LinearLayout) view.findViewById(R.id.layout_scroll);

        ImageView iv_exit_finish = (ImageView) view.findViewById(R.id.iv_exit_finish);
        final TextView tvPlayTime = (TextView) view.findViewById(R.id.tv_play_time);
        VideoView video_view = (VideoView) view.findViewById(R.id.video_view);
        // Starts playing the recorded file inline as soon as the dialog is built; video_path has
        // to be set by startShoot before this point.
        video_view.setVideoPath(video_path);
        video_view.start();
        ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);

        // 视频标题和视频说明由用户输入
        final EditText videoTitle = (EditText) view.findViewById(R.id.et_video_title);
        final EditText videoExplain = (EditText) view.findViewById(R.id.et_video_explain);

        final TextView tv_shoot_addr = (TextView) view.findViewById(R.id.tv_shoot_addr);
        final ToggleButton tgb_shoot_addr_open = (ToggleButton) view.findViewById(R.id.tgb_shoot_addr_open);

        tv_shoot_addr.setText(addr_str);

        // The grid is kept in a field so setGridViewHeight can size it; it shares the adapter that
        // initCameraChannel refreshes.
        gv_cameraChanne = (MyGridView) view.findViewById(R.id.gv_cameraChanne);
        gv_cameraChanne.setAdapter(cameraChannelAdaper);

        Button btn_finish_save = (Button) view.findViewById(R.id.btn_finish_save);
        Button btn_finish_uploading = (Button) view.findViewById(R.id.btn_finish_uploading);
        btn_finish_save.setOnClickListener(this);
        btn_finish_uploading.setOnClickListener(this);
        iv_exit_finish.setOnClickListener(this);

        // 强制刷新整个View
        layout_scroll.invalidate();

        // 地理位置
        tgb_shoot_addr_open.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_shoot_addr.setText(addr_str);
                } else {
                    tv_shoot_addr.setText("");
                }
            }
        });

        // Back on key-up closes both the dialog and the activity; returning false lets the key
        // event continue to default handling.
        dialogFinish.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        LoveShootActivity.this.finish();
                    }
                }
                return false;
            }
        });
        dialogFinish.show();
    }

    /**
     * Upload dialog views; the UP_LOAD_PROGRESS handler writes into tv_progress and
     * roundprogressbar, so they hold views only after showUpLoadDialog has run.
     */
    private TextView tv_progress;
    private RoundProgressBar roundprogressbar;
    private Button btn_cancel;

    /** 视频上传 */
    @SuppressWarnings("deprecation")
    private void showUpLoadDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_love_shoot_upload, null);
        dialogUpLoad = new Dialog(this, R.style.transparent_style);
        dialogUpLoad.setContentView(view);
        dialogUpLoad.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        dialogUpLoad.getWindow().getAttributes().width = screen_width;
        dialogUpLoad.getWindow().getAttributes().height = screen_height - sbar_height;
        dialogUpLoad.setCanceledOnTouchOutside(false);
        RelativeLayout layout_logo = (RelativeLayout) view.findViewById(R.id.layout_logo);
        // Square logo area at 0.66 of the screen width, e.g. 1080 pixels wide gives 1080 * 0.66 =
        // 712.8, truncated to 712.
        layout_logo.getLayoutParams().width = (int) (screen_width * 0.66f);
        layout_logo.getLayoutParams().height = (int) (screen_width * 0.66f);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        roundprogressbar = (RoundProgressBar) view.findViewById(R.id.roundprogressbar);
        // 360 fills the ring, the same scale the handler maps 100% onto.
        roundprogressbar.setProgress(360);

        dialogUpLoad.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        LoveShootActivity.this.finish();
                    }
                }
                return false;
            }
        });
        dialogUpLoad.show();

    }

    private MyGridView gv_cameraChanne;
    private CameraChannelAdaper cameraChannelAdaper;
    /**
     * Channels from the server; null until initCameraChannel succeeds, then replaced as a whole
     * list.
     */
    private ArrayList<CameraChannel> channelList;
    private ShareUtil shareUtil;

    /**
     * Sizes the two-column grid to its full content height: it measures the first item of each row
     * unconstrained, since measure(0, 0) is UNSPECIFIED, and adds 10 dp per row. Five items give
     * rows at indexes 0, 2 and 4, so three heights are summed.
     */
    public void setGridViewHeight() {
        int col = 2;
        int totalHeight = 0;
        for (int i = 0; i < cameraChannelAdaper.getCount(); i += col) {
            // 获取gridview的每一个item
            View listItem = cameraChannelAdaper.getView(i, null, gv_cameraChanne);
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight() + ScreenSizeUtil.dp2px(10);

        }
        // 设置mGridView的高度
        gv_cameraChanne.getLayoutParams().height = totalHeight;
    }

    /** 结束微拍 */
    private void endShoot() {
        // Recording is switched off first, then the shoot is marked ended so onDestroy will not
        // switch it off a second time.
        videoConfigControl.recordVideoOnOff(user_id, false, video_path);
        isShootEnded = true;
        // Forces the bar to its end, since a manual finish can come before the countdown fills it.
        seek_bar.setProgress(1000);
        iv_time_dot.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        // Stopping both loops keeps a queued tick from reaching zero and calling endShoot again.
        handler.removeMessages(TIME_DOT_FLICKER);
        handler.removeMessages(TIME_UPDATE);
        endAnimation();
        // Closing the camera and the audio run stops the frame and PCM pushes; closeCamera's null
        // check lets surfaceDestroyed call it again later without effect.
        closeCamera();
        stopAudioWorker();
    }

    /** 开始微拍 */
    private void startShoot() {
        // If the app directory cannot be obtained nothing happens and the shoot stays unstarted,
        // so the next press tries again.
        File dir = FileUtil.getOrCreateAppDir("/jingchang/video/");
        if (dir != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            // File named by the current time to the second with pattern yyyy_MM_dd_HH_mm_ss and
            // ".mp4" appended.
            fileName = sdf.format(System.currentTimeMillis()) + ".mp4";
            File file = new File(dir, fileName);
            // A failed createNewFile is only logged; the path is still handed to the recorder.
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            video_path = file.getAbsolutePath();
            videoConfigControl.recordVideoOnOff(user_id, true, video_path);
            isStartShoot = true;
            iv_shootc_finish.setSelected(false);
            iv_shootc_finish.setClickable(true);
            // The first blink comes after 600 ms and the first tick after 100 ms; each then
            // reposts itself.
            handler.sendEmptyMessageDelayed(TIME_DOT_FLICKER, 600);
            handler.sendEmptyMessageDelayed(TIME_UPDATE, 100);
            // The selected state of iv_shoot is what onClick reads to choose between pause and
            // resume.
            iv_shoot.setSelected(true);
        }

    }

    /** 暂停微拍 */
    private void pauseShoot() {
        // Pausing stops the two timers and resets the button state, so residue_time keeps its
        // value until resumeShoot. The recorder is paused too, and resumeShoot resumes it.
        iv_shoot.setSelected(false);
        handler.removeMessages(TIME_DOT_FLICKER);
        handler.removeMessages(TIME_UPDATE);
        videoConfigControl.recordPause(user_id, true);

    }

    /** 继续微拍 */
    private void resumeShoot() {
        // Reposts both loops with the same first delays as startShoot, so the countdown continues
        // from the residue_time that the pause left.
        handler.sendEmptyMessageDelayed(TIME_DOT_FLICKER, 600);
        handler.sendEmptyMessageDelayed(TIME_UPDATE, 100);
        iv_shoot.setSelected(true);
        videoConfigControl.recordPause(user_id, false);
    }

    private void initCameraChannel() {
        // Fetches the channel list; the adapter is updated only when the reply parses.
        MyAsyncTaskUtil.getInstance().requestSRV("camera_get_camera_channel", null, new HttpTaskCallBack() {

            @Override
            public void onOK(RespondInitial result) {
                Gson gson = new Gson();
                ArrayList<CameraChannel> channels = null;
                try {
                    // rowcount 0 yields an empty list without reading "source"; otherwise the
                    // "source" array is mapped to CameraChannel objects through Gson.
                    JSONObject jsonObject = new JSONObject(result.getTag());
                    int rowcount = jsonObject.getInt("rowcount");
                    if (rowcount == 0) {
                        channels = new ArrayList<CameraChannel>();
                    } else {
                        String sourceJson = jsonObject.getString("source");
                        channels = gson.fromJson(sourceJson, new TypeToken<List<CameraChannel>>() {
                        }.getType());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A parse failure leaves channels null, so the adapter keeps its current data.
                if (channels != null) {
                    channelList = channels;
                    cameraChannelAdaper.updateList(channelList);
                    cameraChannelAdaper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RespondInitial result) {
                // Failures are only logged, with a separate message when no result object came
                // back.
                if (result == null) {
                    LogUtils.e("camera_get_camera_channel", "result == null");
                } else {
                    LogUtils.e("camera_get_camera_channel", result.getErrorMsg());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_shootc_close:
            finish();
            break;
        case R.id.iv_shootc_finish:
            endShoot();
            break;
        case R.id.tv_next:
            // 次步完成
            layout_button.setVisibility(View.INVISIBLE);
            // The capture controls are hidden before the finish form covers the screen.
            showFinishSetDialog();
            break;

        case R.id.iv_shoot:
            // 开始、暂停或继续微拍
            if (!isStartShoot) {
                startShoot();
            } else {
                // After the first press, which starts the shoot, each press toggles pause and
                // resume by the button's selected state.
                if (iv_shoot.isSelected()) {
                    pauseShoot();
                } else {
                    resumeShoot();
                }
            }

            break;
        case R.id.iv_exit_finish:
            // Leaving the finish form also ends the activity.
            dialogFinish.dismiss();
            finish();
            break;
        case R.id.iv_play:
            // Plays the file in the app's own player, passing player_from_type 1 and the path as
            // extras.
            Intent intent = new Intent(this, MySimplePlayer.class);
            intent.putExtra("player_from_type", 1);
            intent.putExtra("video_path", video_path);
            startActivity(intent);
            break;
        case R.id.btn_finish_uploading:
            // The finish form is dismissed before the upload dialog replaces it.
            dialogFinish.dismiss();
            showUpLoadDialog();
            break;
        default:
            break;

        }
    }

    /**
     * Message code for upload percent, read by the handler above.
     */
    private static final int UP_LOAD_PROGRESS = 3;
    /** 更新微拍时间 */
    private void updateTime(float date) {
        // Formats the remaining milliseconds as minutes and seconds; UTC keeps a zone offset out
        // of the minutes, e.g. 9900 ms shows "00:09".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        tv_time.setText(format.format(date));
    }

    /**
     * 时间分隔符闪烁
     * 
     * @param time
     *            闪烁隐藏时间
     */
    private void time_dot_flicker(int time) {
        // Fades the dot out over the given time, then the end listener fades it back in over the
        // same time, so one blink lasts twice the argument, e.g. 2 * 300 = 600 ms inside an 800 ms
        // period.
        AlphaAnimation alpha_hide = new AlphaAnimation(1.0f, 0);
        alpha_hide.setDuration(time);
        iv_time_dot.startAnimation(alpha_hide);
        alpha_hide.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation alpha_show = new AlphaAnimation(0, 1.0f);
                alpha_show.setDuration(time);
                iv_time_dot.startAnimation(alpha_show);
            }
        });

    }

    /** 微拍结束动画 */
    private void endAnimation() {

        // The shoot button block shrinks to nothing around its center over 400 ms and stays there;
        // at the end the button is hidden and disabled so no further press can restart or pause.
        ScaleAnimation ta_shrink_400 = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ta_shrink_400.setDuration(400);
        ta_shrink_400.setFillAfter(true);
        layout_shoot.startAnimation(ta_shrink_400);
        ta_shrink_400.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_shoot_frame.setVisibility(View.GONE);
                iv_shoot.setVisibility(View.GONE);
                iv_shoot.setEnabled(false);
            }
        });

        // The finish control shrinks in 200 ms, then gives way to tv_next, which grows from zero
        // to full size in another 200 ms.
        ScaleAnimation ta_shrink_200 = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ta_shrink_200.setDuration(200);
        ta_shrink_200.setFillAfter(true);
        iv_shootc_finish.startAnimation(ta_shrink_200);
        ta_shrink_200.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_shootc_finish.setVisibility(View.GONE);
                iv_shootc_finish.setEnabled(false);
                tv_next.setVisibility(View.VISIBLE);
                ScaleAnimation ta_release = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                ta_release.setDuration(200);
                ta_release.setFillAfter(true);
                tv_next.startAnimation(ta_release);
            }
        });
    }

    /**
     * button动画
     * 
     * @param isShrink
     *            true为缩小,false为放大
     */
    private void zoomShootFrame(boolean isShrink) {
        // Both animations keep their end state, so a press leaves the frame at 70% until release
        // scales it from 0.7 back to 1 in 200 ms.
        ScaleAnimation ta_shrink = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ta_shrink.setDuration(200);
        ta_shrink.setFillAfter(true);

        ScaleAnimation ta_release = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ta_release.setDuration(200);
        ta_release.setFillAfter(true);

        if (isShrink) {
            iv_shoot_frame.startAnimation(ta_shrink);
        } else {
            iv_shoot_frame.startAnimation(ta_release);
        }

    }

    /**
     * Opens the given id only after surfaceCreated has allowed it; Camera.open throws if the
     * camera cannot be opened.
     */
    private void openCamera(int camera_id) {
        if (mCanOpenCamera) {
            mCamera = Camera.open(camera_id);
        }
    }

    private void closeCamera() {
        // The preview callback is cleared before stopping so no frame is pushed during release;
        // mPreviewRunning is reset so prviewCamera will not stop a preview that has not started on
        // the next camera.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewRunning = false;
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Shared between runs: created at the start of a run when null, and stopped, released and
     * nulled at its end.
     */
    private AudioRecord mAudioRecord = null;
    /**
     * Starts and stops requested so far, and runs of the audio thread begun. A run records until
     * the stops reach the starts that came before it.
     */
    private int mAudioStarts;
    /**
     * mAudioRuns changes only inside the synchronized run; mAudioStops is volatile because the UI
     * thread writes it while the audio loop reads it.
     */
    private int mAudioRuns;
    private volatile int mAudioStops;
    /** 录音线程 */
    private Runnable AudioThread = new Runnable() {
        // Synchronized on this Runnable, so runs never overlap: a run submitted while another is
        // recording waits until that one has released the recorder. Each run takes the next id;
        // start, stop, start gives runs 1 and 2, the first stop sets mAudioStops to 1 and ends run
        // 1, and run 2 records until a stop sets it to 2.
        @Override
        public synchronized void run() {
            final int runId = ++mAudioRuns;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // 44.1 kHz mono 16-bit PCM; the recorder gets ten times the minimum buffer, while each
            // read asks for half of the minimum.
            final int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            byte[] tempBuffer = new byte[minBufferSize];
            // 200 KB staging buffer that collects reads until whole 2048-byte chunks can be
            // pushed.
            byte[] catche = new byte[1024 * 200];
            int bufferRead = 0;
            int catcheOffset = 0;

            if (mAudioRecord == null) {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 10);
            }

            mAudioRecord.startRecording();

            // Also covers a stop that came before the run began: when the stops already reach
            // runId the loop is skipped and the recorder is stopped at once.
            while (mAudioStops < runId) {
                bufferRead = mAudioRecord.read(tempBuffer, 0, (minBufferSize / 2));
                // Checked again after the blocking read, so audio read after stopAudioWorker ran
                // is dropped instead of pushed.
                if (mAudioStops < runId) {
                    if (bufferRead > 0) {
                        System.arraycopy(tempBuffer, 0, catche, catcheOffset, bufferRead);
                        catcheOffset += bufferRead;
                        // Emits chunks while more than 2048 bytes are buffered: the first 2048 go
                        // out through tempBuffer and the rest shift to the front. For example 1500
                        // buffered plus a 1500-byte read gives 3000, one chunk is pushed and 952
                        // remain. Each chunk is 1024 samples, about 23 ms of audio.
                        while (catcheOffset > 2048) {
                            System.arraycopy(catche, 0, tempBuffer, 0, 2048);
                            System.arraycopy(catche, 2048, catche, 0, catcheOffset - 2048);
                            catcheOffset -= 2048;

                            videoConfigControl.pushAudioData(tempBuffer, 2048, user_id);

                        }
                    }
                }
            }

            // The recorder is nulled after release so the next run builds a new one.
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
    };

    /**
     * Each start counts one request and submits one run, so a run's id lines up with the start
     * count at the time it began.
     */
    private void startAudioWorker() {
        mAudioStarts++;
        ThreadManage.getInstances().execute(AudioThread);
    }

    /**
     * Ends every run started so far by raising the stop count to the start count, e.g. with two
     * starts mAudioStops becomes 2 and any run whose id is 2 or lower leaves its loop.
     */
    private void stopAudioWorker() {
        mAudioStops = mAudioStarts;
    }

    /**
     * Reconfigures and restarts the preview: NV21 at 640x480 with continuous focus, shown rotated
     * 90 degrees in portrait and unrotated in landscape, then registers this activity for frames.
     */
    private void prviewCamera() {
        if (mCanOpenCamera) {
            if (mCamera != null) {
                if (mPreviewRunning) {
                    mCamera.stopPreview();
                }
                try {
                    mPreviewRunning = true;
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setPreviewFormat(ImageFormat.NV21);
                    mCamera.getParameters().getSupportedPreviewSizes();
                    mCamera.getParameters().getSupportedPictureSizes();
                    parameters.setPreviewSize(640, 480);
                    mCamera.cancelAutoFocus();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        parameters.set("orientation", "portrait");
                        parameters.set("rotation", 90);
                        mCamera.setDisplayOrientation(90);
                        parameters.setRotation(90);
                    } else {
                        parameters.set("orientation", "landscape");
                        mCamera.setDisplayOrientation(0);
                    }
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                    mCamera.setParameters(parameters);
                    mCamera.setPreviewCallback(this);
                    mCamera.startPreview();

                    parameters.setPictureFormat(PixelFormat.JPEG);
                } catch (Exception e) {
                    // On any failure during setup the camera is released and nulled, so later
                    // closeCamera calls skip it and no frames arrive until the surface is created
                    // again.
                    if (mCamera != null) {
                        mCamera.release();
                        mCamera = null;
                    }
                    e.printStackTrace();
                }
            }
        }
    }

}

/*
 * Plays one video in a VideoView. The source is either a network URL from a VideoInfo extra or a
 * local path for draft preview, chosen by the "player_from_type" extra. initData picks the source
 * and calls play_video, which sets the URI and shows a loading spinner. The VideoView's prepared
 * callback then starts playback, hides the spinner, shows the control overlay and starts the
 * progress tick. MsgHandler drives both the 100 ms progress tick (message 330) and the 5 s
 * auto-hide of the overlay (message 2), so stop_video and hideController cancel those messages to
 * end the loops. m_isPlay and the play button's selected state together decide whether to resume
 * or reopen the stream.
 */
package com.fenriza.jingchang.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.VideoConfigControl;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.InterceptLayout;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Listens to its own buttons, the seek bar and the quality radio group; only the click and
 * stop-tracking callbacks do anything.
 */
public class MySimplePlayer extends BaseActivity implements View.OnClickListener , SeekBar.OnSeekBarChangeListener ,RadioGroup.OnCheckedChangeListener {
    /**
     * Acquired in onResume and released in onPause, so it is held only while the activity is in
     * the foreground.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;



    // 屏幕参数
    private int screen_width;
    /**
     * Screen size in pixels, read once in onCreate and used only by setScreenWH.
     */
    private int screen_height;

    private String user_id;// 用户ID
    /**
     * Duration in milliseconds from getDuration, set in onPrepared; the tick and seek code divide
     * and multiply by it, so they rely on onPrepared having run.
     */
    private float mVideo_total_length; // 视频总长度
    /**
     * Last position in ms read by the tick, clamped to the total; stop_video resets it to 0.
     */
    private float mVideo_current_length;// 视频当前长度;

    private InterceptLayout layout_player;
    private RelativeLayout layout_loading;
    private ImageView iv_loading;

    private LinearLayout layout_play, layout_seekbar;// 触摸屏幕后，显示出来的布局。此处包括总布局及控件
    // 播放、全屏、暂停、视频拖动条
    private ImageView iv_play_pause, iv_camera;
    private ImageView  iv_full_screen;
    private RadioGroup rg_select_video_quality;
    private SeekBar sb_video;
    // 播放时间及总时间
    private TextView tv_video_time_total;
    private TextView tv_video_time_current;

    private int player_from_type = 0;// 标记跳转至播放器界面时的状态，0:视频播放，1:草稿预览

    // 播放器本地视频播放相关控件
    private VideoView video_view;

    private RelativeLayout layout_video_control;// 视频控制 component.video-control

    private VideoConfigControl videoConfigControl = new VideoConfigControl(); // 视频配置控制类

    /**
     * True from play_video until stop_video; it tells the play button whether the VideoView still
     * has a stream to resume or must be given the URI again.
     */
    private boolean m_isPlay;
    private String video_path;// 播放地址|本地面预览地址
    private VideoInfo videoInfo;

    private static final int CLOSE_SOUND = 0;
    private static final int OPEN_SOUND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_player_record);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "myLock");
        screen_width = getWindowManager().getDefaultDisplay().getWidth();
        screen_height = getWindowManager().getDefaultDisplay().getHeight();
        // While this screen is in front, hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Order matters here: views must be found before listeners are attached and before
        // initData starts playback, and setScreenWH needs video_view's layout params.
        initView();
        registerListener();
        initData();
        setScreenWH();
    }

    @Override
    protected void onStart() {
        super.onStart();
        video_view.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        // Together with the call in onCreate, initData, and with it play_video, runs twice on
        // first launch and once on each later resume; each run sets the URI again, so playback
        // restarts from the beginning.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 按屏幕尺寸设置视频区域大小
    private void setScreenWH() {
        // Fits a 3:4 (width:height) box inside the screen using integer maths. Example: 1080x1920
        // gives 1080*640/480 = 1440 ≤ 1920, so the view is 1080x1440; 1080x1200 fails the test,
        // giving width 1200*480/640 = 900 and height 1200.
        if (screen_width * 640 / 480 <= screen_height) {
            video_view.getLayoutParams().width = screen_width;
            video_view.getLayoutParams().height = (int) (screen_width * 640 / 480);
        } else {
            video_view.getLayoutParams().width = (int) (screen_height * 480 / 640);
            video_view.getLayoutParams().height = screen_height;
        }
    }

    private void initView() {
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        layout_loading = (RelativeLayout) findViewById(R.id.layout_loading);
        layout_player = (InterceptLayout) findViewById(R.id.layout_player);
        // The player layout gets this same Handler, so any message it posts is handled by
        // MsgHandler's switch; MsgHandler is a field initializer, so it already exists when this
        // runs.
        layout_player.setTouchHandler(MsgHandler);
        layout_video_control = (RelativeLayout) findViewById(R.id.layout_video_control);
        layout_play = (LinearLayout) findViewById(R.id.layout_play);
        layout_seekbar = (LinearLayout) findViewById(R.id.layout_seekbar);

        iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
        sb_video = (SeekBar) findViewById(R.id.sb_video);

        iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        iv_full_screen.setSelected(true);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        video_view = (VideoView) findViewById(R.id.video_view);
        iv_camera.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tv_video_time_current = (TextView) findViewById(R.id.tv_video_time_current);
        tv_video_time_total = (TextView) findViewById(R.id.tv_video_time_total);

        rg_select_video_quality = (RadioGroup) findViewById(R.id.rg_select_video_quality);
        // Checked before registerListener attaches the listener, so this initial choice fires no
        // onCheckedChanged.
        rg_select_video_quality.check(R.id.rb_hd);

        // The player area spans the width and wraps its height around the video view sized by
        // setScreenWH.
        layout_player.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        layout_player.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void registerListener() {
        rg_select_video_quality.setOnCheckedChangeListener(this);

        iv_play_pause.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        sb_video.setOnSeekBarChangeListener(this);

        // 视频播放完毕时回调
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion it shows the play icon, fills the bar and fades the controls;
                // stop_video then releases the stream and cancels the tick, leaving m_isPlay false
                // so the next play click reopens the URI.
                iv_play_pause.setSelected(false);
                sb_video.setProgress(100);
                hideController(true);
                stop_video();
            }
        });
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                hideLoadingAnim();
                stop_video();
                iv_play_pause.setSelected(false);
                hideController(false);
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor reports completion.
                return true;
            }
        });
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideo_total_length = video_view.getDuration();
                // getDuration is in milliseconds; the mm:ss formatter in UTC turns e.g. 125000
                // into 02:05 with no time-zone shift.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");// 格式化时间
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                tv_video_time_total.setText(simpleDateFormat.format(mVideo_total_length));
                continue_play_video();
                // Starts the 330 progress tick at once; each tick then re-posts itself every 100
                // ms.
                MsgHandler.sendEmptyMessageDelayed(330, 0);
                hideLoadingAnim();
                hideController(false);
                // Forces a new layout now that the video's size is known.
                layout_player.requestLayout();
            }
        });
        layout_video_control.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the visible overlay fades it; returning true consumes every touch, so
                // none reaches the views beneath the overlay.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (layout_video_control.getVisibility() == View.VISIBLE)
                        hideController(true);
                }
                return true;
            }
        });
    }

    private void initData() {
        // Type 0 reads the URL from the VideoInfo extra, which must be present because getUrl is
        // called on it directly; type 1 reads a plain path; any other value leaves video_path as
        // it was.
        player_from_type = getIntent().getIntExtra("player_from_type", 0);
        if (player_from_type == 0) {
            videoInfo= (VideoInfo) getIntent().getSerializableExtra("videoInfo");
            video_path=videoInfo.getUrl().getPlay_url();
        } else if (player_from_type == 1) {
            video_path = getIntent().getStringExtra("video_path");
        }
        user_id = ShareUtil.getInstance().get("user_id");

        showLoadingAnim();
        play_video();
        // In onClick's toggle, selected means playing.
        iv_play_pause.setSelected(true);
    }

    private void hideLoadingAnim() {
        // Restores the preview image that showLoadingAnim made transparent.
        iv_camera.setAlpha(1f);
        iv_loading.clearAnimation();
        layout_loading.setVisibility(View.GONE);
    }

    private void showLoadingAnim() {
        layout_loading.setVisibility(View.VISIBLE);
        // Hides the preview image while loading; the linear interpolator keeps the spinner
        // animation at constant speed.
        iv_camera.setAlpha(0f);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.bg_loading_dialog);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_loading.startAnimation(operatingAnim);
    }

    // 播放网络视频
    private void play_video() {
        // Setting the URI only begins preparing; playback actually starts in onPrepared through
        // continue_play_video.
        m_isPlay = true;
        showLoadingAnim();
        video_view.setVideoURI(Uri.parse(video_path));
        video_view.requestFocus();
    }
    // 继续播放
    private void continue_play_video() {
        video_view.start();
    }
    // 暂停播放
    private void pause_video() {
        video_view.pause();
    }
    // 停止播放
    private void stop_video() {
        mVideo_current_length = 0;
        // Releases the player, so a later play must go through play_video again; the next line
        // also cancels the progress tick.
        video_view.stopPlayback();
        MsgHandler.removeMessages(330);
        m_isPlay = false;
    }
    // 暂停或播放 返回
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.iv_play_pause:// 播放/暂停
                // Selected pauses. Unselected resumes if m_isPlay says a stream is still open,
                // otherwise it reopens the stream with the loading spinner.
                if (iv_play_pause.isSelected()) {
                    iv_play_pause.setSelected(false);
                    pause_video();
                } else {
                    iv_play_pause.setSelected(true);
                    if (m_isPlay) {
                        continue_play_video();
                    } else {
                        play_video();
                    }
                }
                break;



            case R.id.iv_full_screen:// 返回

                // The button selected in initView as full screen closes the player.
                this.finish();
                break;



            default:
                break;
        }
    }

    private Handler MsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages still queued after finish(), such as a pending tick or auto-hide.
            if (isFinishing()) {
                return;
            }
            Bundle bd = msg.getData();
            int msgType = msg.what;
            switch (msgType) {

                case 330:
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");// 格式化时间
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Example: 30000 of 120000 ms gives p = 25, so progress 25 on a 0..100 scale,
                    // the same scale onStopTrackingTouch assumes.
                    mVideo_current_length = video_view.getCurrentPosition();
                    if (mVideo_current_length >= mVideo_total_length)
                        mVideo_current_length = mVideo_total_length;
                    tv_video_time_current.setText(simpleDateFormat.format(mVideo_current_length));
                    float p = (mVideo_current_length / mVideo_total_length) * 100f;
                    sb_video.setProgress((int) p);
                    // Clamping makes equality reachable at the end, where the tick stops instead
                    // of re-posting.
                    if (mVideo_current_length != mVideo_total_length) {
                        sendEmptyMessageDelayed(330, 100);
                    } else {
                        removeMessages(330);
                    }
                    break;

                /*
                 * 播放器界面逻辑
                 */
                case 110: {
                    // Message 110 carries a Bitmap under "bitmap" in its data Bundle and shows it
                    // in iv_camera; if the spinner is still up, it is hidden and the controls are
                    // shown first.
                    if (layout_loading.getVisibility() == View.VISIBLE) {
                        hideLoadingAnim();
                        hideController(false);
                    }
                    Bitmap bitmap = bd.getParcelable("bitmap");
                    iv_camera.setImageBitmap(bitmap);
                }
                break;
                case 1000:// 显示视频控制栏
                    hideController(false);
                    break;
                case 2:// 隐藏视频控制栏
                    if (layout_video_control.getVisibility() == View.VISIBLE) {
                        hideController(true);
                    }
                    break;

            }
        }
    };

    private void hideController(boolean isHide) {
        if (isHide) {// 隐藏
            // Cancels the pending auto-hide so it cannot fire during or after this fade.
            MsgHandler.removeMessages(2);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(200);// 设置动画显示时间
            alphaAnimation.setFillAfter(true);// true表示保持动画结束时的最后一帧
            layout_video_control.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is set GONE only once the 200 ms fade has finished, so the fade
                    // stays visible.
                    layout_video_control.setVisibility(View.GONE);
                }
            });
        } else {// 显示
            // If the overlay is already visible, this only pushes the auto-hide 5 s further out,
            // so each show request extends the display time.
            if (layout_video_control.getVisibility() == View.VISIBLE) {
                MsgHandler.removeMessages(2);
                MsgHandler.sendEmptyMessageDelayed(2, 5000);
            } else {
                layout_video_control.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(200);// 设置动画显示时间
                alphaAnimation.setFillAfter(true);// true表示保持动画结束时的最后一帧
                layout_video_control.startAnimation(alphaAnimation);
                // Message 2 later calls hideController(true) if the overlay is still visible.
                MsgHandler.sendEmptyMessageDelayed(2, 5000);
            }
        }
    }

    /*****************************************************************
     *
     * 滑动条的滑动进度时间<开始>
     *
     ****************************************************************/
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int position = seekBar.getProgress();


        // Treats progress as a percentage of the duration: 25 on a 120000 ms video seeks to 30000
        // ms.
        video_view.seekTo((int) (mVideo_total_length * position / (float) 100));


    }
    /*****************************************************************
     *
     * 滑动条的滑动进度时间<结束>
     *
     ****************************************************************/
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}

/*
 * Shows a native media stream on a SurfaceView and wraps it with play/pause, seek, full-screen and
 * loading overlays. The host calls setPlayUrl, and optionally setLiveMode and setWH, before the
 * surface is created. surfaceCreated then starts the first playback through VideoConfigControl,
 * and jniBaseMedia posts status codes back to the inner Handler, which updates currentState, the
 * overlays and the listeners. Taps on the toggles, the seek bar and the player area call the
 * private play, pause, continue and stop methods, which keep the toggle's checked state in step
 * with currentState. Full-screen and scale animations resize the view and re-attach the surface
 * through setSurface.
 */
package com.fenriza.jingchang.component.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.avdemo.VideoPlayBin;
import com.fenriza.jingchang.avdemo.XmlManager;
import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.component.control.VideoConfigControl;

import java.util.Random;

public class BaseVideoPlayerRelativeLayout extends RelativeLayout implements
        CompoundButton.OnCheckedChangeListener {
    private final String TAG = BaseVideoPlayerRelativeLayout.class
            .getSimpleName();
    private Activity mContext;
    private RelativeLayout layout_player;
    private LoadingGifLayout layout_loadding_main;
    private ToggleButton tgb_play_pause;
    private MySeekBar sb_video;// 进度条
    private TextView tv_video_time_total;// 视频总时长
    private ToggleButton tgb_full_screen;
    private VideoConfigControl videoConfigControl;
    private IOnFullScreenListener mOnFullScreenListener;// 全屏监听器
    private String playUrl;
    private TextView tv_video_time_current;

    private SurfaceView mSurfaceView;// 视频流显示窗口
    private SurfaceHolder mSurfaceHolder;// 视频流显示窗口控制器
    private String user_id;// 用户id
    /**
     * Random id for the current playback session, in the range 10000..99998. It is regenerated by
     * initData and by each playVideo, so every session and surface binding uses a fresh id.
     */
    private int playerId;// 播放窗口标示id
    private int screen_width, screen_height;// 屏幕宽高
    /**
     * Normal size set by setWH. setNoFullScreen and both scale animations read it, so before setWH
     * is called they see 0.
     */
    private int view_width, view_height;// 当前控件宽高

    private String camera_id;
    /**
     * Set when the user starts dragging. The next progress message (330) clears it instead of
     * updating the UI, so the bar keeps the user's position until the seek takes effect.
     */
    private boolean drag = false; // 手动拖动进度条时为true，否则为false

    private VideoPlayBin mVideoPlayBin;
    /**
     * Receives status codes from the native layer once jniBaseMedia.SetMessageHandler(handler) has
     * run in playVideo or continuePlayVideo, plus code 9999, which this class posts itself after a
     * seek. It is bound to the thread that builds the view, so every case runs there and can touch
     * views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 330:
                    // Progress messages are dropped unless currentState is PLAYING, the only one
                    // of the four states not listed. Ticks that arrive after a pause, a stop or
                    // completion therefore cannot move the bar.
                    if (currentState == STOP || currentState == PAUSE
                            || currentState == PREPARE) {
                        break;
                    }
                    int camera_id = msg.arg1;
                    mVideoPlayBin = (VideoPlayBin) msg.obj;
                    if (!drag) {
                        // The values are multiplied by 1000L so the product is a long. For
                        // example, 125 becomes 125000 before formatDuring formats it, with no int
                        // overflow for large values.
                        tv_video_time_total.setText(DateUtil
                                .formatDuring(mVideoPlayBin.getDuration() * 1000L));
                        tv_video_time_current.setText(DateUtil
                                .formatDuring(mVideoPlayBin.getPlayTime() * 1000L));
                        // 设置进度
                        sb_video.setProgress(mVideoPlayBin.getPosition() / 100f);
                    } else {
                        drag = false;
                    }
                    break;
                case 3:
                    LogUtils.i(TAG, "连接成功");
                    // Only this message moves a new session into PLAYING. Until it arrives,
                    // currentState stays STOP from the stopVideo inside playVideo, so pauseVideo
                    // does nothing and progress ticks are ignored.
                    currentState = PLAYING;
                    // 关闭等待界面
                    layout_loadding_main.setVisibility(View.GONE);
                    layout_loadding_main.hindIamgeBg();
                    tgb_play_pause.setEnabled(true);
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onDataPrepared();
                    }

                    break;
                case 12:
                    if (onPlayErrorListener != null) {
                        onPlayErrorListener.innvalidUrl();
                    }
                    break;
                case 13:
                    LogUtils.i(TAG, "播放完成");
                    // Clearing isPlaying and setting PREPARE makes the next press on the play
                    // toggle go through playVideo with a new session instead of continuePlayVideo.
                    // The setChecked(false) below runs none of onCheckedChanged's actions because
                    // the button is not pressed.
                    isPlaying = false;
                    currentState = PREPARE;
                    tgb_play_pause.setChecked(false);
                    sb_video.setProgress(0);
                    tv_video_time_current.setText("00:00");

                    break;
                case 1:
                    LogUtils.i(TAG, "连接中");
                    // 显示等待界面
                    layout_loadding_main.setVisibility(View.VISIBLE);
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onWaitData();
                    }
                    break;
                // Handled the same as code 1: the loading overlay is shown again and the listener
                // gets onWaitData. There is no state change, so the session keeps running.
                case 4:
                    LogUtils.i(TAG, "连接失败");
                    layout_loadding_main.setVisibility(View.VISIBLE);
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onWaitData();
                    }
                    break;
                case 9999:
                    // Posted 1.5 s after a seek ends (see onStopTrackingTouch). It restarts the
                    // progress callbacks that onStartTrackingTouch stopped.
                    videoConfigControl.startPlayCallBack(playerId);
                    break;
                case 4101:// 数据不足，播放暂停
                    LogUtils.i(TAG, "网络不佳，等待数据");
                    layout_loadding_main.setVisibility(View.VISIBLE);
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onWaitData();
                    }
                    break;
                case 4102:// 数据满，播放继续
                    LogUtils.i(TAG, "网络良好，取消等待数据");
                    layout_loadding_main.setVisibility(View.GONE);
                    layout_loadding_main.hindIamgeBg();
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.onDataPrepared();
                    }
                    break;
                case 4112:
                    LogUtils.i(TAG, "心跳异常");
                    break;
                case 4113:
                    LogUtils.i(TAG, "直播推流异常结束");
                    break;
                case 4114:
                    LogUtils.i(TAG, "观看直播异常结束");

                    // Codes 4114 and 4115 leave currentState unchanged and only notify the
                    // listener, through pullError and playError respectively.
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.pullError();
                    }
                    break;
                case 4115:
                    LogUtils.i(TAG, "观看录播异常结束");
                    if (mIonPlayStatusListener != null) {
                        mIonPlayStatusListener.playError();
                    }
                    break;
            }
        }
    };

    /**
     * Notified before the layout is resized in setFullScreen and setNoFullScreen, so the host sees
     * the change before this view applies it.
     */
    public interface IOnFullScreenListener {
        void onNoFullScreen();

        void onFullScreen();
    }

    /**
     * Makes surfaceCreated start playback only once. Later surface re-creations resume the session
     * instead of starting a new one.
     */
    private boolean isFirstPlay = true;// 第一次播放
    /**
     * True from playVideo until playback completes (code 13). It means a session was started, not
     * that frames are showing; isPlaying() reports the latter from currentState.
     */
    private boolean isPlaying = false;// 是否在播放中
    private final int PREPARE = 1;// 准备
    private final int PLAYING = 2;// 播放中
    private final int PAUSE = 3;// 暂停
    private final int STOP = 4;// 停止
    /**
     * Set to STOP in stopVideo, to PLAYING on code 3 or in continuePlayVideo, to PAUSE in
     * pauseVideo, and to PREPARE at start and on completion.
     */
    private int currentState = PREPARE;// 当前状态
    private boolean isFullScreen = false;// 是否全屏
    private boolean isControlShow = true;// 控制栏是否显示
    private boolean isLiveMode = false;
    /**
     * Static, so it is shared by every instance. While any scale animation runs, surfaceChanged in
     * every player skips setSurface.
     */
    public static boolean scaling = false;// 是否在拉伸

    public BaseVideoPlayerRelativeLayout(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BaseVideoPlayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseVideoPlayerRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity, or this cast fails. Its window manager supplies the
        // screen size used for full screen and for centring.
        mContext = (Activity) context;
        screen_width = mContext.getWindowManager().getDefaultDisplay()
                .getWidth();
        screen_height = mContext.getWindowManager().getDefaultDisplay()
                .getHeight();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to this layout, so
        // findViewById on root or on this finds the same children.
        View root = inflater.inflate(R.layout.layout_base_video_player, this);
        layout_player = (RelativeLayout) root.findViewById(R.id.layout_player);
        layout_loadding_main = (LoadingGifLayout) findViewById(R.id.layout_loadding_main);
        tgb_play_pause = (ToggleButton) root.findViewById(R.id.tgb_play_pause);
        sb_video = (MySeekBar) root.findViewById(R.id.sb_video);
        tv_video_time_total = (TextView) root
                .findViewById(R.id.tv_video_time_total);
        tgb_full_screen = (ToggleButton) root
                .findViewById(R.id.tgb_full_screen);
        tv_video_time_current = (TextView) root
                .findViewById(R.id.tv_video_time_current);
        mSurfaceView = (android.view.SurfaceView) root
                .findViewById(R.id.surface_camera);
        // The holder is kept for setSurface, which hands its Surface to jniBaseMedia whenever the
        // size or the player id changes.
        mSurfaceHolder = mSurfaceView.getHolder();
        layout_video_control = (RelativeLayout) root
                .findViewById(R.id.layout_video_control);
        registerListener();

    }

    private RelativeLayout layout_video_control;

    private void registerListener() {
        tgb_play_pause.setOnCheckedChangeListener(this);
        tgb_full_screen.setOnCheckedChangeListener(this);

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Losing the surface pauses the session, but only when it is PLAYING, so a later
                // surfaceCreated can resume it through continuePlayVideo.
                pauseVideo();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // In live mode the controller bar stays hidden, and a session started before the
                // surface was lost is resumed. In on-demand mode the controller is shown.
                if (isLiveMode) {
                    layout_video_control.setVisibility(View.GONE);
                    if (isPlaying) {
                        continuePlayVideo();
                    }
                } else {
                    willShowController(true);
                }
                // The first creation starts playback with mode 1 for live and 0 otherwise, so
                // setPlayUrl, and setLiveMode if wanted, must be called before the surface
                // appears.
                if (isFirstPlay) {
                    if (isLiveMode) {
                        playVideo(playUrl, 1, camera_id);
                    } else {
                        playVideo(playUrl, 0, camera_id);
                    }
                    isFirstPlay = false;
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                // While a scale animation runs, the surface is not re-attached on each size
                // change; the animation's end handler sets the final surface layout instead.
                if (scaling) {
                    ;
                } else {
                    setSurface();
                }
                LogUtils.i(TAG, "surfaceChanged===========");
            }
        });
        sb_video.setOnProgressChangeListener(new MySeekBar.IOnProgressChangeListener() {

            @Override
            public void onStopTrackingTouch(float position) {
                // The seek request is sent only for a started session. The bar position is scaled
                // by 100 and truncated, so 0.457f gives 45.
                if (isPlaying) {
                    videoConfigControl
                            .ChangePlayPosition(user_id, (int) (position * 100),
                                    playerId);

                }
                // 延迟1.5秒后恢复播放回调
                handler.sendEmptyMessageDelayed(9999, 1500);
            }

            @Override
            public void onStartTrackingTouch() {
                drag = true;
                // 切换位置之前，停止重写计时
                videoConfigControl.stopPlayCallBack();
            }

            @Override
            public void onProgressChanged(float position) {
            }
        });
        // Tapping the video area toggles the controller bar. setLiveMode disables this view in
        // live mode, so taps there have no effect.
        layout_player.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickHideController();
            }
        });
    }

    private void initData() {
        // nextInt(89999) yields 0..89998, so the id lies in 10000..99998; for example, 0 gives
        // 10000.
        playerId = new Random().nextInt(89999) + 10000;
        // The user id read here is passed to every VideoConfigControl call and to XmlManager.
        user_id = ShareUtil.getInstance().get("user_id");
        videoConfigControl = new VideoConfigControl();
    }

    /**
     * 给SurfaceView填充画布（SurfaceHolder）
     */
    public void setSurface() {
        // The request is built from the user and the current playerId, so setSurface must run
        // after a new id is chosen. SetSurface then binds the holder's Surface.
        String sXml = XmlManager.surface(user_id, playerId);
        jniBaseMedia.SetSurface(sXml, 2, mSurfaceHolder.getSurface());
    }

    public void setPlayUrl(String playUrl, String camera_id) {
        this.playUrl = playUrl;
        this.camera_id = camera_id;
        // initData runs here, so setPlayUrl is the call that creates videoConfigControl and the
        // first playerId. Every method that uses videoConfigControl needs it to have run first.
        initData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // checked为true表示播放，false表示暂停
        if (buttonView.isPressed()) {
            if (TextUtils.isEmpty(playUrl)) {
                // With no URL the toggle is flipped back, so it cannot show playing or full screen
                // without a source.
                buttonView.setChecked(isChecked ? false : true);
            } else {
                switch (buttonView.getId()) {
                    case R.id.tgb_play_pause:
                        if (isChecked) {
                            // A started session is resumed. Otherwise, whether never started or
                            // finished after code 13, a new session is started with the live or
                            // on-demand mode.
                            if (isPlaying) {
                                continuePlayVideo();
                            } else {
                                if (isLiveMode) {
                                    playVideo(playUrl, 1, camera_id);
                                } else {
                                    playVideo(playUrl, 0, camera_id);
                                }
                            }
                        } else {
                            pauseVideo();
                        }
                        break;
                    case R.id.tgb_full_screen:
                        if (isChecked) {
                            setFullScreen();
                        } else {
                            setNoFullScreen();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 播放
     */
    private void playVideo(String url, int mode, String camera_id) {
        // Stopping first sets STOP and ends the previous session under the old playerId, before a
        // new id replaces it.
        stopVideo();// 停止当前播放

        playerId = new Random().nextInt(89999) + 10000;
        setSurface();
        // The toggle shows playing at once, although currentState stays STOP until message 3
        // arrives.
        tgb_play_pause.setChecked(true);
        // The handler and event callback are registered before the play request, so the first
        // status messages reach the handler.
        jniBaseMedia.SetMessageHandler(handler);
        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);
        videoConfigControl.startPlayCallBack(playerId);
        jniBaseMedia.SetVideoPlayBin(new VideoPlayBin());
        videoConfigControl.play_video_start(user_id, url, playerId, mode,
                camera_id);
        isPlaying = true;
    }

    /**
     * 暂停
     */
    private void pauseVideo() {
        // Only a PLAYING session is paused. Repeated calls, or calls made while connecting, send
        // nothing.
        if (currentState == PLAYING) {
            currentState = PAUSE;
            LogUtils.i(TAG, "pauseVideo=============");

            videoConfigControl.play_video_pause(user_id, playerId);
            tgb_play_pause.setChecked(false);
        }
    }

    /**
     * 继续播放
     */
    private void continuePlayVideo() {
        LogUtils.i(TAG, "continuePlayVideo=============");
        // State becomes PLAYING without waiting for a message. The handler and surface are
        // registered again because the surface may have been recreated while paused.
        currentState = PLAYING;
        videoConfigControl.ContinuePlay(user_id, playerId);
        tgb_play_pause.setChecked(true);
        jniBaseMedia.SetMessageHandler(handler);
        setSurface();
    }

    /**
     * 停止播放
     */
    private void stopVideo() {
        // STOP makes the handler drop progress messages. The duration of the stop call is logged
        // as customTime.
        currentState = STOP;
        LogUtils.i(TAG, "stopVideo=============");
        long time = System.currentTimeMillis();
        if (isLiveMode) {
            videoConfigControl.play_video_stop(user_id, playerId, 1, camera_id);
        } else {
            videoConfigControl.play_video_stop(user_id, playerId, 1, camera_id);
        }
        LogUtils.i(TAG, "customTime===" + (System.currentTimeMillis() - time));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the session when the view leaves its window, for example when its screen is closed.
        stopVideo();
    }

    /**
     * Records the normal size and writes it into this view's and the surface's existing layout
     * params. The view must already have layout params when this is called.
     */
    public void setWH(int width, int height) {
        view_width = width;
        view_height = height;
        getLayoutParams().width = view_width;
        getLayoutParams().height = view_height;
        mSurfaceView.getLayoutParams().width = view_width;
        mSurfaceView.getLayoutParams().height = view_height;
    }

    public void setOnFullScreenListener(IOnFullScreenListener mOnFullScreenListener) {
        this.mOnFullScreenListener = mOnFullScreenListener;
    }

    private void setNoFullScreen() {
        if (mOnFullScreenListener != null) {
            mOnFullScreenListener.onNoFullScreen();
        }
        // This cast requires the view to sit in a RelativeLayout, and the cast of the surface's
        // params below requires the surface's parent to be a LinearLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = view_width;
        layoutParams.height = view_height;
        setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        layoutParam.width = view_width;
        layoutParam.height = view_height;
        layoutParam.topMargin = 0;
        layoutParam.leftMargin = 0;
        mSurfaceView.setLayoutParams(layoutParam);
        LogUtils.i(TAG, "setNoFullScreen");
        // Re-binding after the resize hands the surface at its new size to the native side.
        setSurface();
        isFullScreen = false;
    }

    private void setFullScreen() {
        if (mOnFullScreenListener != null) {
            mOnFullScreenListener.onFullScreen();
        }
        LogUtils.i(TAG, "setFullScreen");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = screen_width;
        // Full-screen height is the screen height minus the status bar; for example, 1920 - 72 =
        // 1848 pixels.
        layoutParams.height = screen_height - getStatusBarHeight();
        setLayoutParams(layoutParams);
        setSurface();
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mSurfaceView
                .getLayoutParams();
        layoutParam.width = screen_width;
        layoutParam.height = screen_height - getStatusBarHeight();
        layoutParam.topMargin = 0;
        layoutParam.leftMargin = 0;
        mSurfaceView.setLayoutParams(layoutParam);

        isFullScreen = true;

    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, which leaves the result
        // at 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in full screen leaves full screen and consumes the key. setChecked(false) only
        // syncs the toggle, because the button is not pressed, so setNoFullScreen does not run
        // twice.
        if (isFullScreen && keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果是全屏的情况下，按后退键直接退出全屏
            setNoFullScreen();
            tgb_full_screen.setChecked(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void clickHideController() {
        // Hiding fades the bar out over 200 ms. In onAnimationEnd, clearAnimation drops the
        // retained fill-after state and the bar is set to GONE.
        if (isControlShow) {
            handler.removeMessages(2);
            isControlShow = false;
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(200);
            alpha.setFillAfter(true);
            layout_video_control.startAnimation(alpha);
            alpha.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout_video_control.clearAnimation();
                    layout_video_control.setVisibility(View.GONE);
                }
            });

        } else {
            // The bar is made VISIBLE before the fade-in so the animation is drawn. isControlShow
            // flips at once, so a second tap during the fade reverses it.
            layout_video_control.setVisibility(View.VISIBLE);
            isControlShow = true;
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(200);
            alpha.setFillAfter(true);
            layout_video_control.startAnimation(alpha);
        }
    }

    private void willShowController(boolean isShow) {
        // Inverts the flag so that the toggle in clickHideController lands on the requested state:
        // true shows the bar and false hides it.
        isControlShow = !isShow;
        clickHideController();
    }

    /**
     * 设置是否为直播模式
     */
    public void setLiveMode(boolean isLiveMode) {
        this.isLiveMode = isLiveMode;
        // In live mode the player area is disabled, so taps no longer toggle the controller.
        layout_player.setEnabled(!isLiveMode);
    }

    private IonPlayStausListener mIonPlayStatusListener;

    /**
     * Fed by the handler: onDataPrepared for codes 3 and 4102, onWaitData for codes 1, 4 and 4101,
     * pullError for 4114 and playError for 4115.
     */
    public static interface IonPlayStausListener {

        /**
         * 数据准备好
         */
        void onDataPrepared();

        /**
         * 等待数据
         */
        void onWaitData();

        /**
         * 拉流异常，播放结束
         */
        void pullError();

        /**
         * 播放异常，播放结束
         */
        void playError();

    }

    public void setIonPlayStatusListener(
            IonPlayStausListener mIonPlayStatusListener) {
        this.mIonPlayStatusListener = mIonPlayStatusListener;
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        // Turning the screen off pauses a started session. Turning it on does not resume it;
        // resuming is left to continuePlay.
        if (screenState == View.SCREEN_STATE_ON) {
            if (isPlaying) {
            }
        } else if (screenState == View.SCREEN_STATE_OFF) {
            if (isPlaying) {
                pauseVideo();
            }
        }

    }

    /**
     * 设置是否可以全屏
     *
     * @param canFullscreen 是否显示全屏按钮
     */
    public void setFullScreenable(boolean canFullscreen) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (canFullscreen) {
            tgb_full_screen.setVisibility(View.VISIBLE);
        } else {
            tgb_full_screen.setVisibility(View.INVISIBLE);
        }

    }

    public static final int SCALE_BIG = 1;
    public static final int SCALE_SMALL = 2;
    private final int SCALE_DURATION = 500;
    /**
     * Starts at SCALE_BIG, so a first scaleAnimation(SCALE_BIG) does nothing. This state and the
     * scaling flag block repeated or overlapping animations.
     */
    private int CURRENT_SCALE_STATE = SCALE_BIG;

    /**
     * 拉伸动画
     *
     * @param scaleType 1：放大；2：缩小
     */
    public void scaleAnimation(int scaleType) {
        // Values other than SCALE_BIG and SCALE_SMALL are ignored.
        switch (scaleType) {
            case SCALE_BIG:
                scaleBig();
                break;
            case SCALE_SMALL:
                scaleSmall();
                break;
            default:
                break;
        }
    }

    private void scaleSmall() {
        // Runs only when the view is not already small and no animation is running in any player,
        // since scaling is static.
        if (CURRENT_SCALE_STATE != SCALE_SMALL && !scaling) {
            CURRENT_SCALE_STATE = SCALE_SMALL;
            // The animator runs scaleY from 1.0 to 1.0, so the surface is never scaled visually.
            // It serves as a 500 ms timer whose fraction drives the height below.
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mSurfaceView,
                    "scaleY", 1.0f, 1.0f);
            scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = animation.getAnimatedFraction();
                    android.widget.RelativeLayout.LayoutParams layoutParam = (LayoutParams) BaseVideoPlayerRelativeLayout.this
                            .getLayoutParams();
                    // The height shrinks from view_height to a third of it. With view_height 600,
                    // fraction 0 gives 200 + 400 = 600, 0.5 gives 400, and 1 gives 200.
                    layoutParam.height = (int) (view_height / 3 + (2 * view_height
                            * (1 - animatedValue) / 3));
                    BaseVideoPlayerRelativeLayout.this.setLayoutParams(layoutParam);
                }
            });
            scaleYAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    scaling = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSurfaceView
                            .getLayoutParams();
                    // The surface ends at a third of the normal size, centred horizontally. With
                    // screen_width 1080 and view_width 1080, the width is 360 and leftMargin is
                    // (1080 - 360) / 2 = 360.
                    layoutParams.width = view_width / 3;
                    layoutParams.height = view_height / 3;
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = (screen_width - layoutParams.width) / 2;
                    mSurfaceView.setLayoutParams(layoutParams);
                    // Clearing scaling here lets the next surfaceChanged re-bind the surface.
                    scaling = false;
                    LogUtils.i(TAG, "onAnimationEnd============");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            scaleYAnimator.setDuration(SCALE_DURATION);
            scaleYAnimator.start();
        }
    }

    private void scaleBig() {
        // Mirrors scaleSmall: it runs only when the view is currently small and no animation is
        // running.
        if (CURRENT_SCALE_STATE != SCALE_BIG && !scaling) {
            CURRENT_SCALE_STATE = SCALE_BIG;
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mSurfaceView,
                    "scaleY", 1.0f, 1.0f);
            scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = animation.getAnimatedFraction();
                    android.widget.RelativeLayout.LayoutParams layoutParam = (LayoutParams) BaseVideoPlayerRelativeLayout.this
                            .getLayoutParams();
                    // The height grows from a third back to view_height. With view_height 600,
                    // fraction 0 gives 200, 0.5 gives 400, and 1 gives 600.
                    layoutParam.height = (int) (view_height / 3 + (2 * view_height
                            * animatedValue / 3));
                    BaseVideoPlayerRelativeLayout.this.setLayoutParams(layoutParam);
                }
            });
            scaleYAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    scaling = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSurfaceView
                            .getLayoutParams();
                    layoutParams.width = view_width;
                    layoutParams.height = view_height;
                    layoutParams.topMargin = 0;
                    // When view_width equals screen_width the margin is 0. A narrower view_width
                    // centres the surface; for example, 1080 and 720 give 180.
                    layoutParams.leftMargin = (screen_width - layoutParams.width) / 2;
                    mSurfaceView.setLayoutParams(layoutParams);

                    scaling = false;
                    LogUtils.i(TAG, "onAnimationEnd============");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            scaleYAnimator.setDuration(SCALE_DURATION);
            scaleYAnimator.start();
        }
    }

    /**
     * Set through setOnPlayErrorListener and called through innvalidUrl when the handler receives
     * code 12.
     */
    private IOnPlayErrorListener onPlayErrorListener;

    public static interface IOnPlayErrorListener {
        /**
         * 无效的播放地址
         */
        void innvalidUrl();
    }

    public void setOnPlayErrorListener(IOnPlayErrorListener onPlayErrorListener) {
        this.onPlayErrorListener = onPlayErrorListener;
    }

    /**
     * 暂停拉流
     */
    public void pausePlay() {
        // Only a started session is paused, and pauseVideo further requires PLAYING.
        if (isPlaying) {
            pauseVideo();
        }
    }

    /**
     * 继续拉流
     */
    public void continuePlay() {
        // continuePlayVideo does not check currentState, so this call sets PLAYING whenever a
        // session has been started.
        if (isPlaying) {
            continuePlayVideo();
        }
    }

    /**
     * 设置截图
     */
    public void setLoadingBg(String imageUrl) {
        // The image is shown by the loading overlay, which stays visible until message 3 or 4102
        // hides it.
        layout_loadding_main.showIamgeBg(imageUrl);
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // True only in PLAYING, which needs message 3 or a resume. While connecting, paused or
        // after completion it returns false, even when the isPlaying field is true.
        return currentState == PLAYING;
    }

    /**
     * 设置界面提示文案
     */
    public void setLoadHint(String hintText) {
        // The hint text is shown inside the same loading overlay that the handler shows and hides.
        layout_loadding_main.setHintText(hintText);
    }
}

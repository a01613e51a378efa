/*
 * A RelativeLayout that inflates a video player layout, plays the play URL of a VideoInfo in a
 * VideoView, and shows that video's details, a progress bar, a loading spinner and a control
 * overlay. Callers pass a VideoInfo to setVideoInfo, which fills the text fields and then drives
 * playback through setVideoState, the one place that turns state codes into load, play, pause and
 * stop actions. MediaPlayer callbacks (prepared, completion, error, buffering, seek complete) and
 * seek bar callbacks feed back into that state machine. A Handler on the creating thread repeats
 * message 330 every 100 ms to refresh progress, and uses message 2 to hide the controls after 5
 * seconds. Full-screen toggling rewrites this view's LinearLayout params and notifies an optional
 * listener.
 */
package com.fenriza.jingchang.component.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.User;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;

/**
 * 播放器
 */

public class VideoPlayerRelativeLayout extends  RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	
	/**
	 * Null until setVideoInfo runs; initData and load_video read it, so it must be set before any
	 * path reaches VIDEO_STATE_AUTO_START.
	 */
	private VideoInfo videoInfo;
	private User user;

	private RelativeLayout layout_player;
	private RelativeLayout layout_video_control;
	private LinearLayout layout_down_controler;
	private LinearLayout layout_play;
	private LinearLayout layout_seekbar;
	
	//全屏
	private ToggleButton tgb_full_screen;
	
	private VideoView video_view;
	//开始暂停
	private ToggleButton tgb_play_pause;
	private TextView tv_video_time_current;
	private TextView tv_video_time_total;
	private MySeekBar sb_video; 
	
	//放图
	private ImageView iv_camera;
	
	//画质
	private RadioGroup rg_select_video_quality;
	private RadioButton rb_sd;
	private RadioButton rb_hd;
	
	
	//视频信息
	private TextView tv_video_name_up ;
	private TextView tv_video_explain_up ;
	private ToggleButton tgb_video_praise_up;
	private TextView tv_video_type_up ;
	private TextView tv_video_date_up ; //时间分享
	private TextView tv_video_praise_count_up; 
	private TextView tv_collection_count_up ;
	private TextView tv_viewed_count_up;
	
	//视频加载中
	private RelativeLayout layout_loading;
	private ImageView iv_loading ;
	
	 /**
	  * Total duration in milliseconds, taken from getDuration in onPrepared; it stays 0 from each
	  * reset until the next prepare.
	  */
	 private float mVideo_total_length;
	 
	 /**
	  * Last known play position in milliseconds, written by the 330 loop and by seek bar progress
	  * changes, and read by the buffering check.
	  */
	 private float mVideo_current_length;
	    
	 /**
	  * Position in milliseconds that VIDEO_STATE_PLAYING seeks to before starting, saved on pause
	  * or after a drag, and reset to 0 on load or stop.
	  */
	 private float mVideo_pause_progress;
	 
	 private final int VIDEO_STATE_AUTO_START = 1000; 
	 private final int VIDEO_STATE_PLAYING = 1001;
	 private final int VIDEO_STATE_PAUSE = 1002;
	 private final int VIDEO_STATE_STOP = 1003;
	 /**
	  * VIDEO_STATE_PREPARE is used as a reset after completion or error: it chains into
	  * VIDEO_STATE_STOP and then zeroes every position.
	  */
	 private final int VIDEO_STATE_PREPARE = 0;
	
	 /**
	  * Read by the toggle handlers, pauseVideo and reStartVideo to choose between resuming in
	  * place and reloading.
	  */
	 private int mVideo_current_state ; //当前播放状态

	private final String TAG =  VideoPlayerRelativeLayout.class.getSimpleName();
	
	private String camera_id ;
	
	/**
	 * 屏幕的宽度.
	 */
	private int screen_width;
	
	/**
	 * 屏幕的高度.
	 */
	private int screen_height;
	
	
	private String user_id;
	//==宽高==
	 private int view_width;
	
	 private int view_height;
	 
	 private LinearLayout ll_video_info;
	 
	 //=====是否按了暂停======
	 private boolean isPauseState = false;
	 
	 //==进度条是否在移动==
	 private boolean SEEKBAR_TRACKING = false ;
	 
	 
	 private Handler handler = new Handler() {
	  @Override
	  public void handleMessage(Message msg) {
	   // Messages that arrive once the host Activity is finishing are dropped, so the views of a
	   // closing screen are not updated.
	   if (mContext.isFinishing() == false) {
	    msg.getData();
	    int msgType = msg.what;
	    switch (msgType) {

	    //==== 刷新播放进度 ===
	    case 330:
	     // The message reposts itself before doing its work, so the refresh repeats every 100 ms
	     // until pause_video or stop_video removes message 330.
	     this.sendEmptyMessageDelayed(330, 100);
	     // While the user drags the bar, the bar and time label are left to the drag callbacks.
	     if (SEEKBAR_TRACKING == false){
	      if (video_view.isPlaying()){
	       mVideo_current_length = (float) video_view.getCurrentPosition();
	       if (mVideo_current_length >= mVideo_total_length ){ //放完更新
	        mVideo_current_length = mVideo_total_length ;
	       }
	       tv_video_time_current.setText(DateUtil.formatDuring((long)mVideo_current_length)); 
	       // Fraction of the video played; for example, 30000 ms of 120000 ms gives 0.25.
	       float p = (float) mVideo_current_length /(float) mVideo_total_length ;
	       sb_video.setProgress(p);
	      }
	     } 
	     break;

	    // Posted by autoHideController; willShowController(false) hides the overlay through the
	    // same fade that a tap uses.
	    case 2:
	     if(isControlShow == true){ //控制中心显示时隐藏
	      willShowController(false);
	     }
	     break;
	     default:
	      break;
	    }
	   }
	  }

	 };
	 
	 /**
	  * Every constructor calls initView, which casts the context to Activity, so this view must be
	  * created with an Activity context.
	  */
	 public VideoPlayerRelativeLayout(Context context, AttributeSet attrs,
	   int defStyle) {
	  super(context, attrs, defStyle);
	  initView(context);
	 }

	 public VideoPlayerRelativeLayout(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  initView(context);
	 }
	 public VideoPlayerRelativeLayout(Context context) {
	  super(context);
	  initView(context);
	 }
	 
	 /**
	  * 是否正在加载
	  */
	 private boolean isLoadingShow = false;
	 
	 private Activity mContext;
	 
	 private boolean isControlShow = true;//默认进入界面的时候是控制面板是显示状态的
	 
	 /**
	  * Stores the starting state without loading anything, records the screen size, inflates the
	  * layout into this view, binds the child views and registers listeners. Playback begins only
	  * when setVideoInfo calls initData.
	  */
	 private void initView(Context context) {

		  mVideo_current_state = VIDEO_STATE_AUTO_START ; //初始状态设为自动播放
		  mContext = (Activity) context; 
		  
		  screen_width = mContext.getWindowManager().getDefaultDisplay().getWidth();
		  screen_height = mContext.getWindowManager().getDefaultDisplay().getHeight();
		  
		  // getWidth and getHeight are 0 before the first layout pass; setWH overwrites these
		  // values with the size that setNoFullScreen restores.
		  view_width = getWidth();
		  view_height = getHeight();
		  
		  LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  // Inflating with this view as root attaches the layout as a child, so mVIew is this view
		  // itself.
		  View mVIew = mLayoutInflater.inflate(R.layout.layout_video_player, this);
		  
		  layout_player = (RelativeLayout)mVIew.findViewById(R.id.layout_player);
		  layout_video_control = (RelativeLayout)mVIew.findViewById(R.id.layout_video_control);
		  layout_down_controler = (LinearLayout)mVIew.findViewById(R.id.layout_down_controler);
		  layout_play = (LinearLayout)mVIew.findViewById(R.id.layout_play);
		  layout_seekbar = (LinearLayout)mVIew.findViewById(R.id.layout_seekbar); 
		  
		  tgb_play_pause = (ToggleButton)mVIew.findViewById(R.id.tgb_play_pause); //播放暂停按钮
		  sb_video = (MySeekBar)mVIew.findViewById(R.id.sb_video); 
		  tv_video_time_total = (TextView)mVIew.findViewById(R.id.tv_video_time_total);
		  tgb_full_screen = (ToggleButton)mVIew.findViewById(R.id.tgb_full_screen); //全屏按钮
		  
		  iv_camera = (ImageView)mVIew.findViewById(R.id.iv_camera);
		  video_view = (VideoView)mVIew.findViewById(R.id.video_view);

		  video_view.setVisibility(View.VISIBLE);
		  iv_camera.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		  tv_video_time_current = (TextView)mVIew.findViewById(R.id.tv_video_time_current); 
		  
		  rg_select_video_quality = (RadioGroup)mVIew.findViewById(R.id.rg_select_video_quality);
		  
		  rg_select_video_quality.check(R.id.rb_hd);  //默认画质是高清，
		  
		  tv_video_name_up = (TextView)mVIew.findViewById(R.id.tv_video_name_up);
		  tv_video_explain_up = (TextView)mVIew.findViewById(R.id.tv_video_explain_up);
		  tgb_video_praise_up = (ToggleButton)mVIew.findViewById(R.id.tgb_video_praise_up);
		  tv_video_type_up = (TextView)mVIew.findViewById(R.id.tv_video_type_up);
		  tv_video_date_up = (TextView)mVIew.findViewById(R.id.tv_video_date_up); //时间分享
		  tv_video_praise_count_up= (TextView)mVIew.findViewById(R.id.tv_video_praise_count_up); 
		  tv_collection_count_up = (TextView)mVIew.findViewById(R.id.tv_collection_count_up);
		  tv_viewed_count_up = (TextView)mVIew.findViewById(R.id.tv_viewed_count_up);
		  
		  layout_loading = (RelativeLayout)mVIew.findViewById(R.id.layout_loading);
		  iv_camera = (ImageView)mVIew.findViewById(R.id.iv_camera);
		  iv_loading = (ImageView)mVIew.findViewById(R.id.iv_loading); 
		  registerListener();
		  
	 }

	/**
	 * 
	*描述： 设置响应监听
	 */
	private void registerListener() {
	 
		tgb_play_pause.setOnCheckedChangeListener(this);
		// A CompoundButton holds one checked-change listener, so this anonymous listener replaces
		// the one set just above and is the one that handles the play toggle.
		tgb_play_pause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    // setChecked calls made inside setVideoState also fire this listener; the isPressed
		    // check lets only real taps act, which prevents a loop back into setVideoState.
		    if (buttonView.isPressed()) {
		     if(isChecked == true){
		          // In VIDEO_STATE_STOP the VideoView has released its player through
		          // stopPlayback, so play must reload the URI instead of calling start.
		          if(mVideo_current_state == VIDEO_STATE_STOP){//已停止
		           setVideoState(VIDEO_STATE_AUTO_START);//重新播放当前视频
		          }else{
		           setVideoState(VIDEO_STATE_PLAYING); //正在播放
		          }
		     } else {
		    	 setVideoState(VIDEO_STATE_PAUSE);//暂停
		     }
		    }
		   }
		  });
		  //===播放完成监听===
		  video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		   public void onCompletion(MediaPlayer mp) {
		    LogUtils.d(TAG, "==============OnCompletion");
		    setVideoState(VIDEO_STATE_PREPARE); //停止
		   }
		  });
		  
		  //==视频准备好了== 
		  video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		   public void onPrepared(MediaPlayer mp) {
		    LogUtils.d(TAG, "==============onPrepared");
		    // Once prepared, the total is known. The 330 loop starts at once, the spinner is
		    // removed, a 5 s hide is scheduled, and VIDEO_STATE_PLAYING seeks to the saved
		    // position (0 after a fresh load) and starts.
		    mVideo_total_length = video_view.getDuration();
		    tv_video_time_total.setText(DateUtil.formatDuring((long)mVideo_total_length));
		    handler.sendEmptyMessageDelayed(330, 0L);
		    hideLoadingAnim();
		    autoHideController();
		    setVideoState(VIDEO_STATE_PLAYING);
		    
		    //==视频的缓冲与进度条的缓冲==
		    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
		     // percent is the buffered share from 0 to 100 and p is the played share from 0 to 1.
		     // If 40% is buffered and p is 0.5, then 40 < 50: the spinner shows and the controls
		     // are forced visible. p != 0 keeps the spinner off at the very start.
		     public void onBufferingUpdate(MediaPlayer mp, int percent) {
		      if (mp.isPlaying()) {
		       sb_video.setBufferProgress(percent / 100f); //缓冲刻度
		       float p = (mVideo_current_length / mVideo_total_length); //播放刻度
		       if (percent < (100*p) && p != 0) {
		        if(isLoadingShow == false){
		         showLoadingAnim();
		        }
		        layout_video_control.setVisibility(View.VISIBLE); //在加载得时候当前控制层应显示
		        isControlShow = true;//让控制状态修改为显示   
		       }else{ //缓冲够了
		        // Once buffering has caught up, the spinner is removed and the hide timer
		        // restarts.
		        if(isLoadingShow == true){
		         hideLoadingAnim();
		         autoHideController();
		        } 
		       }
		      }
		     }
		    });
		    //=== 视屏大小改变时===
		    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
		     public void onVideoSizeChanged(MediaPlayer mp, int width,
		       int height) {
		     }
		    });
		     //====搜索完成===
		    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
		     public void onSeekComplete(MediaPlayer mp) {
		      LogUtils.d(TAG, "================onSeekComplete");
		      // Clearing the flag lets the 330 loop update the bar and time label again, now from
		      // the new position.
		      SEEKBAR_TRACKING = false; //进度条停止拖拉
		     }
		    });
		  }
		 });
		 //====播放出错时===
		  video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
		   public boolean onError(MediaPlayer mp, int what, int extra) {
		    LogUtils.d(TAG, "video_view error what:" + what + "   extra:" + extra); 
		    // Stops and resets progress. Returning true tells VideoView that the error was
		    // handled, so its own error dialog and completion callback are skipped.
		    setVideoState(VIDEO_STATE_PREPARE);//停止
		    // The toast and the camera report are sent only when a network connection is present.
		    if(NetUtil.checkNetConttent(MyApplication.getInstance()) == true){ //有网络
		     ToastUtils.toast("目标视频文件异常");
		     camera_set_camera_invalid();
		    }
		    return true;
		   }
		  });
		  
		  //===播放进度和缓冲回调===
		  sb_video.setOnProgressChangeListener(new MySeekBar.IOnProgressChangeListener() {
		   public void onStopTrackingTouch(float progress) {
		    // progress is a fraction from 0 to 1; for example, 0.5 of 120000 ms seeks to 60000 ms.
		    // It is also saved as the pause position, so a later resume seeks to the same point.
		    video_view.seekTo((int) (progress * mVideo_total_length));
		    mVideo_pause_progress = progress * mVideo_total_length;
		   }

		   public void onStartTrackingTouch() {
		    SEEKBAR_TRACKING = true; //进度条拖动中了
		   }

		   public void onProgressChanged(float progress) {
		    // A progress of 0 leaves mVideo_current_length unchanged.
		    if(progress != 0){
		     mVideo_current_length = (int) (progress * mVideo_total_length);
		    }
		    // While dragging, each move restarts the 5 s hide and shows the dragged time instead
		    // of the playing time.
		    if(SEEKBAR_TRACKING  == true){
		     //==保证，进度条在缓冲时能拖动跳转和到头==
		     autoHideController(); //从新计算隐藏时间
		     tv_video_time_current.setText(DateUtil.formatDuring((long)(progress * mVideo_total_length))); 
		    }
		   }
		  });
		  
		  
		  //全屏listener
		  tgb_full_screen.setOnCheckedChangeListener(this);
		  layout_play.setOnClickListener(this);
		  
		  // A touch on the lower control bar restarts the hide timer. Returning true consumes the
		  // event so it does not reach the views behind it.
		  layout_down_controler.setOnTouchListener(new View.OnTouchListener() {
		   public boolean onTouch(View v, MotionEvent event) {
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		     if(isControlShow == true ){ 
		      autoHideController();
		     }
		     break;
		    default:
		     break;
		    }
		    return true;
		   }
		  });
		  

	}
	 
	 /**
	  * Reads the stored user id and the camera id used by error reporting, then
	  * VIDEO_STATE_AUTO_START loads the URL.
	  */
	 private void initData() {
	
	  user_id = ShareUtil.getInstance().get("user_id");
	  camera_id = videoInfo.getCamera_id();
	  showLoadingAnim();
	  setVideoState(VIDEO_STATE_AUTO_START);
	 }
	 
	 /**
	  * Public entry point: fills the detail views first, then starts loading and playback.
	  */
	 public void setVideoInfo(VideoInfo videoInfo){
	  this.videoInfo = videoInfo;
	  user = videoInfo.getUser();
	  initVideoDetailsData();
	  initData();
	 }
	 
	/**
	 * 设置宽高
	 */
	public void setWH(int viewWidth,int viewHeight){
		view_width = viewWidth;
		view_height = viewHeight;
		getLayoutParams().width = view_width;
		getLayoutParams().height = view_height;
	}
	
	//加载视频详情数据
	
	private void initVideoDetailsData() {
	  tv_video_name_up.setText(videoInfo.getName());
	  tv_video_name_up.getPaint().setFakeBoldText(true);
	  tv_video_date_up.setText(videoInfo.getTime_add());
	  tv_video_praise_count_up.setText(StringUtils.bigNumberToString(videoInfo.getEnjoy_count()));
	  // An empty explanation is replaced by a fixed placeholder text.
	  if(StringUtils.isEmpty(videoInfo.getExplain())){
	   tv_video_explain_up.setText("这个视频还没有添加说明");
	  }else{
	   tv_video_explain_up.setText(videoInfo.getExplain());
	  }
	  tv_video_type_up.setText(videoInfo.getChannel_name());
	  tv_viewed_count_up.setText(StringUtils.bigNumberToString(videoInfo.getView_count()));
	  tv_collection_count_up.setText(StringUtils.bigNumberToString(videoInfo.getFavorites_count()));
	 }
	 /**
	 * 	注： 此方式早于VideoView播放后，于VideoView都初始化好后
	  */
	 private void showLoadingAnim() {
	  layout_loading.setVisibility(View.VISIBLE);
	  isLoadingShow = true;
	  video_view.setAlpha(0f);
	   Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.bg_loading_dialog);
	   LinearInterpolator lin = new LinearInterpolator();
	   operatingAnim.setInterpolator(lin);
	    iv_loading.startAnimation(operatingAnim);
	 }
	 
	 /**
	  * 
	  * 等待框
	  */
	 private void hideLoadingAnim() {
	  isLoadingShow = false;
	  video_view.setAlpha(1f);
	  iv_loading.clearAnimation();
	  layout_loading.setVisibility(View.GONE); 
	 }
	 
	 
	 /**
	  * The new state is stored before the switch, so the nested call in VIDEO_STATE_PREPARE leaves
	  * the final state as VIDEO_STATE_STOP. That is why completion and error both lead the toggle
	  * and reStartVideo to reload.
	  */
	 private void setVideoState(int state) {
	  mVideo_current_state = state;
	  switch (mVideo_current_state) {
	  case VIDEO_STATE_AUTO_START:
	   //===初始化参数===
	   mVideo_pause_progress = 0;
	   mVideo_total_length = 0;
	   mVideo_current_length = 0;
	   load_video();
	   break;
	  case VIDEO_STATE_PLAYING:
	   // Seeks to the saved position, sets the bar to match, starts playback with the 330 loop,
	   // and checks the toggle so it shows the playing state.
	   video_view.seekTo((int) mVideo_pause_progress); 
	   float p = (mVideo_pause_progress / mVideo_total_length);
	   LogUtils.d(TAG, "=============p" + p);
	   sb_video.setProgress(p);
	   play_video();
	   tgb_play_pause.setChecked(true);
	   break;
	  case VIDEO_STATE_PAUSE:
	   // The current position is saved so that the next VIDEO_STATE_PLAYING resumes from this
	   // point.
	   mVideo_pause_progress = video_view.getCurrentPosition();
	   pause_video(); //暂停
	   tgb_play_pause.setChecked(false);
	   break;
	  case VIDEO_STATE_STOP:
	   tgb_play_pause.setChecked(false);
	   stop_video();//停止
	   break;
	  case VIDEO_STATE_PREPARE://停止
	   setVideoState(VIDEO_STATE_STOP);
	   mVideo_pause_progress = 0;
	   mVideo_total_length = 0;
	   mVideo_current_length = 0;
	   tv_video_time_current.setText(DateUtil.formatDuring((long)mVideo_current_length)); 
	   sb_video.setProgress(0);
	   tgb_play_pause.setChecked(false);
	   break;
	  default:
	   break;
	  }
	 } 
	 
	 /**
	  * setVideoURI prepares asynchronously; playback continues in onPrepared, not here.
	  */
	 private void load_video(){
	  //加载视频
	  showLoadingAnim();
	  String url = videoInfo.getUrl().getPlay_url();
	  video_view.setVideoURI(Uri.parse(url));
	  video_view.requestFocus();
	 }
	 
	 private void play_video(){ 
	  video_view.start();
	  handler.sendEmptyMessageDelayed(330, 100);
	 }
	 
	 private void pause_video(){
	  video_view.pause();
	  handler.removeMessages(330);
	 }

	 
	 /**
	  * stopPlayback releases the player, so any later playback needs a new setVideoURI through
	  * VIDEO_STATE_AUTO_START.
	  */
	 private void stop_video(){
	  video_view.stopPlayback();
	  handler.removeMessages(330);
	 }
	  
	 //===外部调用===
	 public void pauseVideo(){
	  LogUtils.d(TAG, "=======pauseVideo");
	  if(mVideo_current_state == VIDEO_STATE_PLAYING || mVideo_current_state == VIDEO_STATE_PAUSE){
	   setVideoState(VIDEO_STATE_PAUSE);
	  }else{
	   setVideoState(VIDEO_STATE_STOP);
	  }
	 }
	 
	 
	 //===外部调用===
	 public void reStartVideo(){
	  LogUtils.d(TAG, "=======reStartVideo");
	  // A paused video resumes here, with the controls hidden first. A stopped one (stopped
	  // while loading, finished or failed) is loaded again from the start.
	  if(mVideo_current_state == VIDEO_STATE_PAUSE){
	   clickHideController();
	   setVideoState(VIDEO_STATE_PLAYING);
	  }
	  // This is a separate if rather than else-if. After the pause branch the state is
	  // VIDEO_STATE_PLAYING, so this check cannot also fire.
	  if(mVideo_current_state == VIDEO_STATE_STOP){
	   setVideoState(VIDEO_STATE_AUTO_START);
	  }
	 }
	 
	 /**
	  * Removing any pending message 2 keeps a single timer, so each call restarts the full 5 s
	  * countdown.
	  */
	 private void autoHideController(){
	  handler.removeMessages(2); 
	  handler.sendEmptyMessageDelayed(2, 5000); //5秒后隐藏
	 }
	 
	 private void willShowController(boolean isShow){
	  // Setting the flag to the opposite of isShow makes the toggle in clickHideController land on
	  // isShow; for example, false sets the flag to true, and clickHideController then hides.
	  isControlShow = !isShow;
	  clickHideController();
	 }
	 
	 
	 private void clickHideController() {
	  // Hiding cancels any pending auto-hide and fades out over 200 ms. fillAfter holds alpha 0
	  // until onAnimationEnd sets the layout to GONE.
	  if(isControlShow == true){ //版面显示的时候执行这段
	   handler.removeMessages(2);
	   isControlShow = false;
	   AlphaAnimation hide = new AlphaAnimation(1f, 0f);
	   hide.setDuration(200);
	   hide.setFillAfter(true);
	   layout_video_control.startAnimation(hide);
	   hide.setAnimationListener(new Animation.AnimationListener() {
	    public void onAnimationStart(Animation animation) {}
	    public void onAnimationRepeat(Animation animation) {}
	    public void onAnimationEnd(Animation animation) {
	     layout_video_control.clearAnimation();
	     layout_video_control.setVisibility(View.GONE);
	    }});
	  }else{ //版面隐藏的时候执行这段
	   // The layout is made VISIBLE before the fade-in so that the fade can be seen, and a new 5 s
	   // hide is scheduled.
	   layout_video_control.setVisibility(View.VISIBLE);
	   isControlShow = true;
	   AlphaAnimation show = new AlphaAnimation(0f, 1f);
	   show.setDuration(200);
	   show.setFillAfter(true);
	   layout_video_control.startAnimation(show);
	   autoHideController(); 
	  }
	 }
	
	 /**
	  * 处理再全屏中点击“返回键”
	  */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		 boolean res;
		 // In full screen, Back restores the normal size and consumes the key. The toggle's
		 // listener ignores this setChecked because the toggle is not pressed, so setNoFullScreen
		 // runs only once.
		 if(isFullScreen && keyCode == KeyEvent.KEYCODE_BACK){ //全屏点击了  返回键
			 setNoFullScreen();
			 tgb_full_screen.setChecked(false);
			 res = true;
		 }else
			 res = super.onKeyDown(keyCode, event);
		 return res;
	 }

	 /**
	  * 当前全屏状态
	  */
	public boolean isFullScreen = false;

	/**
	 * Shared handler for the toggles this view registers on; only presses made by the user are
	 * acted on, and the full-screen toggle maps directly to setFullScreen or setNoFullScreen.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	 if(buttonView.isPressed()){
	  switch (buttonView.getId()) {
	  case R.id.tgb_play_pause: //播放暂停按钮监听 
	   if (buttonView.isPressed()) {
	    if(isChecked == true){
	         if(mVideo_current_state == VIDEO_STATE_STOP){//已停止
	          setVideoState(VIDEO_STATE_AUTO_START);//重新播放当前视频
	         }else{
	          setVideoState(VIDEO_STATE_PLAYING); //正在播放
	         }
	    } else {
	     setVideoState(VIDEO_STATE_PAUSE);//暂停
	    }
	   }
	   break;
		 
	   case R.id.tgb_full_screen:
		   if(isChecked == true){
			   setFullScreen();
		   }else{
			   setNoFullScreen();
		   }
		   break;

	  default:
	   break;
	  }
	 }
	 }
	 
	 /**
	  * 恢复竖屏
	  */
	private void setNoFullScreen() {
		// The listener is notified before the size changes. The cast requires the parent to be a
		// LinearLayout.
		if(mOnFullScreenListener != null){
			mOnFullScreenListener.onNoFullScreen();
		}
		/**
		 * 见xml布局
		 */
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
		// Restores the size saved by setWH or initView and removes the centring margin.
		layoutParams.width = view_width;
		layoutParams.height = view_height;
		layoutParams.topMargin = 0;
		this.setLayoutParams(layoutParams);
		requestLayout();
		isFullScreen = false;
	}
	
	/**
	 * 全屏
	 */
	@SuppressWarnings("deprecation")
	private void setFullScreen() {
		if (mOnFullScreenListener != null) {
			mOnFullScreenListener.onFullScreen();
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this
				.getLayoutParams();
		// Both dimensions fill the parent. The top margin then centres the normal height on the
		// screen; for example, with a 1920 screen and a 540 view, (1920 - 540) / 2 = 690.
		layoutParams.width = this.getLayoutParams().FILL_PARENT;
		layoutParams.height = this.getLayoutParams().FILL_PARENT;
		/**
		 * 不强行全屏,保持比例，且居中
		 */
		layoutParams.topMargin = (screen_height - view_height)/2;
		this.setLayoutParams(layoutParams);
		requestLayout();
		isFullScreen = true;
	}
	
	/**
	 * A tap on the play area toggles the control overlay and then notifies the optional click
	 * listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//点击播放区域
		case R.id.layout_play:
			clickHideController();
			if(mOnVideoClickListener!=null)
				mOnVideoClickListener.onClick();
			break;
		default:
			break;
		}
	}
	
	//点击 视频区域回调
	public interface IOnVideoClickListener{
	    void onClick();
	}
	/**
	 * Optional; null means taps only toggle the controls.
	 */
	private IOnVideoClickListener mOnVideoClickListener;
	public void setOnVideoClickListener(IOnVideoClickListener mOnVideoClickListener){
		this.mOnVideoClickListener = mOnVideoClickListener;
	}
	/**
	 * 全屏不全屏ICallBack
	 *
	 */
	public interface IOnFullScreenListener{
		/**
		 * 全屏响应
		 */
		void onFullScreen();
		/**
		 * 恢复竖屏响应，包含点击恢复按钮和“返回键”恢复
		 */
		void onNoFullScreen();
	}
	/**
	 * Optional; when it is null, full-screen changes only resize this view.
	 */
	private IOnFullScreenListener mOnFullScreenListener;
	public void setOnFullScreenListener(IOnFullScreenListener mOnFullScreenListener){
		this.mOnFullScreenListener = mOnFullScreenListener;
	}
	 
	/**
	 * Runs only when a camera id is known. It sends a camera_set_camera_invalid request with that
	 * id, and both callbacks only log the result, so playback state does not depend on the reply.
	 */
	private void camera_set_camera_invalid() {
		  if(TextUtils.isEmpty(camera_id) == false){
		   MyAsyncTaskUtil.getInstance().requestSRV("camera_set_camera_invalid", camera_id, new HttpTaskCallBack() {
		    public void onOK(RespondInitial result) {
		     LogUtils.i("camera_set_camera_invalid", "camera_set_camera_invalid onOK camera_id = "+camera_id);
		    }
		    public void onFail(RespondInitial result) {
		     LogUtils.e("camera_set_camera_invalid", "camera_set_camera_invalid onFail camera_id = "+camera_id);
		    }
		   });
		  }
		 }
	 
}

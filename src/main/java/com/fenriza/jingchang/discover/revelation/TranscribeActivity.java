/*
 * Runs a recording screen that streams camera preview frames and microphone PCM into a
 * VideoConfigControl, which writes them to a timestamped mp4, and then lets the user caption,
 * upload and publish that file. Surface callbacks open the camera and start a background audio
 * loop. A main-thread Handler drives a 120 second countdown that ends recording on its own at
 * zero. The flow must go in order: startShoot, optional pause and resume, endShoot, then tv_next
 * (thumbnail upload and finish dialog), then btn_revelation (upload dialog and file upload), and
 * finally publish_article once the upload reports completion. The countdown, the upload generation
 * counter and the caption are fields shared by the Handler, the dialogs and the click handler.
 */
package com.fenriza.jingchang.discover.revelation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.jingchang.common.entity.CameraChannel;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.PublishArticleRP;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.control.UFileMultiUploadControl;
import com.fenriza.jingchang.component.control.UFilePostControl;
import com.fenriza.jingchang.component.control.VideoConfigControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.RoundProgressBar;
import com.fenriza.jingchang.threadutil.ThreadManage;
import com.fenriza.jingchang.video.MySimplePlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TranscribeActivity extends BaseActivity implements OnClickListener, SurfaceHolder.Callback, PreviewCallback{

	private RelativeLayout layout_button;
	
	/**
	 * Dialog type codes for showCloseAffirmDialog. They are only compared inside that method and
	 * its listeners, so sharing numeric values with the Handler message codes below causes no
	 * clash.
	 */
	private final static  int CLOSEAFFIRM = 0;
	private final static  int TIME_DOT_FLICKER = 1;
	private final static  int TIME_UPDATE = 2;
	private final static  int UPLOADFAILAFFIRM = 1;
	/**
	 * Doubles as a dialog type and has the same value as UP_LOAD_PROGRESS. The two are read by
	 * different switches, so they never meet.
	 */
	protected final static  int PUBLISH_ARTICLE_FAIL= 3;
	/**
	 * Handler message codes used by upLoad_video callbacks. For completion and failure, arg1
	 * carries the upload generation.
	 */
	private final static  int UP_LOAD_PROGRESS= 3;
	private final static  int UP_LOAD_ONCOMPLETE= 4;
	private final static  int UP_LOAD_FAIL= 5;
	
	//上传和拍摄相关----------------------
	private VideoConfigControl videoConfigControl;
	private UFileMultiUploadControl uploadControl;
	
	private String user_id;
	private String user_token;
	private String bit_rate;
	private ShareUtil shareUtil;
	/**
	 * True while an upload started by upLoad_video is wanted. Cancelling clears it, so late
	 * completion or failure messages are ignored.
	 */
	private boolean upLoadIng;
	/**
	 * Upload generation counter, incremented per upload attempt. Only messages whose arg1 equals
	 * the current value are acted on, so a retried upload ignores the results of earlier attempts.
	 */
	private int upLoadCount;
	/**
	 * Thumbnail built by up_load_imag. It is shown in the finish dialog, so it must be created
	 * before showFinishSetDialog runs.
	 */
	private Bitmap video_bBitmap;
	
	private ArrayList<CameraChannel> channelList;
	
	private int screen_width;
	private int screen_height;
	/**
	 * Status bar height in pixels, read by reflection in setScreenWH. It stays 0 if that lookup
	 * fails, and full-screen dialogs subtract it from the screen height.
	 */
	private int sbar_height;

	/**
	 * Remaining recording time in milliseconds, counting down from 120000 in 100 ms steps. Elapsed
	 * time is always derived as 120000 minus this value.
	 */
	private float residue_time = 120*1000;

	
	// 发布相关-------------------------
	private String video_path;
	private String image_path;
	private String fileName;
	protected String video_explain;
	
	// UI变量---------------------
	private RoundProgressBar roundprogressbar;
	private Dialog dialog_affirm;
	private Dialog dialogUpLoad;
	private Dialog dialogFinish;
	private Button btn_cancel;
	private TextView tv_progress ;
	private SeekBar seek_bar;
	private RelativeLayout layout_camera;
	private ImageView iv_switch_camera;
	private ImageView iv_shootc_close;
	private ImageView iv_shootc_finish;
	private TextView tv_next;
	private RelativeLayout layout_shoot;
	private ImageView iv_shoot_frame;
	private ImageView iv_shoot;
	private TextView tv_time;
	private ImageView iv_time_dot;
	/**
	 * Set once recording has started and never cleared. It switches the shutter click from start
	 * to pause/resume, and the close button from finishing at once to asking for confirmation.
	 */
	private  boolean isStartShoot;
	/**
	 * Snapshot of whether the countdown was running when close was tapped. The cancel path uses it
	 * so that a recording the user had paused is not resumed.
	 */
	private boolean shootRunningBeforeClose;

	// Audio 相关变量-----------------
	private volatile int mAudioWorking;
	private Thread mAudioThread;
	private AudioRecord mAudioRecord = null;
	// Camera 相关变量 ---------------------
	private boolean mCanOpenCamera;
	/**
	 * Tracks an active preview so that prviewCamera stops it before reconfiguring, and closeCamera
	 * resets it.
	 */
	private boolean mPreviewRunning;
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_shoot);
		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		screen_height = getWindowManager().getDefaultDisplay().getHeight();
		videoConfigControl = new VideoConfigControl();
		shareUtil = ShareUtil.getInstance();
		uploadControl = new UFileMultiUploadControl();
		// The native media layer gets this Activity's Handler before any view or camera setup.
		jniBaseMedia.SetRecordCallback("RecordCallback", 0, 0);
		jniBaseMedia.SetMessageHandler(handler);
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
		super.onDestroy();
		// Stopping the countdown and flicker loops here keeps queued messages from updating views,
		// or calling endShoot, after the Activity is gone.
		handler.removeMessages(TIME_DOT_FLICKER);
		handler.removeMessages(TIME_UPDATE);
		videoConfigControl.api_uninitialize();
	}

	private void initData() {
		if(user_id == null){
			user_id = shareUtil.get("user_id");
			user_token = shareUtil.get("user_token");
		}
		// Bit rate string handed with every video frame; "600" is used when the stored preference
		// is absent.
		bit_rate = shareUtil.getString("kpbs_control", "600");
	}

 

	private void initView() {
		layout_button = (RelativeLayout) findViewById(R.id.layout_button);
		layout_camera = (RelativeLayout)findViewById(R.id.layout_camera);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		mSurfaceHolder.addCallback(this);
		
		seek_bar = (SeekBar)findViewById(R.id.seek_bar);
		iv_switch_camera = (ImageView)findViewById(R.id.iv_switch_camera);
		iv_shootc_finish = (ImageView)findViewById(R.id.iv_shootc_finish);
		// Selected plus disabled marks the finish button as not yet allowed. The TIME_UPDATE
		// handler treats the selected state as that flag and enables the button after 2 seconds.
		iv_shootc_finish.setSelected(true);
		iv_shootc_finish.setClickable(false);
		iv_shootc_finish.setEnabled(false);
		iv_shootc_close = (ImageView)findViewById(R.id.iv_shootc_close);
		tv_next = (TextView)findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		layout_shoot = (RelativeLayout)findViewById(R.id.layout_shoot);
		iv_shoot_frame = (ImageView)findViewById(R.id.iv_shoot_frame);
		iv_shoot = (ImageView)findViewById(R.id.iv_shoot);
		tv_time = (TextView)findViewById(R.id.tv_time);
		iv_time_dot = (ImageView)findViewById(R.id.iv_time_dot);
		// Shows the full allowance before recording starts: 120000 ms formats as "02:00".
		updateTime(residue_time);
	}

	private void setScreenWH(){
		try {
			// Status bar height comes from a platform internal dimension via reflection. Any
			// exception is only printed, leaving sbar_height at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar_height = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The camera box fills the screen height with a 3:4 width, matching the 640x480 preview
		// turned to portrait. For example, a height of 1920 gives a width of 1920*480/640 = 1440.
		layout_camera.getLayoutParams().height = screen_height;
		layout_camera.getLayoutParams().width = screen_height * 480 / 640;

	}

	private void initListeners() {
		iv_shootc_finish.setOnClickListener(this);
		iv_shootc_close.setOnClickListener(this);
		iv_shoot.setOnClickListener(this);
		iv_shoot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press shrinks the shutter frame and release grows it back. Returning false
				// leaves the event unconsumed, so the click listener on iv_shoot still fires.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					zoomShootFrame(true);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					zoomShootFrame(false);
				}
				return false;
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCanOpenCamera = true;
		// The switch icon's selected state picks camera id 1, otherwise id 0. Audio capture starts
		// and stops together with the preview surface.
		if(iv_switch_camera.isSelected()){
			openCamera(1);
		}else{
			openCamera(0);
		}
		startAudioWorker();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Preview parameters are applied on every surface change, after surfaceCreated has opened
		// the camera.
		prviewCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// closeCamera is null-guarded, so this is harmless when endShoot has already released the
		// camera.
		closeCamera();
		stopAudioWorker();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Each preview frame (NV21, as set in prviewCamera) is pushed whole, with the user id, the
		// bit rate and the fixed value 90.
		videoConfigControl.pushVideoData(data, data.length, user_id, bit_rate, 90);
	}
	
	/**
	 * Created during construction on the main thread, so every message, including those posted
	 * from upload callbacks, is handled on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_DOT_FLICKER:
				// Under 10 seconds left, the dot blinks every 400 ms with 150 ms fades (300 ms per
				// blink). Otherwise it blinks every 800 ms with 300 ms fades. Each message
				// reschedules itself until it is removed.
				if(residue_time < 10000 ){
					handler.sendEmptyMessageDelayed(TIME_DOT_FLICKER, 400);
					time_dot_flicker(150);
				}else{
					handler.sendEmptyMessageDelayed(TIME_DOT_FLICKER, 800);
					time_dot_flicker(300);
				}
				break;
			case TIME_UPDATE:
				// One tick per 100 ms. The seek bar runs 0 to 1000 over 120 s; for example,
				// residue 60000 gives (60000/120000)*1000 = 500.
				residue_time -=100;
				updateTime(residue_time);
				seek_bar.setProgress((int) ((120*1000 - residue_time) /  (120*1000) * 1000));
				// Finish unlocks once more than 2 s are recorded. At residue 118000 the elapsed
				// time is exactly 2000 and not yet enough; the next tick, at 117900, enables the
				// button.
				if(120*1000 - residue_time > 2*1000 && iv_shootc_finish.isSelected()){
					iv_shootc_finish.setSelected(false);
					iv_shootc_finish.setClickable(true);
					iv_shootc_finish.setEnabled(true);
				}
				// Ticks keep rescheduling while time remains, and under 10 s the time text turns
				// selected. The tick that reaches 0 (from 100) calls endShoot instead of
				// rescheduling.
				if(residue_time >= 10000 ){
					handler.sendEmptyMessageDelayed(TIME_UPDATE, 100);
				}else if(residue_time > 0 &&   residue_time < 10000){
					handler.sendEmptyMessageDelayed(TIME_UPDATE, 100);
					tv_time.setSelected(true);
				}else{
					endShoot();
				}
				break;
			case UP_LOAD_PROGRESS:
				tv_progress.setText(msg.arg1 + "%");
				// Converts a percentage to ring degrees; for example, 50 gives 50*360/100 = 180.
				roundprogressbar.setProgress((msg.arg1 * 360) / 100);
				break;
			case UP_LOAD_ONCOMPLETE:
				// Only the newest upload that is still wanted may publish. Changing the button
				// text to "完成" later makes btn_cancel close the screen instead of returning to the
				// finish dialog.
				if(upLoadIng && msg.arg1 == upLoadCount){
					btn_cancel.setText("完成");
					publish_article();
				}
				break;
			case UP_LOAD_FAIL:
				if(upLoadIng && msg.arg1 == upLoadCount){
					showCloseAffirmDialog(UPLOADFAILAFFIRM);
				}
				break;
			}
		};
	};
	
	private void showCloseAffirmDialog(final int type) {
		// Builds a new dialog on each call and replaces dialog_affirm. The message text and the
		// button actions depend on type.
		View view = getLayoutInflater().inflate(R.layout.dialog_push_close_affirm, null);
		dialog_affirm = new Dialog(this,R.style.transparent_p20_style);
		dialog_affirm.setContentView(view);
		dialog_affirm.getWindow().setGravity(Gravity.CENTER);
		dialog_affirm.getWindow().getAttributes().width = screen_width;
		// Touching outside cancels the dialog, which runs the same cancel listener as the "false"
		// button.
		dialog_affirm.setCanceledOnTouchOutside(true);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		if(type ==CLOSEAFFIRM){
			tv_content.setText("是否退出录制？");
		}else if(type ==UPLOADFAILAFFIRM){
			tv_content.setText("上传失败，是否重试？");
		}else if(type ==PUBLISH_ARTICLE_FAIL){
			tv_content.setText("文件保存失败，是否重试？");
		}
		dialog_affirm.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Resumes only when the countdown was running at the moment close was tapped; a
				// paused recording stays paused.
				if(type == CLOSEAFFIRM){
					if(shootRunningBeforeClose)
						resumeShoot();
				}else if(type ==UPLOADFAILAFFIRM){
					dialogUpLoad.dismiss();
				}
			}
		});
		view.findViewById(R.id.btn_true).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() rather than cancel(), so the cancel listener (which would resume
				// recording) does not run before endShoot and finish.
				dialog_affirm.dismiss();
				if(type == CLOSEAFFIRM){
					endShoot();
					finish();
				}else if(type ==UPLOADFAILAFFIRM){
					upLoad_video();
				}else if(type ==PUBLISH_ARTICLE_FAIL){
					publish_article();
				}
			}
		});
		view.findViewById(R.id.btn_false).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so the cancel listener runs. For a close request
				// that resumes recording if it was running.
				dialog_affirm.cancel();
				if(type == CLOSEAFFIRM){
				}else if(type ==UPLOADFAILAFFIRM){
					dialogUpLoad.dismiss();
				}
			}
		});
		dialog_affirm.show();
	}
	
	private void showFinishSetDialog() {
		View view = getLayoutInflater().inflate(R.layout.layout_transcribe_finish, null);
		dialogFinish = new Dialog(this,R.style.transparent_style);
		dialogFinish.setContentView(view);
		dialogFinish.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		dialogFinish.getWindow().getAttributes().width = screen_width;
		// The dialog is pinned top-left and sized to the screen minus the status bar, so it covers
		// the recording screen.
		dialogFinish.getWindow().getAttributes().height = screen_height - sbar_height;
		dialogFinish.setCanceledOnTouchOutside(false);
		
		ScrollView view1 = (ScrollView) view.findViewById(R.id.scroll_view);
		ImageView iv_exit_finish = (ImageView)view.findViewById(R.id.iv_exit_finish);
		TextView tv_play_time = (TextView)view.findViewById(R.id.tv_play_time);
		ImageView iv_video = (ImageView)view.findViewById(R.id.iv_video);
		if(video_bBitmap != null){
			iv_video.setImageBitmap(video_bBitmap);
		}
		ImageView iv_play = (ImageView)view.findViewById(R.id.iv_play);
		iv_play.setOnClickListener(this);
		final EditText et_video_explain = (EditText)view.findViewById(R.id.et_video_explain);
		Button btn_revelation = (Button)view.findViewById(R.id.btn_revelation);
		btn_revelation.setOnClickListener(this);
		
		iv_exit_finish.setOnClickListener(this);
		
		//显示已录制的时长
		float video_time = 120*1000 - residue_time;
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		// UTC keeps the device time zone from shifting a duration formatted as a time of day.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		tv_play_time.setText(format.format(video_time));
		
		dialogFinish.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back on key-up closes the dialog and the whole screen. Returning false leaves
				// the event to default handling.
				if (event.getAction() == KeyEvent.ACTION_UP) { 
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
					}
				}
				return false;
			}
		});
		
		dialogFinish.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The caption is captured on every dismissal. btn_revelation dismisses before
				// uploading, so publish_article sees the text typed here.
				video_explain = et_video_explain.getText().toString();
			}
		});
		
		
		
		dialogFinish.show();
	}
	
	private void showUpLoadDialog() {
		View view = getLayoutInflater().inflate(R.layout.layout_love_shoot_upload, null);
		dialogUpLoad = new Dialog(this,R.style.transparent_style);
		dialogUpLoad.setContentView(view);
		dialogUpLoad.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		dialogUpLoad.getWindow().getAttributes().width = screen_width;
		dialogUpLoad.getWindow().getAttributes().height = screen_height - sbar_height;
		dialogUpLoad.setCanceledOnTouchOutside(false);
		
		RelativeLayout layout_logo = (RelativeLayout) view.findViewById(R.id.layout_logo);
		// Square logo box at 66% of the screen width; for example, 1080 gives (int)712.8 = 712
		// pixels per side.
		layout_logo.getLayoutParams().width = (int) (screen_width * 0.66f);
		layout_logo.getLayoutParams().height = (int) (screen_width * 0.66f);
		
		btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		roundprogressbar = (RoundProgressBar) view.findViewById(R.id.roundprogressbar);
		// The ring starts full (360 degrees) until the first progress message sets the real value.
		roundprogressbar.setProgress(360);
		
		dialogUpLoad.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) { 
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// The finish dialog was already dismissed by btn_revelation; back here
						// closes everything and leaves the screen.
						dialogFinish.dismiss();
						dialog.dismiss();
						finish();
					}
				}
				return false;
			}
		});
		
		dialogUpLoad.show();
	}
	

	private void endShoot(){
		// Called from the finish button, from the countdown reaching zero and from a confirmed
		// close. It stops recording into video_path, then tears down the timers, the camera and
		// audio.
		videoConfigControl.recordVideoOnOff(user_id, false, video_path);
		seek_bar.setProgress(1000);
		iv_time_dot.setVisibility(View.GONE);
		tv_time.setVisibility(View.GONE);
		handler.removeMessages(TIME_DOT_FLICKER);
		handler.removeMessages(TIME_UPDATE);
		
		// The animation ends by revealing tv_next, so the caption and upload steps only become
		// reachable after recording has stopped.
		endAnimation();
		
		closeCamera();
		stopAudioWorker();
	}
	
	private void startShoot(){
		// If the directory cannot be obtained, nothing starts and isStartShoot stays false, so the
		// next shutter tap retries.
		File file = FileUtil.getOrCreateAppDir("/jingchang/video/");
		if (file != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			// Seconds-resolution timestamp name (yyyy_MM_dd_HH_mm_ss.mp4). publish_article later
			// appends the same name to the file host to form the play URL.
			fileName = simpleDateFormat.format(System.currentTimeMillis()) + ".mp4";
			File child = new File(file, fileName);
			try {
				if(!child.exists()){
					child.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			video_path = child.getAbsolutePath();
			videoConfigControl.recordVideoOnOff(user_id, true, video_path);
			isStartShoot = true;
			// The first tick comes after 100 ms and the first blink after 600 ms; each handler
			// case then reschedules itself.
			handler.sendEmptyMessageDelayed(TIME_DOT_FLICKER, 600);
			handler.sendEmptyMessageDelayed(TIME_UPDATE, 100);
			iv_shoot.setSelected(true);
			
		}
	}
	
	
	private void pauseShoot(){
		// Clearing the selected state marks the recording as paused, and onClick reads it to
		// decide between pause and resume. Removing queued ticks freezes residue_time.
		iv_shoot.setSelected(false);
		handler.removeMessages(TIME_DOT_FLICKER);
		handler.removeMessages(TIME_UPDATE);
		videoConfigControl.recordPause(user_id, true);
	}
	
	private void resumeShoot(){
		// Re-queues both loops, which pauseShoot removed, so no duplicate tick chains build up.
		handler.sendEmptyMessageDelayed(TIME_DOT_FLICKER, 600);
		handler.sendEmptyMessageDelayed(TIME_UPDATE, 100);
		iv_shoot.setSelected(true);
		videoConfigControl.recordPause(user_id, false);
	}

	/**
	 * The play URL is where upLoad_video stored the recorded file. image_path stays null unless
	 * the thumbnail upload succeeded first.
	 */
	private void publish_article(){
		// FILEHOST plus fileName yields the play URL for the uploaded video.
		String play_url = UFilePostControl.FILEHOST + fileName;
		PublishArticleRP rp = new PublishArticleRP(user_id, video_explain,image_path, play_url, user_token);
		MyAsyncTaskUtil.getInstance().requestSRV("social_publish_article", rp, new HttpTaskCallBack() {
					@Override
					public void onOK(RespondInitial result) {
						ToastUtils.toast("视频保存成功");
					}
					@Override
					public void onFail(RespondInitial result) {
						ToastUtils.toast("视频保存失败");
						// On failure the user is asked to retry; confirming calls publish_article
						// again with the same fields.
						showCloseAffirmDialog(PUBLISH_ARTICLE_FAIL);
					}
				});
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_shootc_close:
			if(isStartShoot){
				// Recording is paused while the user decides. Cancelling the dialog resumes it if it
				// was running.
				shootRunningBeforeClose = handler.hasMessages(TIME_UPDATE);
				showCloseAffirmDialog(CLOSEAFFIRM);
				pauseShoot();
			}else {
				finish();
			}
			break;
		case R.id.iv_shootc_finish:
			endShoot();
			break;
		case R.id.tv_next:
			// Runs first so that the thumbnail bitmap exists when the finish dialog is built. The
			// image upload itself continues asynchronously.
			up_load_imag();
			// Hidden rather than gone, so the layout keeps its space.
			layout_button.setVisibility(View.INVISIBLE);//留一个黑色的背景
			showFinishSetDialog();
			break;
		case R.id.iv_shoot:
			if(!isStartShoot){
				startShoot();
			}else{
				// The shutter's selected state means recording is running, so the tap toggles
				// between pause and resume.
				if(iv_shoot.isSelected()){
					pauseShoot();
				}else{
					resumeShoot();
				}
			}
			break;
		case R.id.btn_cancel:
			if(btn_cancel.getText().toString().equals("完成")){
				dialogUpLoad.dismiss();
				finish();
			}else{
				// Clearing upLoadIng makes the Handler ignore this upload's completion or failure,
				// then the user returns to a fresh finish dialog.
				upLoadIng = false;
				dialogUpLoad.dismiss();
				showFinishSetDialog();
			}
			break;
		case R.id.iv_exit_finish:
			dialogFinish.dismiss();
			finish();
			break;
		case R.id.iv_play:
			Intent intent = new Intent(this,MySimplePlayer.class);
			intent.putExtra("player_from_type", 1);
			intent.putExtra("video_path", video_path);
			startActivity(intent);
			break;
		case R.id.btn_revelation:
			// Dismissing first triggers the finish dialog's dismiss listener, which stores the
			// caption before the upload begins.
			dialogFinish.dismiss();
			showUpLoadDialog();
			upLoad_video();
			break;

		default:
			break;
		}
	}
	
	private void up_load_imag(){
		// The thumbnail is taken from the recorded file. When it is null, nothing is uploaded and
		// image_path keeps its earlier value.
		video_bBitmap = ThumbnailUtils.createVideoThumbnail(video_path, Thumbnails.FULL_SCREEN_KIND);
		if (video_bBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			video_bBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bs = baos.toByteArray();
			MyAsyncTaskUtil.getInstance().requestSRV("ImageUpload", bs, new HttpTaskCallBack() {
						@Override
						public void onOK(RespondInitial result) {
							String image_src = null;
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result.getTag());
								// The "image" key must be present: getString throws when it is
								// missing, skipping the image_src read and leaving image_path
								// unchanged.
								jsonObject.getString("image");
								image_src = jsonObject.getString("image_src");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (image_src != null) {
								image_path = image_src;
							}
						}

						@Override
						public void onFail(RespondInitial result) {
							if (result != null && result.getCode() == 200) {
								LogUtils.e("ImageUpload", "图片上传失败");
							}
						}
					});
		}
	}
	
	private void upLoad_video() {
		upLoadIng = true;
		// Captures this attempt's generation. For example, the first retry after a failure gets 2,
		// and a late callback from attempt 1 is then dropped by the Handler.
		final int upLoadId = ++upLoadCount;
		new UFilePostControl().putFile(new File(video_path), new UFilePostControl.OnUploadCallback() {
			@Override
			public void onProgressUpdate(int count, int completecount) {
				// completecount is forwarded as the percentage shown by the progress ring.
				// Progress messages carry no generation.
				handler.obtainMessage(UP_LOAD_PROGRESS, completecount, 0).sendToTarget();
			}

			@Override
			public void onFailed(JSONObject response) {
				handler.obtainMessage(UP_LOAD_FAIL, upLoadId, 0).sendToTarget();
			}

			@Override
			public void onComplete(JSONObject response) {
				handler.obtainMessage(UP_LOAD_ONCOMPLETE, upLoadId, 0).sendToTarget();
			}
		});
	}


	private void updateTime(float date){
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// SimpleDateFormat accepts a Number as milliseconds; for example, 65000 formats as
		// "01:05".
		tv_time.setText(format.format(date));
	}
	
	private void time_dot_flicker(final int time){
		// One blink fades the dot out over time ms, then the end listener fades it back in over
		// the same time, for 2*time in total.
		AlphaAnimation alpha_hide = new AlphaAnimation(1.0f, 0.0f);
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
				AlphaAnimation alpha_show = new AlphaAnimation(0.0f, 1.0f);
				alpha_show.setDuration(time);
				iv_time_dot.startAnimation(alpha_show);
			}
		});
	}
	
	
	private void endAnimation(){
		//快门和结束框
		ScaleAnimation ta_shrink_400 = new ScaleAnimation(1, 0.0f, 1, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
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
		//结束框
		ScaleAnimation ta_shrink_200 = new ScaleAnimation(1, 0.0f, 1, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		ta_shrink_200.setDuration(200);
		ta_shrink_200.setFillAfter(true);
		// The finish button collapses in 200 ms, then tv_next grows from zero in its place.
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
				
				ScaleAnimation ta_release = new ScaleAnimation(0.0f, 1, 0.0f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				ta_release.setDuration(200);
				ta_release.setFillAfter(true);
				tv_next.startAnimation(ta_release);
			}
		});
	}


	//快门动画
	private void zoomShootFrame(boolean isShrink){
		// Presses shrink the shutter frame to 70% in 200 ms and releases scale it back. Fill-after
		// holds each end state between the two.
		ScaleAnimation ta_shrink = new ScaleAnimation(1, 0.7f, 1, 0.7f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		ta_shrink.setDuration(200);
		ta_shrink.setFillAfter(true);

		ScaleAnimation ta_release = new ScaleAnimation(0.7f, 1, 0.7f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		ta_release.setDuration(200);
		ta_release.setFillAfter(true);

		if(isShrink){
			iv_shoot_frame.startAnimation(ta_shrink);
		}else{
			iv_shoot_frame.startAnimation(ta_release);
		}
	}

	private void openCamera(int camera_id) {
		// Without a surface this leaves mCamera null, and prviewCamera then does nothing.
		if (mCanOpenCamera)
			mCamera = Camera.open(camera_id);
	}
	private void closeCamera() {
		if (mCamera != null) {
			// Clearing the callback first stops onPreviewFrame from pushing frames into a camera
			// being released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewRunning = false;
			mCamera.release();
			mCamera = null;
		}
	}

	
	// 录音线程：按 2048 字节分块推送 PCM 数据
	private Runnable AudioThread = new Runnable(){
		@Override
		public synchronized void run(){
			// Runs on a ThreadManage worker. Being synchronized on the Runnable, one run finishes
			// before another instance of it can begin.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			// Minimum buffer for 44100 Hz mono 16-bit PCM. The recorder gets ten times that, and
			// each read asks for half of it.
			int buffersize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			byte[] tmpbuf = new byte[buffersize];
			// Accumulation buffer of 50*1024*4 = 204800 bytes that holds samples not yet sent in
			// 2048-byte chunks.
			byte[] nalubuf = new byte[50 * 1024 * 4];
			if(mAudioRecord == null)
				mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffersize * 10);
			mAudioRecord.startRecording();
			int nalusize = 0;
			while(mAudioWorking == 1)
			{
				int readnum = mAudioRecord.read(tmpbuf, 0, buffersize/2);
				// Checked again after the blocking read, so a stop request exits without pushing
				// the last read.
				if(mAudioWorking != 1)
					break;
				if(readnum <= 0)
					continue;
				
				System.arraycopy(tmpbuf, 0, nalubuf, nalusize, readnum);
				nalusize += readnum;
				// Sends whole 2048-byte chunks (1024 samples, about 23 ms at 44100 Hz) and shifts
				// the remainder down. For example, 3000 bytes sends one chunk and keeps 952.
				// Exactly 2048 bytes wait for the next read.
				while((nalusize > 2048))
				{
					System.arraycopy(nalubuf, 0, tmpbuf, 0, 2048);
					System.arraycopy(nalubuf, 2048, nalubuf, 0, nalusize - 2048);
					nalusize -= 2048;
					videoConfigControl.pushAudioData(tmpbuf, 2048,user_id);
				}
			}
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
			synchronized (TranscribeActivity.this) {
				// Resets to 0 only if still in the stop-requested state. A restart that already
				// set 1 under the same lock is not overwritten.
				if(mAudioWorking == 2)
					mAudioWorking = 0;
			}
		}
	};

	private void startAudioWorker(){
		synchronized (this) {
			mAudioWorking = 1;
		}
		ThreadManage.getInstances().execute(AudioThread);
	}

	private void stopAudioWorker(){
		// Only requests the stop; the loop notices after its current read and releases the
		// recorder itself.
		mAudioWorking = 2;
	}

	
	
	private void prviewCamera() {
		if (mCanOpenCamera && mCamera != null) {
			// Reconfiguring requires a stopped preview, because surfaceChanged can run more than
			// once.
			if (mPreviewRunning) {
				mCamera.stopPreview();
			}
			try {
				mPreviewRunning = true;
				Parameters parameters = mCamera.getParameters();
				parameters.setPreviewFormat(ImageFormat.NV21); 
				mCamera.getParameters().getSupportedPreviewSizes();
				mCamera.getParameters().getSupportedPictureSizes();
				// 640x480 matches the 3:4 camera box sized in setScreenWH.
				parameters.setPreviewSize(640, 480);
				mCamera.cancelAutoFocus(); 
				parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				// In portrait, both the display and the capture rotation are set to 90 degrees; in
				// landscape the display is left unrotated.
				if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					parameters.set("orientation", "portrait");
					parameters.set("rotation", 90);
					mCamera.setDisplayOrientation(90);
					parameters.setRotation(90);
				} else {
					parameters.set("orientation", "landscape");
					mCamera.setDisplayOrientation(0);
				}
				// The display, the parameters and the callback are all set before startPreview, so
				// frames reach onPreviewFrame in NV21 as configured.
				mCamera.setPreviewDisplay(mSurfaceHolder);
				mCamera.setParameters(parameters);
				mCamera.setPreviewCallback(this);
				mCamera.startPreview();
				parameters.setPictureFormat(PixelFormat.JPEG);
			} catch (Exception e) {
				// On any failure the camera is released and nulled, so later prviewCamera and
				// closeCamera calls skip it.
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				}
				e.printStackTrace();
			}
		}
	}

	
}

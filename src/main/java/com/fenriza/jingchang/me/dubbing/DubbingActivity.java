/*
 * Runs a dubbing screen that plays a source video muted in a SurfaceView while the user records
 * over it, then merges the recording or a chosen template music file into a new video. The source
 * is either a local file from the intent or a download into temp.mp4. From initData until
 * onDestroy, a background runnable reads 44.1 kHz mono PCM from the microphone and pushes it in
 * 2048-byte frames to videoConfigControl. Recording start, pause and stop are sent to
 * videoConfigControl separately. Native merge results arrive through the handler registered with
 * jniBaseMedia, and isCompoundAAC decides whether a finished merge is previewed here or passed on
 * to PublishActivity.
 */
package com.fenriza.jingchang.me.dubbing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.jingchang.common.entity.FormMusic;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.VideoInfo;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.NetUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.control.VideoConfigControl;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.MySeekBar;
import com.fenriza.jingchang.me.localworks.bean.LocalWorkVideoInfo;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: DubbingActivity
 * Fuction: 系列配音界面
 *
 */
public class DubbingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG = DubbingActivity.class.getSimpleName();

	private ImageView iv_return, iv_dubbing_delete, iv_video_preview;

	private TextView tv_title_centre, tv_video_time_current,
							tv_video_time_total, tv_complete;

	private RadioGroup rg_change_dubbing;

	private RelativeLayout relay_player, relay_free_dubbing, relay_form_dubbing;

	private SurfaceView dubbing_surfaceview;

	private LinearLayout layout_seekbar;

	private MySeekBar sb_dubbing;

	private ToggleButton tgb_play_pause, tgb_slience, tgb_record,
											 tgb_dubbing_complete;
	
	private ProgressBar dubbing_download_progress;

	private int screen_width, screen_height;

	private SurfaceHolder mSurfaceHolder;

	/**
	 * Created once in initData, reset and reused by every preparePlay call, and released in
	 * onDestroy.
	 */
	public MediaPlayer mPlayer;// 视频播放器
	/**
	 * originalVideo is the video being dubbed; newVideoFile is the merge output path returned by
	 * getNewVidewFile.
	 */
	private File originalVideo, newVideoFile;
	private String videoType, special_id;
	private ListView listview_form_audio;
	private FormDubbingAdapter adapter;
	private List<FormMusic> formMusics;
	/**
	 * Kept in a field so onDestroy can cancel a download that is still running.
	 */
	private AsyncTask<String, Integer, Void> mp4DownLoadTask;
	private VideoInfo videoInfo;

	/**
	 * Recording target, always temp.aac in the app video folder; it is deleted on a new take, on
	 * reset and on destroy.
	 */
	private File audioFile;
	private VideoConfigControl videoConfigControl;
	private String user_id;
	private AudioManager audioManager;
	/**
	 * Created, used and released only inside the AudioThread runnable.
	 */
	private AudioRecord mAudioRecord = null;

	/**
	 * When false, originalVideo is the downloaded temp copy, and onDestroy deletes it.
	 */
	private boolean isLocalVideo = false;

	
	// 用来发送播放配音时间的MSG类型
	private final int UPDATE_PLAYING_TIME = 99;
	/**
	 * Created on the main thread, so all cases run there; it receives native merge results,
	 * messages from the adapter it is passed to, and its own progress ticks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy the player is released, so late messages must not reach it.
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case 4097:
				LogUtils.d(TAG, "============磁盘已满");
				break;
			case UPDATE_PLAYING_TIME:
				// Re-posts itself only while playing, so polling stops when playback pauses or
				// ends and callers must post again; at 3000 of 12000 ms the bar shows 0.25.
				if (mPlayer.isPlaying()) {
					sb_dubbing.setProgress(mPlayer.getCurrentPosition()
							/ (float) mPlayer.getDuration());
					tv_video_time_current.setText(DateUtil
							.formatDuring(mPlayer.getCurrentPosition()));
					handler.sendEmptyMessageDelayed(UPDATE_PLAYING_TIME, 100);
				}
				break;
			/** 合成完毕回调 */
			case 4105:
				// True only for merges started by endDubbing: the result loops with sound for
				// preview, and recording stays disabled until resetDubbing.
				if(isCompoundAAC){
					tgb_record.setEnabled(false);
					preparePlay(newVideoFile.getAbsolutePath());
					LogUtils.d(TAG, "newVideoFile========"+newVideoFile.getAbsolutePath());
					mPlayer.setLooping(true);
					mPlayer.setVolume(1, 1);
					startPlayer();
					tgb_play_pause.setChecked(true);
				} else {
					// Template merge from compound: closes its dialog and hands the output with
					// the duration of the last prepared video to PublishActivity.
					DialogUtil.getInstance().disMissDialog();
					Intent intent = new Intent();
					intent.setClass(DubbingActivity.this, PublishActivity.class);
					LocalWorkVideoInfo localVideoInfo = new LocalWorkVideoInfo();
					localVideoInfo.setVideo_path(newVideoFile.getAbsolutePath());
					localVideoInfo.setVideo_duration(duration);
					localVideoInfo.setSpecial_id(special_id);
					if (videoInfo != null) {
						localVideoInfo.setSource_camera_id(videoInfo.getCamera_id());
					}
					intent.putExtra("local_videoInfo", localVideoInfo);
					intent.putExtra("save_local", true);
					startActivity(intent);
					finish();
				}
				
				
				break;
			/** 合成失败回调 */
			case 4104:
				// Only template merges show a failure message; a failed recording merge leaves the
				// screen as it is.
				if(!isCompoundAAC){
					DialogUtil.getInstance().disMissDialog();
					ToastUtils.showToast("合成失败");
				}
				break;
			// Stops playback and shows the thumbnail again.
			case 106:
				stopPlayer();
				break;
			// Restarts the source video looping and muted, with the silence toggle checked to
			// match.
			case 105:
				tgb_slience.setChecked(true);
				preparePlay(originalVideo.getAbsolutePath());
				mPlayer.setLooping(true);
				mPlayer.setVolume(0, 0);
				startPlayer();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * True from startDubbing until endDubbing; decides whether a record press starts a new take or
	 * resumes one.
	 */
	private boolean isDubbing = false;
	/**
	 * Duration in milliseconds as text, taken from the last preparePlay that got a video height.
	 */
	private String duration;

	
	/**
	 * Set false by compound and true by endDubbing(true); read when the merge result arrives.
	 */
	private boolean isCompoundAAC = false;

	private boolean mDestroyed = false;

	
	/** 开启录音辅助线程 */
	private void startAudioWorker() {
		// The state is set before submitting so the read loop runs at once; the thread keeps
		// running for the activity's lifetime.
		mAudioWorking = 1;
		ThreadManage.getInstances().execute(AudioThread);
	}
	
	/** 停止录音辅助线程 */
	private void stopAudioWorker() {
		// The loop exits after its current read; the thread then releases the recorder and sets
		// the state back to 0.
		mAudioWorking = 2;
	}
	
	/**录音状态，未开始，录音，结束*/
	private volatile int mAudioWorking;
	private Thread mAudioThread;
	
	private Runnable AudioThread = new Runnable() {
		@Override
		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			// At 16-bit mono 44100 Hz the microphone delivers 88200 bytes per second.
			int MinBufferSize = AudioRecord.getMinBufferSize(44100,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			byte[] TempBuf = new byte[MinBufferSize];
			if (mAudioRecord == null) {
				// The recorder's internal buffer is ten times the minimum to absorb delays in this
				// loop.
				mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
						44100,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, MinBufferSize * 10);
			}
			mAudioRecord.startRecording();
			// A pending stop request (2) is left untouched, so the loop below exits at once.
			if (mAudioWorking == 0) {
				mAudioWorking = 1;
			}
			int DataLength = 0;
			int CopySize = 0;
			final int AudioFrameLength = 2048;
			// 204800 bytes of staging space to collect reads until whole frames are available.
			final int PackSize = AudioFrameLength * 100;
			byte[] DataBuf = new byte[PackSize];
			while (mAudioWorking == 1) {
				CopySize = mAudioRecord.read(TempBuf, 0, MinBufferSize / 2);
				if (mAudioWorking == 1
						&& CopySize > 0) {
					System.arraycopy(TempBuf, 0, DataBuf, DataLength, CopySize);
					DataLength += CopySize;
					// Cuts whole frames from the staging buffer; with 3000 bytes staged, one
					// 2048-byte frame is pushed and 952 bytes move to the front. Because the test
					// is strict, exactly 2048 bytes wait for the next read. TempBuf is reused as
					// the frame buffer since its data was already copied.
					while (DataLength > AudioFrameLength) {
						System.arraycopy(DataBuf, 0, TempBuf, 0,
								AudioFrameLength);
						System.arraycopy(DataBuf, AudioFrameLength, DataBuf, 0,
								DataLength - AudioFrameLength);
						DataLength -= AudioFrameLength;
						videoConfigControl.pushAudioData(TempBuf, AudioFrameLength, user_id);
					}
				}
			}
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
			mAudioWorking = 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dubbing);
		// Order matters: initData uses views found by initView, and registerListener uses
		// mSurfaceHolder set in initData.
		initView();
		initData();
		registerListener();
		
	}

	private void registerListener() {
		iv_return.setOnClickListener(this);
		tgb_play_pause.setOnCheckedChangeListener(this);
		tgb_record.setOnCheckedChangeListener(this);
		tgb_dubbing_complete.setOnCheckedChangeListener(this);
		iv_dubbing_delete.setOnClickListener(this);
		tgb_slience.setOnCheckedChangeListener(this);
		tv_complete.setOnClickListener(this);
		// The player needs a surface before setDisplay can work, so local videos are prepared
		// here; a recreated surface during a take discards the take through resetDubbing.
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if("dubbing_local".equals(videoType)){
					preparePlay(originalVideo.getAbsolutePath());
				}
				if(isDubbing){
					resetDubbing();
				}
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				
			}
		});
		// Either tab switch resets any take in progress.
		rg_change_dubbing
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_free_dubbing:
							checkFreeDubbing();
							break;
						case R.id.rb_form_dubbing:
							checkFormDubbing();
							break;
						default:
							break;
						}
					}
				});
	}

	private void initData() {
		screen_width = this.getWindowManager().getDefaultDisplay().getWidth();
		screen_height = this.getWindowManager().getDefaultDisplay().getHeight();
		videoConfigControl = new VideoConfigControl();
		// Native callbacks are delivered to handler from here on.
		jniBaseMedia.SetMessageHandler(handler);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		user_id = ShareUtil.getInstance().get("user_id");
		special_id = getIntent().getStringExtra("special_id");
		// The microphone thread starts before any recording is requested.
		startAudioWorker();
		/** 初始化视频播放器的画板 */
		mSurfaceHolder = dubbing_surfaceview.getHolder();
		videoType = getIntent().getStringExtra("dubbing_type");
		mPlayer = new MediaPlayer();
		if("dubbing_local".equals(videoType)){
			originalVideo= (File) getIntent().getSerializableExtra("videoPath");
			isLocalVideo = true;
			setVideoPreview();
		} else if("dubbing_internet".equals(videoType)){
			if(!NetUtil.checkNetConttent(this)){
				ToastUtils.toast("请检查网络设置");
				finish();
			} else{
				originalVideo = new File(FileUtil.getAppSavePath("video")+"/temp.mp4");
				// Mp4DownLoadTask writes only when the file does not exist, so a stale temp.mp4 is
				// removed first.
				if(originalVideo != null && originalVideo.exists()){
					originalVideo.delete();
					originalVideo = new File(FileUtil.getAppSavePath("video")+"/temp.mp4");
				}
				videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
				// Controls stay disabled until the download task's onPostExecute.
				forbidButtons();
				mp4DownLoadTask = new Mp4DownLoadTask(originalVideo);
				mp4DownLoadTask.execute(videoInfo.getUrl().getPlay_url());
				isLocalVideo = false;
			}
		}
	
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title_centre = (TextView) findViewById(R.id.tv_title_centre);
		rg_change_dubbing = (RadioGroup) findViewById(R.id.rg_change_dubbing);
		relay_player = (RelativeLayout) findViewById(R.id.relay_player);
		relay_free_dubbing = (RelativeLayout) findViewById(R.id.relay_free_dubbing);
		relay_form_dubbing = (RelativeLayout) findViewById(R.id.relay_form_dubbing);
		iv_video_preview = (ImageView) findViewById(R.id.iv_video_preview);
		dubbing_surfaceview = (SurfaceView) findViewById(R.id.dubbing_surfaceview);
		tv_video_time_current = (TextView) findViewById(R.id.tv_video_time_current);
		tv_video_time_total = (TextView) findViewById(R.id.tv_video_time_total);
		layout_seekbar = (LinearLayout) findViewById(R.id.layout_seekbar);
		sb_dubbing = (MySeekBar) findViewById(R.id.sb_dubbing);
		sb_dubbing.setEnabled(false);
		tgb_play_pause = (ToggleButton) findViewById(R.id.tgb_play_pause);
		tgb_slience = (ToggleButton) findViewById(R.id.tgb_slience);
		tgb_record = (ToggleButton) findViewById(R.id.tgb_record);
		iv_dubbing_delete = (ImageView) findViewById(R.id.iv_dubbing_delete);
		tgb_dubbing_complete = (ToggleButton) findViewById(R.id.tgb_dubbing_complete);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		dubbing_download_progress = (ProgressBar) findViewById(R.id.dubbing_download_progress);
		listview_form_audio = (ListView) findViewById(R.id.listview_form_audio);
		formMusics = new ArrayList<FormMusic>();
		// The adapter gets the handler so it can post messages into it.
		adapter = new FormDubbingAdapter(this, handler);
		listview_form_audio.setAdapter(adapter);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_complete:
			// Template mode: the music file the adapter has selected is merged with the source
			// video.
			File formMusicFile = adapter.getmCurrentMusicFile();
			if(formMusicFile != null && formMusicFile.exists()){
				newVideoFile = compound(formMusicFile);
			}else{
				ToastUtils.showToast("请选择一个模板音乐");
			}
			break;
		case R.id.iv_dubbing_delete:
			resetDubbing();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the output path at once; the merge finishes asynchronously and reports back to the
	 * handler, where isCompoundAAC false routes success to PublishActivity.
	 */
	private File compound(File formMusicFile) {
		File newFile = getNewVidewFile();
		videoConfigControl.dubbingVideo(user_id, true, originalVideo.getAbsolutePath(), formMusicFile.getAbsolutePath(), newFile.getAbsolutePath());
		isCompoundAAC = false;
		DialogUtil.getInstance().showDialog(this, "正在合成...");
		return newFile;
	}

	/**
	 * Ends any take without merging, deletes the recording and any merge output, and reloads the
	 * source video paused at the start.
	 */
	private void resetDubbing() {
		if(isDubbing){
			endDubbing(false);
		}
		if(audioFile != null && audioFile.exists()){
			audioFile.delete();
		}
		if(newVideoFile != null && newVideoFile.exists()){
			newVideoFile.delete();
		}
		preparePlay(originalVideo.getAbsolutePath());
		tgb_record.setChecked(false);
		tgb_record.setEnabled(true);
		iv_video_preview.setVisibility(View.VISIBLE);
		tv_video_time_current.setText("00:00");
	}

	private void checkFormDubbing() {
		relay_free_dubbing.setVisibility(View.INVISIBLE);
		relay_form_dubbing.setVisibility(View.VISIBLE);
		tv_complete.setVisibility(View.VISIBLE);
		layout_seekbar.setVisibility(View.INVISIBLE);
		resetDubbing();
		adapter.clearChecked();
		getFormMusicList();
	}

	private void checkFreeDubbing() {
		relay_free_dubbing.setVisibility(View.VISIBLE);
		relay_form_dubbing.setVisibility(View.INVISIBLE);
		tv_complete.setVisibility(View.INVISIBLE);
		layout_seekbar.setVisibility(View.VISIBLE);
		// Stops the template music so it does not overlap the video.
		adapter.stopPlay();//停止播放模版音乐
		resetDubbing();
	}

	
	private void forbidButtons(){
		tgb_play_pause.setEnabled(false);
		tgb_dubbing_complete.setEnabled(false);
		tgb_slience.setEnabled(false);
		tgb_record.setEnabled(false);
		iv_dubbing_delete.setEnabled(false);
	}
	
	private void unForbidButtons(){
		tgb_play_pause.setEnabled(true);
		tgb_dubbing_complete.setEnabled(true);
		tgb_slience.setEnabled(true);
		tgb_record.setEnabled(true);
		iv_dubbing_delete.setEnabled(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mPlayer.isPlaying()){
			mPlayer.pause();
			tgb_play_pause.setChecked(false);
		}
		if(isDubbing){
			pauseDubbing();
			tgb_record.setChecked(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a downloaded copy is deleted; the download task is cancelled first.
		if (originalVideo != null && !isLocalVideo  && originalVideo.exists()) {
			mp4DownLoadTask.cancel(true);
			originalVideo.delete();
		}
		if(audioFile != null && audioFile.exists()){
			audioFile.delete();
		}
		isDubbing = false;
		// The flag and cleared queue keep the handler and onPostExecute from touching the player
		// released below.
		mDestroyed = true;
		handler.removeCallbacksAndMessages(null);
		mPlayer.release();
		stopAudioWorker();
		adapter.stopPlay();
		adapter.releasePlayer();
	}

	/**
	 * Method Name: preparePlay
	 * Fuction: 设置视频
	 * 
	 * @param video_path
	 */
	private void preparePlay(String video_path) {
		// Prepares synchronously and leaves the player paused at the start; exceptions are only
		// printed, and the listener and total time are still set.
		if (TextUtils.isEmpty(video_path))
			return;
		tgb_play_pause.setChecked(false);
		sb_dubbing.setProgress(0.0f);
		mPlayer.reset();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);/* 告诉mediaplayer 音频是music格式的 */
		try {
			mPlayer.setDataSource(video_path);
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.prepare();
			mPlayer.setLooping(true);
			// A height of zero skips sizing, the duration, the completion listener and the
			// progress tick.
			if (mPlayer.getVideoHeight() == 0) {
				LogUtils.d(TAG, "======" +video_path);
				return;
			}
			// Keeps the view height and scales the width to the video's ratio; a 600 px tall view
			// showing 1280x720 becomes 1066 px wide.
			dubbing_surfaceview.getLayoutParams().width = (dubbing_surfaceview.getLayoutParams().height
					* mPlayer.getVideoWidth() / mPlayer.getVideoHeight());
			duration = mPlayer.getDuration()+"";
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// startDubbing turns looping off, so this fires when a take reaches the video's end; the
		// take is then ended and merged.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				//自动停止配音
				LogUtils.d(TAG, "===========onCompletion");
				if(isDubbing){
					ToastUtils.showToast("配音完成,开始播放");
					endDubbing(true);
				}
			}
		});
		tv_video_time_total.setText(DateUtil.formatDuring(mPlayer.getDuration()));
		handler.sendEmptyMessageDelayed(UPDATE_PLAYING_TIME, 100);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only user presses are handled, so the setChecked calls made elsewhere in this class do
		// not re-enter here.
		if (buttonView.isPressed()) {
			switch (buttonView.getId()) {
			case R.id.tgb_record:
				if (isChecked) {
					if(!isDubbing){
						startDubbing();
					} else{
						resumeDubbing();
					}
				} else {
					pauseDubbing();
				}
				break;
			case R.id.tgb_play_pause:
				if (isChecked) {
					startPlayer();
					handler.sendEmptyMessageDelayed(UPDATE_PLAYING_TIME, 100);
				} else {
					pausePlayer();
					handler.removeMessages(UPDATE_PLAYING_TIME);
				}
				break;
			case R.id.tgb_slience:
				if(isChecked){
					mPlayer.setVolume(0, 0);
				}else {
					mPlayer.setVolume(1, 1);
				}
				break;
			// Checking ends the take and merges it; unchecking flips the toggle back and, once no
			// take is running and a merge output exists, opens PublishActivity.
			case R.id.tgb_dubbing_complete:
				if(isChecked){
					if(!isDubbing){
						// Reverts the press, because there is no take to finish.
						buttonView.setChecked(isChecked?false:true);
						ToastUtils.toast("先给视频配个音吧");
						break;
					}
					endDubbing(true);
				}else {
					buttonView.setChecked(isChecked?false:true);
					if(isDubbing){
						ToastUtils.toast("请把视频配完");
						break;
					}
					if(newVideoFile == null || !newVideoFile.exists()){
						ToastUtils.toast("先给视频配个音吧");
						break;
					}else {
						LocalWorkVideoInfo localVideoInfo = new LocalWorkVideoInfo();
						localVideoInfo.setVideo_path(newVideoFile.getAbsolutePath());
						localVideoInfo.setVideo_duration(duration);
						localVideoInfo.setSpecial_id(special_id);
						// 本地视频没有videoInfo
						if(videoInfo != null){
							localVideoInfo.setSource_camera_id(videoInfo.getCamera_id());
						}
						Intent intent = new Intent();
						intent.setClass(this, PublishActivity.class);
						intent.putExtra("local_videoInfo", localVideoInfo);
						intent.putExtra("save_local", true);
						startActivity(intent);
					}
					
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Deletes any old recording, starts recording to temp.aac, disables the play button and stops
	 * the template music. It then restarts the source video muted with looping off.
	 */
	private void startDubbing() {
		LogUtils.d(TAG, "================startDubbing");
		audioFile = new File(FileUtil.getAppSavePath("video")+"/temp.aac");
		if(audioFile .exists()){
			audioFile.delete();
		}
		videoConfigControl.recordAudioOnOff(user_id, true, audioFile.getAbsolutePath());
		isDubbing = true;
		tgb_play_pause.setChecked(false);
		tgb_play_pause.setEnabled(false);
		adapter.stopPlay();//停止播放模版音乐
		tgb_slience.setChecked(true);
		preparePlay(originalVideo.getAbsolutePath());
		mPlayer.setVolume(0, 0);
		mPlayer.setLooping(false);
		startPlayer();
	}
	
	/**
	 * Pauses both the recording and the video, and stops progress polling.
	 */
	private void pauseDubbing(){
		videoConfigControl.recordPause(user_id, true);
		pausePlayer();
		handler.removeMessages(UPDATE_PLAYING_TIME);
		LogUtils.d(TAG, "================pauseDubbing");
	}
	
	private void pausePlayer(){
		mPlayer.pause();
	}

	/**
	 * After stop the player must be prepared again, which preparePlay does through reset.
	 */
	private void stopPlayer() {
		setVideoPreview();
		mPlayer.stop();
	}

	/**
	 * Unpauses the recording, resumes the video and restarts progress polling.
	 */
	private void resumeDubbing() {
		videoConfigControl.recordPause(user_id, false);
		startPlayer();
		handler.sendEmptyMessageDelayed(UPDATE_PLAYING_TIME, 100);
		LogUtils.d(TAG, "================resumeDubbing");
	}
	
	private void startPlayer(){
		hideVideoPreview();
		mPlayer.start();
	}
	
	/**
	 * 
	 * Method Name: endDubbing
	 * Fuction: 结束配音,停止当前的配音并且保存音频文件,复位控件
	 *
	 * @param autoPlay 配音结束后是否自动播放
	 */
	private void endDubbing(boolean autoPlay) {
		resumeDubbing();
		pausePlayer();
		videoConfigControl.recordAudioOnOff(user_id, false, audioFile.getAbsolutePath());
		LogUtils.d(TAG, "================endRecord");
		isDubbing = false;
		tgb_record.setChecked(false);
		tgb_play_pause.setEnabled(true);
		tgb_dubbing_complete.setChecked(true);
		mPlayer.setVolume(1, 1);
		tgb_slience.setChecked(false);
		// The merge result arrives at the handler with isCompoundAAC true and is played for
		// preview.
		if(autoPlay){
			newVideoFile = getNewVidewFile();
			videoConfigControl.dubbingVideo(user_id, true, originalVideo.getAbsolutePath(), audioFile.getAbsolutePath(),newVideoFile.getAbsolutePath());
			isCompoundAAC = true;
		}
	}

	
	
	/**
	 * 
	 * Method Name: getNewVidewFile
	 * Fuction: 获得合成目标文件
	 *
	 * @return
	 */
	private File getNewVidewFile() {
		// The name is month-day_hour-minute-second with no year, so two calls in the same second
		// give the same file.
		File dir = FileUtil.getLocalVideoDir();
		String fileName = new SimpleDateFormat("MMdd_HHmmss").format(System.currentTimeMillis())+".mp4";
		File file =new File(dir, fileName);
		return file;
	}

	/**
	 * 
	 * Method Name: getFormMusicList
	 * Fuction: 获得固定的音乐列表
	 *
	 */
	private void getFormMusicList() {
		// The response tag holds a JSON array of FormMusic; on failure the list stays as it was.
		MyAsyncTaskUtil.getInstance().requestSRV("general_get_music_list", null, new HttpTaskCallBack(){

			@Override
			public void onOK(RespondInitial result) {
				String tag = result.getTag();
				Gson gson = new Gson();
				formMusics = gson.fromJson(tag, new TypeToken<List<FormMusic>>(){}.getType());
				adapter.updateList(formMusics);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(RespondInitial result) {
				
			}
			
		});
	}

	/**
	 * 
	 * Method Name: setVideoPreview
	 * Fuction: 设置视频预览
	 *
	 */
	private void setVideoPreview() {
		// Also runs after a download, so a failed or empty download ends the activity here.
		if(originalVideo != null && originalVideo.exists()){
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(originalVideo.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
			if(bitmap != null){
				// Scales the preview's width to the thumbnail's ratio, as preparePlay does for the
				// surface.
				iv_video_preview.getLayoutParams().width = (iv_video_preview.getLayoutParams().height*bitmap.getWidth()/bitmap.getHeight());
				iv_video_preview.setVisibility(View.VISIBLE);
				iv_video_preview.setImageBitmap(bitmap);
				
			}
		} else{
			ToastUtils.showToast("视频源不存在");
			finish();
		}
	}
	
	/**
	 * 
	 * Method Name: hideVideoPreview
	 * Fuction: 隐藏视频预览
	 *
	 */
	private void hideVideoPreview() {
		iv_video_preview.setVisibility(View.INVISIBLE);
		
	}

	
	/*
	 * 根据url下载视频的异步任务
	 */
	class Mp4DownLoadTask extends AsyncTask<String, Integer, Void> {

		/**
		 * Content length from the response header; HttpURLConnection gives -1 when it is unknown.
		 */
		private File mOriginalVideo;
		private int mFileLength;
		private String mDownloadUrl;

		public Mp4DownLoadTask(File originalVideo) {
			mOriginalVideo = originalVideo;
		}

		@Override
		protected Void doInBackground(String... params) {
			mDownloadUrl = params[0];
			HttpURLConnection urlConn = null;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(mDownloadUrl);
				urlConn = (HttpURLConnection) url
						.openConnection();
				// A non-200 reply or an existing file writes nothing, yet onPostExecute still
				// runs.
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					mFileLength = urlConn.getContentLength();
					input = urlConn.getInputStream();
					if (!mOriginalVideo.exists()) {
						mOriginalVideo.createNewFile();
						output = new FileOutputStream(
								mOriginalVideo);
						byte[] buffer = new byte[1024];
						int inputSize;
						while ((inputSize = input.read(buffer)) != -1) {
							output.write(buffer, 0, inputSize);
							// Progress is the number of bytes written so far.
							publishProgress(new Integer[] { Integer
									.decode(mOriginalVideo.length() + "") });
						}
						output.flush();
						output.close();
						return null;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partial file is removed, so setVideoPreview later finds no source and
				// finishes.
				mOriginalVideo.delete();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			float percent = values[0] / ((float) mFileLength);
			String percentStr = (percent * 100) + "";
			percentStr = percentStr.substring(0, 2);
			// The bar counts bytes; 1250000 of 5000000 bytes shows a quarter.
			dubbing_download_progress.setMax(mFileLength);
			dubbing_download_progress.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The task can finish after the activity is gone.
			if (mDestroyed) {
				return;
			}
			unForbidButtons();
			dubbing_download_progress.setVisibility(View.GONE);
			// Shows the thumbnail, or finishes if the download produced no file, then prepares the
			// player paused.
			setVideoPreview();
			preparePlay(originalVideo.getAbsolutePath());
		}
	}

}

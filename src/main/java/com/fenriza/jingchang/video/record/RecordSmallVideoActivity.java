/*
 * Records a portrait short video: it opens the back or front camera on a SurfaceView, feeds each
 * NV21 preview frame to VideoConfigControl while recording, and runs a background thread that
 * reads 44100 Hz mono PCM from the microphone and pushes it in 2048-byte chunks. The record toggle
 * starts, pauses and resumes recording through that same control. A main-thread handler, which is
 * also passed to jniBaseMedia, updates the elapsed time and reacts to disk and microphone error
 * messages. isRecording, isRecordComplete and video_path decide what the exit paths do: either ask
 * before saving the file to LocalWorksDao and opening LocalWorksActivity, or pass the file and its
 * cover JPEG to PublishActivity. The camera is rebuilt from cameraDirection when the surface is
 * created, the device is unlocked or a take is reset, and it is released in onStop and onDestroy.
 */
package com.fenriza.jingchang.video.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenriza.jingchang.R;
import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.jingchang.common.entity.ActiveBin;
import com.fenriza.jingchang.common.util.DateUtil;
import com.fenriza.jingchang.common.util.DialogUtil;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.PermissionUtil;
import com.fenriza.jingchang.common.util.ScreenSizeUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.control.VideoConfigControl;
import com.fenriza.jingchang.component.dao.LocalWorksDao;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.component.widget.VerticalProgressBar;
import com.fenriza.jingchang.me.dubbing.PublishActivity;
import com.fenriza.jingchang.me.localworks.LocalWorksActivity;
import com.fenriza.jingchang.me.localworks.bean.LocalWorkVideoInfo;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Serves as its own preview callback, click listener and toggle listener, so every button and
 * every camera frame is routed through the methods below and shares the recording fields of this
 * instance.
 */
public class RecordSmallVideoActivity extends BaseActivity implements Camera.PreviewCallback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Serializable {
    private Camera mCamera;
    /**
     * Set by openBackCamera and openFrontCamera. It chooses the focus mode, the rotation passed
     * with each frame, and whether the flash toggle is allowed.
     */
    private boolean isBackCamera = false;// 当前是否后置摄像头
    private final String TAG = RecordSmallVideoActivity.class.getSimpleName();

    private ToggleButton tgb_record, tgb_open_light, tgb_record_complete;// 录制,打开闪光灯,录制完成
    private ImageView iv_exit;

    /**
     * Audio worker state: 0 = idle, 1 = reading, 2 = stop requested. It is volatile so the loop in
     * AudioThread sees the stop request written on the main thread.
     */
    private volatile int mAudioWorking;
    /**
     * True between onStop and onResume. The unlock broadcast checks it so the camera is not
     * reopened while the screen is hidden.
     */
    private boolean isActivityStopped = false;// 界面是否已停止
    // 录音相关
    private AudioRecord mAudioRecord = null;


    /**
     * Recorded time in milliseconds with paused spans excluded. It is refreshed by each
     * UPDATE_RECORD_TIME tick and saved with the video info.
     */
    private long duration = 0;// 视频时长

    private TextView tv_record_time; // 视频录制时间

    private long startRecordTime = 0;// 开始录制时间
    /**
     * Start time of the current pause. resumeRecord subtracts it from the current time to add that
     * pause to pauseRecordTime.
     */
    private long startPauseRecordTime = 0; // 开始暂停录制时间
    private long pauseRecordTime = 0; // 暂停时长和
    /**
     * Holds the preview frame that was last used to write the cover JPEG.
     */
    private byte[] screenshot;

    private String user_id;

    private SurfaceView surface_view_record; // 录制的surface
    /**
     * Message codes handled by the handler. 0x413 and 0x1001 are handled as literals in the switch
     * below.
     */
    private final int UPDATE_RECORD_TIME = 0x67;// 更新录制时间
    private final int SHOW_DEL_COMPLETE = 0x3e9;// 显示删除完成

    private int screen_width;
    private int screen_height;

    /**
     * Runs on the thread that creates the activity, so the UI updates and the camera and audio
     * teardown in these cases happen on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_RECORD_TIME:// 更新录制时间
                    // Example: start at 0, pause at 5000 ms, resume at 8000 ms (pauseRecordTime
                    // 3000). A tick at 10000 ms shows 7000 ms.
                    duration = System.currentTimeMillis() - startRecordTime - pauseRecordTime; // 减去暂停的时长
                    tv_record_time.setText(DateUtil.formatDuringContainHour(duration));
                    // Reschedules itself every 500 ms. pauseRecord and endRecord stop the loop by
                    // removing the pending message.
                    handler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, 500);
                    break;
                case SHOW_DEL_COMPLETE:// 显示删除完成
                    // Sent 3000 ms after startRecord, so delete and complete only appear once a
                    // take has run that long.
                    iv_record_delete.setVisibility(View.VISIBLE);
                    tgb_record_complete.setVisibility(View.VISIBLE);
                    break;
                case 0x1001:// 硬盘已满
                    LogUtils.i(TAG, "\u78c1\u76d8\u5df2\u6ee1");
                    ToastUtils.showToast("\u78c1\u76d8\u5df2\u6ee1,\u89c6\u9891\u5df2\u4fdd\u5b58\u81f3\u672c\u5730");
                    // Closes the recording before ourFinish saves it to the local works list and
                    // leaves the screen.
                    endRecord();
                    ourFinish();
                    break;
                case 0x413://mic错误时会发送这个
                    // Sent by AudioThread when AudioRecord fails to initialise or a read returns a
                    // negative count. The camera and audio loop are stopped and an error dialog is
                    // shown.
                    closeCamera();
                    stopAudioWorker();
                    DialogUtil.getInstance().showErrorAffirmDialog(RecordSmallVideoActivity.this, "\u9ea6\u514b\u98ce\u6743\u9650\u88ab\u7981\u7528\u6216\u8005\u635f\u574f", screen_width);
                    break;
            }
        }
    };
    /**
     * Updated by the surface callbacks. Nothing in this class reads it.
     */
    private boolean isSurfaceDestory = false;// Surface 是否销毁,默认没销毁

    /**
     * Must run after initView and initData, because it uses mSurfaceHolder and the views those
     * methods assign.
     */
    private void registerListener() {
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceDestory = true;
                LogUtils.i(TAG, "surfaceDestroyed===============");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                isSurfaceDestory = false;
                LogUtils.i(TAG, "cameraDirection====" + cameraDirection);
                reOpenCamera();

                LogUtils.i(TAG, "surfaceCreated================");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Applies the preview parameters again each time the surface size or format
                // changes.
                prviewCamera();
                LogUtils.i(TAG, "surfaceChanged================");
            }
        });

        tgb_open_light.setOnCheckedChangeListener(this);
        iv_camera.setOnClickListener(this);
        iv_exit.setOnClickListener(this);
        tgb_record.setOnCheckedChangeListener(this);
        tgb_record_complete.setOnCheckedChangeListener(this);
        iv_record_delete.setOnClickListener(this);
        iv_zoom_up.setOnClickListener(this);
        iv_zoom_down.setOnClickListener(this);
        // 双指缩放
        surface_view_record.setOnTouchListener(new View.OnTouchListener() {
            // Pinch state lives in the listener: the finger distance and zoom level when the pinch
            // began, reset on ACTION_UP.
            private float mOriginalLength;
            private float mCurrentLength;
            private boolean mIsFirst = true;
            private int original_zoom;
            private List<Integer> ratIntegers;

            public boolean onTouch(View v, android.view.MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE: //手指移动事件
                        // Only two-finger moves zoom. The first such move records the baseline and
                        // later moves compare against it.
                        if (event.getPointerCount() == 2 && mCamera != null) {
                            if (mIsFirst) {
                                mOriginalLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
                                mIsFirst = false;
                                Camera.Parameters parameters = mCamera.getParameters();
                                original_zoom = parameters.getZoom();
                                ratIntegers = parameters.getZoomRatios();
                            } else {
                                mCurrentLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow(event.getY(0) - event.getY(1), 2));
                                // Every 4 dp of change in finger distance moves the zoom by one
                                // step. Example: fingers 40 dp further apart than at the start
                                // gives original_zoom + 10, capped at getMaxZoom.
                                float displacement = ScreenSizeUtil.px2dp(mCurrentLength - mOriginalLength);
                                int progress = 0;
                                Camera.Parameters parameters = mCamera.getParameters();
                                if (displacement > 0) {
                                    progress = (int) (Math.abs(displacement) / 4) + original_zoom;
                                    if (progress > parameters.getMaxZoom()) {
                                        progress = parameters.getMaxZoom();
                                    }
                                } else if (displacement <= 0) {
                                    // Pinching in lowers the zoom from the same baseline and stops
                                    // at 0.
                                    progress = original_zoom - (int) (Math.abs(displacement) / 4);
                                    if (progress < 0) {
                                        progress = 0;
                                    }
                                }
                                LogUtils.i(TAG, "progress = " + progress);
                                parameters.setZoom(progress);
                                mCamera.setParameters(parameters);
                                // Converts the zoom step to a 0–100 value for the side bar.
                                // Example: step 18 of max 30 shows 60.
                                float pro = ((float) progress / (float) parameters.getMaxZoom()) * 100;
                                progress_zoom.setProgress((int) pro);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP: //手指离开屏幕事件
                        mIsFirst = true;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN: //当屏幕上已经有触点（手指）, 再有一个手指压下屏幕
                        break;
                    case MotionEvent.ACTION_POINTER_UP: //当屏幕上有多个触点（手指）, 手指离开屏幕
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Opens the camera recorded in cameraDirection. That field stays back camera until the user
     * switches.
     */
    private void reOpenCamera() {
        if (cameraDirection == BACK_CAMERA) {
            openBackCamera();
        } else if (cameraDirection == FRONT_CAMERA) {
            openFrontCamera();
        }
    }

    private ImageView iv_zoom_up, iv_zoom_down, iv_camera, iv_record_delete;
    private SurfaceHolder mSurfaceHolder;
    private LinearLayout relay_record;
    private VerticalProgressBar progress_zoom;

    /**
     * 初始化布局
     */
    private void initView() {
        surface_view_record = findViewById(R.id.surface_view_record);
        mSurfaceHolder = surface_view_record.getHolder();
        progress_zoom = findViewById(R.id.progress_zoom);
        progress_zoom.setMax(100);
        iv_zoom_up = findViewById(R.id.iv_zoom_up);
        iv_zoom_down = findViewById(R.id.iv_zoom_down);
        relay_record = findViewById(R.id.relay_record);

        tgb_open_light = findViewById(R.id.tgb_open_light);
        iv_camera = findViewById(R.id.iv_camera);
        iv_exit = findViewById(R.id.iv_exit);
        tv_record_time = findViewById(R.id.tv_record_time);
        tgb_record = findViewById(R.id.tgb_record);
        tgb_record_complete = findViewById(R.id.tgb_record_complete);
        iv_record_delete = findViewById(R.id.iv_record_delete);
    }

    private VideoConfigControl videoConfigControl;
    private String bit_rate;

    /**
     * 初始化数据
     */
    private void initData() {
        videoConfigControl = new VideoConfigControl();
        bit_rate = "1500";

        // The display size is read once here. screen_width is later used only to size the
        // microphone error dialog.
        screen_width = getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
        screen_height = getWindow().getWindowManager().getDefaultDisplay()
                .getHeight();
        surface_view_record.getLayoutParams().height = screen_height;
        // Width is three quarters of the height. This matches the 640x480 preview shown rotated 90
        // degrees in portrait. Example: a height of 1920 gives a width of 1440.
        surface_view_record.getLayoutParams().width = screen_height * 3 / 4;
        user_id = ShareUtil.getInstance().get("user_id");
        // The audio thread starts when the screen opens, not when recording starts, so microphone
        // data is pushed to the control from then on.
        startAudioWorker();

        mScreenReceiver = new ScreenBroadcastReceiver();
        startScreenBroadcastReceiver();
    }

    private void openBackCamera() {
        // Any camera already open is released first, because a second open while one is held can
        // fail.
        closeCamera();
        try {
            if (!PermissionUtil.checkCameraPermission()) {
                ToastUtils.showToast("\u6444\u50cf\u5934\u88ab\u5360\u7528\u6216\u6743\u9650\u672a\u5f00\uff0c\u8bf7\u5173\u95ed\u5176\u4ed6\u5360\u7528\u7684\u7a0b\u5e8f\u6216\u8005\u6253\u5f00\u6743\u9650\u6216\u91cd\u542f\u624b\u673a");
                finish();
            }
            // Camera id 0 is opened as the back camera. If open throws, the exception is only
            // logged and prviewCamera does nothing while mCamera is null.
            mCamera = Camera.open(0);
            LogUtils.i(TAG, "backmCamera======" + mCamera);
            isBackCamera = true;
            cameraDirection = BACK_CAMERA;
            tgb_open_light.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        prviewCamera();
    }

    private void openFrontCamera() {
        closeCamera();
        // Without camera permission a toast is shown, the activity is finished, and no camera is
        // opened.
        if (!PermissionUtil.checkCameraPermission()) {
            ToastUtils.showToast("\u6444\u50cf\u5934\u88ab\u5360\u7528\u6216\u6743\u9650\u672a\u5f00\uff0c\u8bf7\u5173\u95ed\u5176\u4ed6\u5360\u7528\u7684\u7a0b\u5e8f\u6216\u8005\u6253\u5f00\u6743\u9650\u6216\u91cd\u542f\u624b\u673a");
            finish();
            return;
        }
        // Camera id 1 is opened as the front camera. The flash toggle is hidden, and unchecked if
        // it was on, because the front camera gets no torch.
        mCamera = Camera.open(1);
        LogUtils.i(TAG, "fontmCamera======" + mCamera);
        isBackCamera = false;
        cameraDirection = FRONT_CAMERA;
        tgb_open_light.setVisibility(View.INVISIBLE);
        if (tgb_open_light.isChecked()) {
            tgb_open_light.setChecked(!tgb_open_light.isChecked());// 关闭闪关灯
        }
        prviewCamera();
    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before stopping and releasing, so onPreviewFrame is
            // not called with a camera that is being torn down.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Sets up and starts the preview on mSurfaceHolder. It does nothing while mCamera is null, so
     * calls before a camera is open are harmless.
     */
    private void prviewCamera() {
        if (mCamera != null) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewFormat(ImageFormat.NV21);// 预览格式
                parameters.setPictureFormat(PixelFormat.JPEG); // 图片格式 JPEG
                // The preview is fixed at 640x480 NV21, which is the frame format and size sent to
                // pushVideoData.
                parameters.setPreviewSize(640, 480);// 预览大小

                // Camera errors only show a toast. The camera is not closed or reopened here.
                mCamera.setErrorCallback(new Camera.ErrorCallback() {
                    @Override
                    public void onError(int error, Camera camera) {
                        String error_str = null;
                        switch (error) {
                            case Camera.CAMERA_ERROR_UNKNOWN:// 手机摄像头可能已断开或者其他未知错误,可提示检测摄像头能否可用
                                error_str = "\u6444\u50cf\u5934\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u6444\u50cf\u5934\u662f\u5426\u53ef\u7528";
                                break;
                            case Camera.CAMERA_ERROR_SERVER_DIED:// 相机服务已停止
                                error_str = "\u6444\u50cf\u5934\u5df2\u635f\u574f";
                                break;
                            default:
                                error_str = "\u6444\u50cf\u5934\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u6444\u50cf\u5934\u662f\u5426\u53ef\u7528";
                                break;
                        }
                        ToastUtils.toast(error_str);

                    }
                });

                // Supported focus modes are read from the camera, and a mode is set only when the
                // list contains it. Otherwise the camera's current mode is kept.
                List<String> focusModes = mCamera.getParameters().getSupportedFocusModes();
                if (isBackCamera) {// 判断是否为后置摄像头
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 后置摄像头设置自动聚焦
                    }
                } else {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);// 前置摄像头设置固定聚焦
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);// 前置摄像头设置自动聚焦
                    }
                }
                if (!isBackCamera) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 默认关闭闪关灯
                }

                // 如果是竖屏
                if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    parameters.set("orientation", "portrait");
                    parameters.set("rotation", 90); // 镜头角度转90度（默认摄像头是横拍）
                    mCamera.setDisplayOrientation(90);
                } else {// 如果是横屏
                    parameters.set("orientation", "landscape");
                    mCamera.setDisplayOrientation(0);
                }

                // The display surface and parameters must be set before startPreview. The preview
                // callback is set here so frames start arriving with the preview.
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.setParameters(parameters);
                mCamera.setPreviewCallback(this);
                mCamera.startPreview();
                mCamera.cancelAutoFocus();

            } catch (Exception e) {
                // On any setup failure the camera is released and nulled, so later zoom, flash and
                // close calls see no camera.
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are ignored unless recording. While paused, isRecording stays true and frames are
        // still pushed; the pause is applied inside the control through recordPause.
        if (isRecording) {
            if (isBackCamera) {
                // The back camera sends 90 and the front camera sends 270 with each frame, along
                // with the frame length, the user id and the fixed bit_rate string.
                videoConfigControl.pushVideoData(data, data.length, user_id, bit_rate, 90);
            } else {
                videoConfigControl.pushVideoData(data, data.length, user_id, bit_rate, 270);
            }

            // getCapturePath creates an empty cover file if none exists. A zero length therefore
            // means no cover has been written yet, and the current frame is sent to captureJpeg.
            if (getCapturePath().length() <= 0) {
                screenshot = data;
                videoConfigControl.captureJpeg(user_id, getCapturePath().getAbsolutePath(), screenshot);
            }
        }
    }

    /**
     * 0x65 后置摄像头 0x66 前置摄像头
     */
    private final int BACK_CAMERA = 0x65, FRONT_CAMERA = 0x66;
    /**
     * 当前摄像头方向: BACK_CAMERA: 后置摄像头 FRONT_CAMERA: 前置摄像头 默认是后置摄像头
     */
    private int cameraDirection = BACK_CAMERA;

    @Override
    public void onClick(View v) {
        // The camera switch toggles between the two ids by reopening the other camera. Zoom
        // buttons move the side bar to the percentage returned by setZoom.
        switch (v.getId()) {
            case R.id.iv_camera: // 切换摄像头
                if (cameraDirection == BACK_CAMERA) {
                    openFrontCamera();
                } else if (cameraDirection == FRONT_CAMERA) {
                    openBackCamera();
                }
                break;
            case R.id.iv_exit:
                confirmClose();
                break;
            case R.id.iv_zoom_up:
                float pro = setZoom(true);
                progress_zoom.setProgress((int) pro);
                LogUtils.i(TAG, "pro\u653e\u5927==========" + pro);
                break;
            case R.id.iv_zoom_down:
                float p = setZoom(false);
                progress_zoom.setProgress((int) p);
                LogUtils.i(TAG, "pro\u7f29\u5c0f==========" + p);
                break;
            case R.id.iv_record_delete:
                resetRecord();
                break;
        }
    }

    /**
     * 重新录制
     */
    private void resetRecord() {
        // Does nothing until a recording has been started, because video_path is set only by
        // startRecord.
        if (!TextUtils.isEmpty(video_path)) {
            // A take in progress is ended before its file is deleted. Otherwise only the camera is
            // closed, since it is reopened below.
            if (isRecording) {
                endRecord();
            } else {
                closeCamera();
            }
            File videoFile = new File(video_path);
            if (videoFile.exists()) {
                videoFile.delete();
                // The cover is deleted together with the video. video_path is cleared only when
                // the video file existed.
                getCapturePath().delete();
                video_path = null;
            }
            tv_record_time.setText("00:00:00");
            duration = 0;
            // Reopening the camera restarts the preview. The controls hidden by endRecord are
            // shown again so a new take can begin.
            reOpenCamera();

            pauseRecordTime = 0;
            isRecordComplete = false;
            tgb_record.setEnabled(true);
            tgb_open_light.setVisibility(View.VISIBLE);
            iv_camera.setVisibility(View.VISIBLE);
            iv_record_delete.setVisibility(View.INVISIBLE);
            tgb_record_complete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out calls to setChecked made in code (pauseRecord, resumeRecord,
        // endRecord), so only user touches drive this switch.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.tgb_record:// 录制
                    // The first touch starts recording. Later touches follow the toggle state:
                    // unchecked pauses, checked resumes.
                    if (!isRecording) {// 是否录制
                        // 开始录制
                        startRecord();
                    } else {
                        if (!isChecked) {
                            pauseRecord();
                        } else {
                            resumeRecord();
                        }
                    }
                    break;
                case R.id.tgb_open_light:// 打开闪光灯
                    if (!isBackCamera) {// 前置摄像头情况下不允许打开闪光灯
                        // On the front camera the toggle is flipped back, so the flash cannot be
                        // switched on.
                        buttonView.setChecked(isChecked ? false : true);
                    } else {
                        if (isChecked) {//打开闪光灯
                            // TORCH keeps the flash lit for video. mCamera is used as is, so it
                            // must be open while the back camera is active.
                            Camera.Parameters parameter = mCamera.getParameters();
                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            mCamera.setParameters(parameter);
                        } else {
                            Camera.Parameters parameter = mCamera.getParameters();
                            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            mCamera.setParameters(parameter);
                        }
                    }
                    break;
                case R.id.tgb_record_complete:// 录制完成

                    if (isChecked) {
                        // The toggle is reset at once, so the completion control never stays
                        // checked.
                        buttonView.setChecked(isChecked ? false : true);
                        endRecord();
                        if (TextUtils.isEmpty(video_path)) { // 视频录制失败

                            LogUtils.i(TAG, "\u89c6\u9891\u5f55\u5236\u5931\u8d25");
                        } else {
                            LocalWorkVideoInfo videoInfo = new LocalWorkVideoInfo();
                            videoInfo.setVideo_path(video_path);
                            videoInfo.setVideocover_path(getCapturePath().getAbsolutePath());
                            videoInfo.setVideo_duration(duration + "");
                            // The optional "ActiveBin" extra given to this activity supplies the
                            // special id. Without it the video is published with no special id.
                            ActiveBin localismBin = (ActiveBin) getIntent().getSerializableExtra("ActiveBin");
                            if (localismBin != null) {
                                videoInfo.setSpecial_id(localismBin.getSpecial_id());
                            }
                            Intent intent = new Intent();
                            intent.setClass(this, PublishActivity.class);
                            intent.putExtra("local_videoInfo", videoInfo);
                            intent.putExtra("save_local", true);
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    // 开启录制
    private void startRecord() {
        File dir = FileUtil.getLocalVideoDir();
        // The name uses month, day, hour, minute and second. Two starts in the same second reuse
        // the same file, because createNewFile is skipped when it already exists.
        fileName = new SimpleDateFormat("MMdd_HHmmss").format(System.currentTimeMillis()) + ".mp4";
        File file = new File(dir, fileName);
        try {
            if (!file.exists())
                file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        video_path = file.getAbsolutePath();

        // Recording is switched on in VideoConfigControl with the target path. Frames pushed after
        // isRecording is set are written to that path.
        videoConfigControl.recordVideoOnOff(user_id, true, video_path);
        LogUtils.i(TAG, "================startRecord");
        isRecording = true;
        // The UI handler is given to jniBaseMedia at each start, along with the event callback
        // name.
        jniBaseMedia.SetMessageHandler(handler);
        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);
        startRecordTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, 500);
        // Starts the 500 ms time display and schedules the delete and complete controls to appear
        // after 3 seconds.
        handler.sendEmptyMessageDelayed(SHOW_DEL_COMPLETE, 3000);

    }

    /**
     * 暂停录制
     */
    private void pauseRecord() {
        // Pauses inside the control. Setting the toggle in code keeps the button in step when the
        // pause comes from onStop or the screen-off broadcast.
        videoConfigControl.recordPause(user_id, true);
        tgb_record.setChecked(false);

        startPauseRecordTime = System.currentTimeMillis();
        handler.removeMessages(UPDATE_RECORD_TIME);
        LogUtils.i(TAG, "================pauseRecord");
    }

    /**
     * 恢复录制
     */
    private void resumeRecord() {
        videoConfigControl.recordPause(user_id, false);
        tgb_record.setChecked(true);
        // Adds this pause to the running total. Example: paused at 5000 ms and resumed at 8000 ms
        // adds 3000.
        pauseRecordTime += System.currentTimeMillis() - startPauseRecordTime;
        handler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, 500);
        LogUtils.i(TAG, "================resumeRecord");
        LogUtils.i(TAG, "pauseRecordTime===" + pauseRecordTime);
    }

    private boolean isRecording = false;// 是否在录制
    private boolean isRecordComplete = false;// 视频是否录制完成

    /**
     * 结束录制
     */
    private void endRecord() {
        // Resumes first, so the control is unpaused and the last paused span is counted. The time
        // tick that resumeRecord schedules is removed again below.
        resumeRecord();
        videoConfigControl.recordVideoOnOff(user_id, false, video_path);
        LogUtils.i(TAG, "================endRecord");
        isRecording = false;
        tgb_record.setChecked(false);
        handler.removeMessages(UPDATE_RECORD_TIME);
        tgb_record.setEnabled(false);//录制完成后录制暂停键不可用
        tgb_open_light.setVisibility(View.INVISIBLE);//隐藏闪光灯
        iv_camera.setVisibility(View.INVISIBLE);//隐藏切换摄像头
        // Marks the take finished. Record, flash and camera switch stay disabled or hidden until
        // resetRecord.
        isRecordComplete = true;
    }

    /**
     * Reads the microphone on a pool thread while mAudioWorking is 1. It regroups the reads into
     * fixed 2048-byte chunks for pushAudioData.
     */
    private Runnable AudioThread = new Runnable() {// 只录音
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // 获得最小缓冲域大小，保证buff大于该值
            int mBufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // The read buffer is the platform minimum size. Each read asks for half of it, and the
            // same buffer is reused to hand chunks to the control.
            byte[] tempBuffer = new byte[mBufferSize];
            int readCount = 0;
            // mAudioRecord获取
            if (mAudioRecord == null) {
                // The AudioRecord is given ten times the minimum buffer so it can hold audio
                // between reads.
                mAudioRecord = new android.media.AudioRecord(
                        MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, mBufferSize * 10);
            }
            // A recorder that failed to initialise is released, and the handler is told through
            // 0x413 to stop the camera and show the microphone error.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release();
                mAudioRecord = null;
                handler.sendEmptyMessage(0x413);
                return;
            }
            mAudioRecord.startRecording();
            // The worker moves from 0 to 1 only if no stop was requested yet. If stopAudioWorker
            // already set 2, the loop never runs and the recorder is released at once.
            synchronized (RecordSmallVideoActivity.this) {
                if (mAudioWorking == 0) {
                    mAudioWorking = 1;
                }
            }
            int catche_size = 0;
            // Collects reads until at least one full chunk is ready. It holds 204800 bytes.
            byte[] catche = new byte[4096 * 50];
            while (mAudioWorking == 1) {
                int buffer_size = 2048;
                // A negative count is reported to the handler, and the loop goes on until the
                // state leaves 1.
                readCount = mAudioRecord.read(tempBuffer, 0, mBufferSize / 2);
                if (readCount < 0) {
                    handler.sendEmptyMessage(0x413);
                }
                if (mAudioWorking == 1 && readCount > 0) {
                    // 累积后按固定大小推送
                    System.arraycopy(tempBuffer, 0, catche, catche_size, readCount);
                    catche_size += readCount;
                    // Full chunks are pushed and the rest is shifted to the front. Example: 3000
                    // bytes gathered gives one 2048 push and keeps 952. Exactly 2048 waits for the
                    // next read.
                    while (catche_size > buffer_size) {
                        System.arraycopy(catche, 0, tempBuffer, 0, buffer_size);
                        System.arraycopy(catche, buffer_size, catche, 0, catche_size - buffer_size);
                        catche_size -= buffer_size;
                        videoConfigControl.pushAudioData(tempBuffer, buffer_size, user_id);
                    }
                }
            }
            // Cleanup runs on this thread after the loop ends. Setting the state back to 0 lets a
            // later start move it to 1 again.
            mAudioRecord.stop();
            mAudioRecord.release();// 释放资源
            mAudioRecord = null;
            mAudioWorking = 0;
        }
    };

    /**
     * Hands the runnable to the shared ThreadManage pool. It is called once, from initData.
     */
    private void startAudioWorker() {// 录音
        ThreadManage.getInstances().execute(AudioThread);
    }

    /**
     * Only asks the loop to stop. The recorder is released by the audio thread when it sees the
     * change.
     */
    private void stopAudioWorker() {
        synchronized (this) {
            mAudioWorking = 2;
        }
    }

    /**
     * Saves the video record first, because saveToLocalWorks reads the fields of this activity. It
     * then closes this screen and opens the local works list.
     */
    private void ourFinish() {
        saveToLocalWorks();// 保存视频到数据库
        finish();
        Intent intent = new Intent();
        intent.setClass(this, LocalWorksActivity.class);
        startActivity(intent);
    }

    private String fileName;

    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled like the close button, so leaving during or after recording
        // needs confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String video_path;

    // 视频缩略图的路径
    private File getCapturePath() {
        File dir = FileUtil.getCoverDir();
        File file = new File(dir, FileUtil.getFileNameNoFormat(fileName) + ".jpg");
        try {
            if (!file.exists())
                file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * While recording, asks to end and save. After completion, asks to save to local works. Before
     * any take, closes straight away.
     */
    private void confirmClose() {
        if (isRecording) {// 录制中点击 返回键和x
            showCancleRecordDialog(this);
        } else {
            if (isRecordComplete) {// 录制完成
                showCanclePublishDialog(this);
            } else {
                finish();
            }
        }
    }

    /**
     * Confirming ends recording before saving. Both the close icon and the cancel button only
     * dismiss, and recording continues.
     */
    private void showCancleRecordDialog(Activity context) {
        View view = View.inflate(context, R.layout.dialog_cancel_record_affirm, null);
        final Dialog dialog = new Dialog(context, R.style.transparent_p20_style);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("\u4fdd\u5b58\u89c6\u9891\u81f3\u8349\u7a3f\u7bb1\uff0c\u53ef\u4ee5\u8fdb\u884c\u7f16\u8f91\u540e\u518d\u53d1\u5e03\u54e6");
        view.findViewById(R.id.iv_exit_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endRecord();// 结束录制 必须
                dialog.dismiss();
                // 保存视频到数据库---
                ourFinish();
            }
        });
        view.findViewById(R.id.btn_false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Confirming saves the finished take and leaves. Dismissing keeps the screen so the take can
     * still be published or reset.
     */
    private void showCanclePublishDialog(Activity context) {
        View view = View.inflate(context, R.layout.dialog_cancel_record_affirm, null);
        final Dialog dialog = new Dialog(context, R.style.transparent_p20_style);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("\u4fdd\u5b58\u5c0f\u89c6\u9891\u81f3\u672c\u5730\u4f5c\u54c1\uff0c\u7a0d\u540e\u53d1\u5e03");
        view.findViewById(R.id.iv_exit_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ourFinish();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    // 保存视频信息到数据库中 -视频缩略图 -视频播放地址 -视频时长 -上传状态
    private LocalWorkVideoInfo saveToLocalWorks() {
        // Returns null after a toast if no take has a path or file name, or if no user id is
        // stored, so nothing is added to the database.
        if (TextUtils.isEmpty(video_path) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(user_id)) {
            ToastUtils.showToast("\u89c6\u9891\u6587\u4ef6\u4e0d\u5b58\u5728");
            return null;
        }
        LocalWorksDao dao = new LocalWorksDao(this);
        LocalWorkVideoInfo videoInfo = new LocalWorkVideoInfo();
        // The stored record has the duration in milliseconds as a string, the video and cover
        // paths, and upload state 1.
        videoInfo.setVideo_duration(duration + "");
        videoInfo.setVideo_path(video_path);
        videoInfo.setVideocover_path(getCapturePath().getAbsolutePath());
        videoInfo.setUpload_state(1);
        dao.addLocalVideo(videoInfo);
        return videoInfo;
    }


    /**
     * 放大或缩小
     *
     * @return 缩放百分比
     */
    public float setZoom(boolean isUp) {
        // Returns 0 without changes when no camera is open.
        if (mCamera == null) {
            return 0;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        int original_zoom = parameters.getZoom();
        int max_zoom = parameters.getMaxZoom();
        // Each press moves 10 percent of the maximum from the current level. Example: zoom 15 of
        // 30 is 50, up gives 60, and the zoom is set to (int)(30 * 60 * 0.01) = 18.
        float pro = ((float) original_zoom / (float) max_zoom) * 100;// 计算当前位置缩放百分比
        if (isUp) {
            pro += 10;// 每次放大或缩小 10%
            if (pro > 100) {
                pro = 100;
            }
        } else {
            pro -= 10;
            if (pro < 0) {
                pro = 0;
            }
        }
        int progress = (int) (max_zoom * pro * 0.01);
        parameters.setZoom(progress);
        mCamera.setParameters(parameters);
        LogUtils.i(TAG, "progress = " + progress);
        return pro;
    }

    private ScreenBroadcastReceiver mScreenReceiver;

    /**
     * Pauses recording when the screen turns off while the record toggle is on. After unlock it
     * reopens the camera unless the activity is stopped.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                LogUtils.i(TAG, "\u5f00\u5c4f=====================");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // The toggle is checked only while recording is running and not paused, so a
                // paused take is not paused again.
                if (tgb_record.isChecked()) {
                    pauseRecord();
                }
                LogUtils.i(TAG, "\u9501\u5c4f=====================");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                LogUtils.i(TAG, "\u89e3\u9501=====================");
                if (!isActivityStopped) {
                    reOpenCamera();
                }
            }
        }
    }

    /**
     * Registered from initData and unregistered in onDestroy, so it is active for the whole life
     * of the activity.
     */
    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before initData sizes the surface and before registerListener
        // attaches the surface callback that opens the camera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_small_video);
        initView();
        initData();
        registerListener();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera, asks the audio thread to stop, and unregisters the screen receiver
        // that initData registered.
        super.onDestroy();
        closeCamera();
        stopAudioWorker();
        unregisterReceiver(mScreenReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recording is paused and the camera released when the screen is no longer visible.
        // surfaceCreated opens the camera again when the screen is shown; the unlock broadcast
        // does so only while the screen is not stopped.
        isActivityStopped = true;
        if (isRecording && tgb_record.isChecked()) {
            pauseRecord();
        }
        closeCamera();
    }

    /**
     * Clears the stopped flag so the unlock broadcast can reopen the camera again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityStopped = false;
    }

}

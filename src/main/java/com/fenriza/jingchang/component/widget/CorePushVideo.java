/*
 * Shows a camera preview in a centered SurfaceView and, while pushing, hands NV21 preview frames
 * and 2048-byte chunks of microphone PCM to VideoConfigControl. CURRENT_PUSH_STATE ties the parts
 * together: startPush sets 1, closeCamera turns 1 into 2, openCamera turns 2 back into 1, and
 * closePush sets 3. Frames and audio go out only in state 1. prviewCamera, run from surfaceChanged
 * and changeCamera, acts only after openCamera has set mCamera. The audio thread starts at
 * construction and runs until onDestroy requests a stop or a read fails. Timer tasks snapshot the
 * last pushed frame to JPEG and stamp push time.
 */
package com.fenriza.jingchang.component.widget;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.VideoConfigControl;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CorePushVideo extends LinearLayout implements
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private String TAG = "CorePushVideo";

    private Context mContext;
    private LayoutInflater inflater;

    private RelativeLayout layout_camera_package;
    private SurfaceView mSurfaceView;

    private Timer push_state_Timer;
    private TimerTask push_state_TimerTask;

    private Camera mCamera = null;// Camera类相机的硬件接口
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set true by prviewCamera and false by closeCamera or a camera error; onPreviewFrame pushes
     * nothing while it is false.
     */
    private boolean mPreviewRunning = false;
    private boolean focus_is_manual = false;// 无法持续自动对焦的机型使用手动对焦
    /**
     * Also picks the rotation sent with every frame: 270 for 1, and 90 for 0 or any other id.
     */
    private int CURRENT_CAMERA_ID;// 0，1分别指的是后置和前置摄像头

    private VideoConfigControl videoConfigControl;
    private String user_id;

    /**
     * Read only by setPreviewFull; taken once at construction, so a later rotation does not update
     * them.
     */
    private int screen_width, screen_height;

    /**
     * Created by startCapture and cancelled and set to null by stopCapture, together with
     * timerTask_capture.
     */
    private Timer timer_capture;

    private TimerTask timerTask_capture;

    /*************************************************
     * 音频相关
     **************************************************/
    private Thread mAudioThread = null;
    /**
     * 0 means idle or finished, 1 running and 2 stop requested. It is volatile so the audio loop
     * sees a stop set from another thread. Writes of 1 and 2 hold this view's monitor, so a stop
     * that lands before the loop starts is not overwritten.
     */
    private volatile int mAudioWorking = 0;
    private AudioRecord mAudioRecord = null;

    /**
     * Holds the array of the last frame pushed in state 1, not a copy. The capture timer reads it
     * from its own thread.
     */
    private byte[] yuv_sola_data;

    /**
     * Sent with every video frame; startPush sets it, and so does setBIT_RATE_DEFINITION.
     */
    private String BIT_RATE_DEFINITION;

    // 预览分辨率
    private int nHeight = 640;
    /**
     * prviewCamera passes these as setPreviewSize(nHeight, nWidth), so the preview is 640 wide and
     * 480 high.
     */
    private int nWidth = 480;
    private boolean FLASH_OPENING;

    private int CURRENT_PUSH_STATE;

    private Handler activityHandler;

    /**
     * The id string given to startPush. Both "off" calls to pushOnOff reuse it, in closePush and
     * in onDestroy.
     */
    private String camera_id;

    public CorePushVideo(Context context) {
        super(context, null, 0);
        init(context);
    }

    public CorePushVideo(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public CorePushVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * initView must run before initSurface, which takes its holder from the SurfaceView that
     * initView creates.
     */
    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        initData();
        initView();
        initSurface();
    }

    /**
     * The audio worker is started here, so the recorder exists from construction on. The loop
     * reads the microphone only while CURRENT_PUSH_STATE is 1.
     */
    private void initData() {
        videoConfigControl = new VideoConfigControl();
        user_id = ShareUtil.getInstance().get("user_id");
        startAudioWorker();
		/*--------获取屏幕尺寸----------*/
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
    }

    /**
     * Public flag: 1 between surfaceCreated and surfaceDestroyed, 0 otherwise.
     */
    public int SURFACE_STATE = 0;

    private void initSurface() {
        mSurfaceHolder = mSurfaceView.getHolder();// 获得surfaceHolder引用
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        mSurfaceHolder.addCallback(this);// 设置Surface生命周期回调
    }

    private void initView() {
        layout_camera_package = new RelativeLayout(mContext);
        LinearLayout.LayoutParams params_layout_camera = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout_camera_package.setLayoutParams(params_layout_camera);

        mSurfaceView = new SurfaceView(mContext);
        RelativeLayout.LayoutParams params_surface_camera = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, so the surface is centered in the wrapper layout.
        params_surface_camera.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mSurfaceView.setLayoutParams(params_surface_camera);
        layout_camera_package.addView(mSurfaceView, 0);

        addView(layout_camera_package, 0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.i(TAG, "surfaceCreated");
        SURFACE_STATE = 1;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        LogUtils.i(TAG, "surfaceChanged");
        // Every size or format change restarts the preview with the current parameters; this does
        // nothing until openCamera has set mCamera.
        prviewCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.i(TAG, "surfaceDestroyed");
        SURFACE_STATE = 0;
        // Releasing the camera here also moves state 1 to 2, which stops frame and audio pushing
        // until openCamera runs again.
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Pushes only after startPush has set state 1 and while the preview is marked running. The
        // rotation tells the receiver how to turn the unrotated sensor image.
        if (CURRENT_PUSH_STATE == 1 && mPreviewRunning == true
                && data != null) {
            yuv_sola_data = data;
            switch (CURRENT_CAMERA_ID) {
                case 0: {
                    videoConfigControl.pushVideoData(data, data.length, user_id,BIT_RATE_DEFINITION, 90);
                }
                break;
                case 1: {
                    videoConfigControl.pushVideoData(data, data.length, user_id,BIT_RATE_DEFINITION, 270);
                }
                break;
                default: {
                    videoConfigControl.pushVideoData(data, data.length, user_id,BIT_RATE_DEFINITION, 90);
                }
                break;
            }

        }
    }

    public void onResume() {
        handler.removeMessages(400);
    }

    /**
     * Closing the camera turns an active push (1) into 2, so audio reading also pauses until
     * openCamera turns it back to 1.
     */
    public void onPause() {
        handler.sendEmptyMessageDelayed(400, 30 * 1000);
        LogUtils.e(TAG, "OUT_OF_LIVE");
        closeCamera();
    }

    public void onDestroy() {
        handler.removeMessages(400);

        stopAudioWorker();
        stopCapture();
        stop_push_state_Timer();

        // State 3 means closePush already switched the push off and logged out, so this avoids
        // doing it twice. In any other state, including a push that never started, both calls run.
        if (CURRENT_PUSH_STATE != 3) {
            videoConfigControl.pushOnOff(user_id, false, camera_id);
            videoConfigControl.media_server_logout(user_id);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }

    };

    /**
     * Opens the camera but does not start the preview; prviewCamera or changeCamera does that. A
     * paused push (2) goes back to 1 even when Camera.open throws. In that case the method returns
     * false, shows a toast and leaves mCamera unchanged.
     */
    public boolean openCamera(int camera_id) {
        boolean flag = true;
        LogUtils.i(TAG, "openCamera id = " + camera_id);
        handler.removeMessages(400);
        if (CURRENT_PUSH_STATE == 2) {
            CURRENT_PUSH_STATE = 1;
        }
        try {
            mCamera = Camera.open(camera_id);//打开摄像头
            CURRENT_CAMERA_ID = camera_id;
            FLASH_OPENING = false;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toast("请先开启摄像头权限");
            flag = false;
        }
        return flag;
    }

    /**
     * The preview callback is cleared before stopPreview and release, so no frame arrives for a
     * released camera. A second call skips the camera block because mCamera is null.
     */
    public void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewRunning = false;
            mCamera.release();//释放摄像头
            mCamera = null;
        }
        if (CURRENT_PUSH_STATE == 1) {
            CURRENT_PUSH_STATE = 2;
        }
    }

    /*************************
     * AUDIO HANDLING
     ***********************************/

    private Runnable AudioThread = new Runnable() {
        @Override
        public void run() {

            // Runs the loop at urgent-audio priority to lower the chance of missed microphone
            // reads.
            android.os.Process
                    .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // Audio configuration //
            int SampleRate = 44100;
            int channel_layout = AudioFormat.CHANNEL_IN_MONO;
            int encode_format = AudioFormat.ENCODING_PCM_16BIT;
            // Minimum recorder buffer in bytes for 44.1 kHz mono 16-bit. Each read asks for half
            // of it, and the recorder gets ten times this size.
            int AudioChunk = AudioRecord.getMinBufferSize(SampleRate,
                    channel_layout, encode_format);
            byte[] tempBuffer = new byte[AudioChunk];
            // Size of each packet sent to the encoder
            int packetSize = 2048;
            int catche_offset = 0;
            // Staging buffer where reads pile up until at least one full packet can be cut off the
            // front.
            byte[] catche = new byte[204800];

            // Initialize the audio source to MIC!
            if (mAudioRecord == null) {
                mAudioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC, SampleRate, // 44100Hz sampling
                        // rate
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,// AudioFormat.ENCODING_PCM_16BIT
                        AudioChunk * 10);
            }

            try {
                mAudioRecord.startRecording();
            } catch (IllegalStateException e) {
                // An unusable recorder (e.g. no microphone permission) fails its first read below,
                // which reports message 1043 once the push starts.
                e.printStackTrace();
            }

            // If stopAudioWorker already set 2, it is kept, so the while loop below never starts.
            synchronized (CorePushVideo.this) {
                if (mAudioWorking != 2) {
                    mAudioWorking = 1; // Playing
                }
            }
            while (mAudioWorking == 1) {
                // Mic data is read and sent only while pushing. The loop ends when mAudioWorking
                // is no longer 1 or a read fails.
                if (CURRENT_PUSH_STATE == 1) {
                    // Read audio data from microphone,
                    int bufferReadResult = mAudioRecord.read(tempBuffer, 0,
                            AudioChunk / 2);
                    if (bufferReadResult < 0) {
                        // activityHandler must be set through setHandler before pushing starts; a
                        // failed read is reported to it once as message 1043, which closes the push.
                        activityHandler
                                .sendEmptyMessage(1043);
                        break;
                    }
                    // Encode and send audio data
                    if (mAudioWorking == 1 && bufferReadResult > 0) {
                        // Appends the new bytes at catche_offset; tempBuffer is free again because
                        // the next read overwrites it.
                        System.arraycopy(tempBuffer, 0, catche, catche_offset,
                                bufferReadResult);
                        catche_offset += bufferReadResult;
                        // Strictly greater, so exactly 2048 waiting bytes stay until the next
                        // read. Example: reads of 1792 bytes give an offset of 1792 (nothing
                        // sent), then 3584, which sends one packet and keeps 1536. Each pass
                        // copies the front packet into tempBuffer, then shifts the remainder to
                        // index 0.
                        while (catche_offset > packetSize) {
                            System.arraycopy(catche, 0, tempBuffer, 0,
                                    packetSize);
                            System.arraycopy(catche, packetSize, catche, 0,
                                    catche_offset - packetSize);
                            catche_offset -= packetSize;
                            videoConfigControl.pushAudioData(tempBuffer,packetSize, user_id);
                        }
                    }
                }
            }

            // stop() throws on a recorder that never initialised.
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
            mAudioRecord = null;
            // Resetting to 0 after the recorder is released lets startAudioWorker build a new
            // recorder if called again.
            mAudioWorking = 0;
        }
    };

    private void startAudioWorker() {
        ThreadManage.getInstances().execute(AudioThread);
    }

    /**
     * Only asks the loop to end; the loop notices at its next check of mAudioWorking, and the
     * recorder is released on the worker thread.
     */
    private void stopAudioWorker() {
        synchronized (this) {
            mAudioWorking = 2;
        }
    }

    public RelativeLayout getLayout_camera_package() {
        return layout_camera_package;
    }

    public SurfaceView getmSurfaceView() {
        return mSurfaceView;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public int getCURRENT_PUSH_STATE() {
        return CURRENT_PUSH_STATE;
    }

    public int getCURRENT_CAMERA_ID() {
        return CURRENT_CAMERA_ID;
    }

    public boolean isFLASH_OPENING() {
        return FLASH_OPENING;
    }

    public String getBIT_RATE_DEFINITION() {
        return BIT_RATE_DEFINITION;
    }

    public void setBIT_RATE_DEFINITION(String bIT_RATE_DEFINITION) {
        BIT_RATE_DEFINITION = bIT_RATE_DEFINITION;
    }

    /**
     * 1秒后在推流中时记录推流时间
     */
    public void start_push_state_Timer() {
        // Cancels any earlier timer first, so only one stamp task is ever pending. The task runs
        // once, one second later, and stamps the time only in state 1 or 2.
        stop_push_state_Timer();
        push_state_TimerTask = new TimerTask() {
            @Override
            public void run() {
                if (CURRENT_PUSH_STATE == 1 || CURRENT_PUSH_STATE == 2) {
                    MyApplication.setPushTag(System.currentTimeMillis());
                }
            }
        };
        push_state_Timer = new Timer();
        push_state_Timer.schedule(push_state_TimerTask, 1 * 1000);
    }

    public void stop_push_state_Timer() {
        if (push_state_Timer != null) {
            push_state_Timer.cancel();
            push_state_Timer = null;
            push_state_TimerTask.cancel();
            push_state_TimerTask = null;
        }
    }

    /**
     * Matches the layout to the 480:640 preview ratio at full screen height. Example: a height of
     * 1920 gives a width of 1920 * 480 / 640 = 1440.
     */
    public void setPreviewFull() {
        layout_camera_package.getLayoutParams().height = screen_height;
        layout_camera_package.getLayoutParams().width = screen_height * nWidth
                / nHeight;
    }

    /**
     * If openCamera fails, mCamera stays null and prviewCamera does nothing. A running push goes 1
     * to 2 and back to 1.
     */
    public void changeCamera(int camera_id) {
        closeCamera();
        openCamera(camera_id);
        prviewCamera();
    }

    /**
     * Works in percent of the camera's maximum zoom, one 10% step at a time, clamped to 0..100,
     * and returns the new percent. Example: zoom 12 of a maximum of 60 is 20%; one step up gives
     * 30%, so 60 * 30 * 0.01 = 18. Needs an open camera.
     */
    public float setZoom(boolean isUp) {
        float progress = 0;
        Camera.Parameters parameters = mCamera.getParameters();
        int original_zoom = parameters.getZoom();
        int max_zoom = parameters.getMaxZoom();
        progress = (float) original_zoom / max_zoom * 100;
        if (isUp) {
            progress = progress + 10;
            if (progress > 100){
                progress = 100;
            }
        } else {
            progress = progress - 10;
            if (progress < 0){
                progress = 0;
            }
        }
        original_zoom = (int) (max_zoom * progress * 0.01);
        parameters.setZoom(original_zoom);
        mCamera.setParameters(parameters);
        LogUtils.i(TAG, "progress = " + original_zoom);
        return progress;
    }

    public void changeFlashMode(boolean isOpen) {
        // Only camera 0 is handled; for any other id the call returns without touching the flash.
        if (CURRENT_CAMERA_ID != 0) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        PackageManager pm = mContext.getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        // The mode and FLASH_OPENING change only when the system lists FEATURE_CAMERA_FLASH.
        // Otherwise the parameters are written back unchanged.
        for (FeatureInfo info : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(info.name)) { //判断设备是否支持闪光灯
                if (isOpen) {
                    FLASH_OPENING = true;
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                } else {
                    FLASH_OPENING = false;
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
            }
        }
        mCamera.setParameters(parameters);
    }

    /**
     * Creates an empty file if none exists. An IOException is only printed, and the File is
     * returned anyway.
     */
    private File createCapturePath(String get_capture_path_url,
                                   String get_capture_path_name) {
        File file_path = FileUtil.getOrCreateAppDir(get_capture_path_url);
        File file = new File(file_path, get_capture_path_name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * State 1 is set last, after login, the native callbacks and switching the push on. Until
     * then, onPreviewFrame and the audio loop send nothing.
     */
    public void startPush(Handler handler, String push_url,
                          String BIT_RATE_DEFINITION, String camera_id) {
        videoConfigControl.media_server_login(user_id, push_url);
        jniBaseMedia.SetMessageHandler(handler);
        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);
        jniBaseMedia.SetBitRateAndFpsCallback("BitRateAndFpsCallback", 0, 0);
        this.camera_id = camera_id;
        videoConfigControl.pushOnOff(user_id, true, camera_id);
        jniBaseMedia.SetMessageHandler(handler);
        setBIT_RATE_DEFINITION(BIT_RATE_DEFINITION);
        CURRENT_PUSH_STATE = 1;
    }

    /**
     * State 3 is set first, so frames and audio stop going out before teardown, and onDestroy will
     * skip a second switch-off and logout. Timing logs are in ms. time is not reset before time1,
     * so time1 covers both stopCapture and closeCamera.
     */
    public void closePush() {
        long time = 0;
        time = System.currentTimeMillis();
        CURRENT_PUSH_STATE = 3;
        jniBaseMedia.SetMessageHandler(null);
        stopCapture();
        LogUtils.e(TAG, "time0 = " + (System.currentTimeMillis() - time));
        closeCamera();
        LogUtils.e(TAG, "time1 = " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        videoConfigControl.pushOnOff(user_id, false, camera_id);
        LogUtils.e(TAG, "time2 = " + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        videoConfigControl.media_server_logout(user_id);
        LogUtils.e(TAG, "time3 = " + (System.currentTimeMillis() - time));
    }

    /**
     * A non-static inner class, so instances need an enclosing view, as in view.new
     * TimingCaptureCallback() { ... }.
     */
    public abstract class TimingCaptureCallback {
        public abstract void onCaptureOk(File file);
    }

    /**
     * The first shot comes after the delay and then one every interval, both in ms. Every shot
     * goes to the same file path. Ticks before any frame has been pushed are skipped, and
     * onCaptureOk is called on the Timer thread.
     */
    public void startCapture(final TimingCaptureCallback callback,
                             long content_weibo_delay_timing_capture,
                             long content_weibo_capture_interval_time,
                             String get_capture_path_url,
                             String get_capture_path_name) {
        final File file = createCapturePath(get_capture_path_url,
                get_capture_path_name);
        timer_capture = new Timer();
        timerTask_capture = new TimerTask() {

            @Override
            public void run() {
                byte[] yuv_pic = yuv_sola_data;//快照时拿取最后一帧yuv
                if (yuv_pic != null) {
                    videoConfigControl.captureJpeg(user_id, file.getAbsolutePath(), yuv_pic);
                    callback.onCaptureOk(file);
                }
            }
        };
        timer_capture.schedule(timerTask_capture, content_weibo_delay_timing_capture, content_weibo_capture_interval_time);
    }

    /**
     * Nulls both fields even when no capture was running, so repeated calls are harmless.
     */
    public void stopCapture() {
        if (timer_capture != null) {
            timer_capture.cancel();
            timerTask_capture.cancel();
        }
        timer_capture = null;
        timerTask_capture = null;
    }

    /**
     * 设置预览参数、屏幕方向和对焦方式并开始预览
     */
    public void prviewCamera() {
        if (mCamera != null) {
            if (mPreviewRunning) {
                mCamera.stopPreview();
            }
            try {
                mPreviewRunning = true;
                Camera.Parameters parameters = mCamera.getParameters();

                mCamera.getParameters()
                        .getSupportedPreviewSizes();
                mCamera.getParameters()
                        .getSupportedPictureSizes();

                // 获得相机支持的对焦模式
                List<String> focusModes = mCamera.getParameters()
                        .getSupportedFocusModes();

                // 设置预览尺寸
                parameters.setPreviewSize(nHeight, nWidth);

                // 颜色参数
                parameters.setPreviewFormat(ImageFormat.NV21);
                parameters.setPictureFormat(ImageFormat.JPEG);

                FLASH_OPENING = false;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                // On any camera error the preview is marked stopped, so frames stop being pushed,
                // and a toast is shown.
                mCamera.setErrorCallback(new Camera.ErrorCallback() {

                    public void onError(int error, Camera camera) {
                        mPreviewRunning = false;
                        String error_str = "";
                        switch (error) {
                            case 100:
                                error_str = "摄像头已损坏";
                                break;
                            case Camera.CAMERA_ERROR_UNKNOWN:
                                error_str = "摄像头异常，请检查摄像头是否可用";
                                break;
                            default:
                                error_str = "摄像头异常，请检查摄像头是否可用";
                                break;
                        }
                        ToastUtils.toast(error_str);
                    }
                });

                // The front camera (1) prefers fixed focus, then auto. Every other id uses
                // continuous-picture focus, or auto focus when focus_is_manual is set. If no
                // listed mode is supported, focus is left as it is.
                switch (CURRENT_CAMERA_ID) {
                    //前置摄像头
                    case 1:
                        if (focusModes
                                .contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                            parameters
                                    .setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                        } else if (focusModes
                                .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            parameters
                                    .setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }
                        break;
                    //后置摄像头，不能连续自动对焦时使用手动对焦
                    default:
                        if (focus_is_manual) {
                            if (focusModes
                                    .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                parameters
                                        .setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                        } else {
                            // 自动连续对焦
                            if (focusModes
                                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                parameters
                                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            }
                        }
                        break;
                }

                float progress = (float) parameters.getZoom()
                        / parameters.getMaxZoom() * 100;

                // Only the on-screen preview and the JPEG rotation change here. Preview callback
                // data stays in sensor orientation, which is why onPreviewFrame sends a rotation.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // 竖屏方向
                    parameters.set("orientation", "portrait");

                    // 角度设置
                    parameters.set("rotation", 90);

                    mCamera.setDisplayOrientation(90);

                    parameters.setRotation(90);
                } else {
                    // 横屏方向
                    parameters.set("orientation", "landscape");

                    mCamera.setDisplayOrientation(0);
                }

                // Display, parameters and callback are all set before startPreview, so the first
                // frame already uses them.
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.setParameters(parameters);
                mCamera.setPreviewCallback(this);

                mCamera.startPreview();

                // Clears any focus run left from before; with manual focus, one autoFocus pass
                // then follows.
                mCamera.cancelAutoFocus();

                if (focus_is_manual) {
                    mCamera.autoFocus(myAutoFocusCallback);
                }

            } catch (Exception e) {
                // Any failure releases the camera. Later preview, zoom or flash calls need
                // openCamera first.
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * 实现Camera自动对焦Callback
     */

    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mCamera.cancelAutoFocus();
            if (success) {
                LogUtils.i(TAG, "myAutoFocusCallback: 对焦success...");
            } else {
                LogUtils.i(TAG, "myAutoFocusCallback: 对焦失败了...");
            }
        }
    };

    /**
     * Must be set before a push starts, because the audio loop reports read failures to it.
     */
    public void setHandler(Handler handler) {
        activityHandler = handler;
    }
}

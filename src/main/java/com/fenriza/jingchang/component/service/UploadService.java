/*
 * Service that uploads locally saved videos one at a time from an in-memory queue and then
 * publishes them. Each start may add a LocalWorkVideoInfo from the intent's videoInfo extra and,
 * if no upload has begun, starts the head of the queue. The file is sent through UFilePostControl,
 * whole when under 20 MiB and in parts otherwise. The upload callbacks post messages to a Handler,
 * which records progress through LocalWorksDao; on completion it uploads the cover image and then
 * sends the video details to camera_set_live_info. Success deletes the local record and moves on,
 * any failure marks the item with state 2 and drops it, and an empty queue stops the service.
 */
package com.fenriza.jingchang.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.entity.req_params.CameraSetLiveInfoRP;
import com.fenriza.jingchang.common.util.FileUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.MyAsyncTaskUtil;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.control.UFilePostControl;
import com.fenriza.jingchang.component.control.WebControl;
import com.fenriza.jingchang.component.dao.LocalWorksDao;
import com.fenriza.jingchang.component.port.HttpTaskCallBack;
import com.fenriza.jingchang.me.localworks.bean.LocalWorkVideoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {
    public static final String SERVICE_ACTION = "com.fenriza.jingchang.component.service.UploadService";
    private String TAG = "UploadService";
    private LocalWorksDao dao;
    /**
     * Pending uploads; the head is always the item being uploaded, and it is removed at index 0 on
     * success or by object on failure.
     */
    private List<LocalWorkVideoInfo> localWorks = new ArrayList<>();
    private final int UPLOADING = 100;
    private final int UPLOAD_COMPLETE = 101;
    private final int UPLOAD_FAIL = 102;
    /**
     * The item whose upload is in progress; the handler, ImageUploadTask and setLiveInfo all act
     * on it.
     */
    private LocalWorkVideoInfo currentTaskInfo;
    /**
     * The last progress value written to the database, compared so that a repeated value skips the
     * write.
     */
    private int lastProgress = 0;
    /**
     * Created on the thread that builds the service, so queue changes and DAO writes triggered by
     * upload callbacks run there in message order.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPLOADING:
                    // For whole-file uploads arg1 is the callback's current value unchanged; for
                    // part uploads it is a percentage capped at 100.
                    int mProgress = msg.arg1;
                    if(mProgress!=lastProgress){
                        currentTaskInfo.setUpload_progress(mProgress);
                        currentTaskInfo.setUpload_state(4);
                        dao.updateLocalVideo(currentTaskInfo);
                        lastProgress = mProgress;
                    }
                    break;
                case UPLOAD_COMPLETE:
                    // The name prefix follows the same 20 MiB (20971520-byte) split as
                    // startUpload: a 30 MiB a.mp4 becomes FILEHOST + "new_a.mp4", and a 5 MiB one
                    // becomes FILEHOST + "a.mp4".
                    String play_url = UFilePostControl.FILEHOST + (new File(currentTaskInfo.getVideo_path()).length() < 20 * 1024 * 1024 ? "" : "new_") + FileUtil.getFileName(currentTaskInfo.getVideo_path());
                    upLoadVideoInfo(currentTaskInfo, play_url);
                    break;
                case UPLOAD_FAIL:
                    // Failure persists state 2, drops the item so it is not retried in this run,
                    // and continues with the next item.
                    currentTaskInfo.setUpload_state(2);
                    dao.updateLocalVideo(currentTaskInfo);
                    localWorks.remove(currentTaskInfo);
                    startUpload();
                    break;
            }
        }
    };
    /**
     * Set when an upload begins; while it is true, onStartCommand only enqueues, so the single
     * chain started by startUpload drains the queue.
     */
    private boolean isUploading = false;
    private String user_id;

    public UploadService() {
    }

    @Override
    public void onCreate() {
        LogUtils.i(TAG, "onCreate");
        super.onCreate();
        dao = new LocalWorksDao(getApplicationContext());
        // Read once at creation and used for part uploads and for publishing.
        user_id = ShareUtil.getInstance().get("user_id");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i(TAG, "onBind");

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i(TAG, "onStartCommand");
        LocalWorkVideoInfo videoInfo = null;
        // The intent can be null when the system restarts this sticky service; then only the queue
        // check runs.
        if(intent!=null){
            videoInfo = (LocalWorkVideoInfo)intent.getSerializableExtra("videoInfo");
        }
        if(videoInfo!=null){
            addToTasks(videoInfo);
        }
        if(!isUploading){
            startUpload();
        }
        return START_STICKY;
    }

    /**
     * An item whose local_id matches a queued one with == is ignored, so repeated starts for the
     * same video queue it once.
     */
    private void addToTasks(LocalWorkVideoInfo videoInfo) {
        if(videoInfo != null){
            boolean exist = false;
            //任务列表去重
            for(int x =0;x<localWorks.size();x++){
                if(videoInfo.getLocal_id() == localWorks.get(x).getLocal_id()) {
                    exist = true;
                }
            }
            if(!exist){
                localWorks.add(videoInfo);
            }
        }
    }

    /**
     * Always uploads the head of the queue, so each success or failure path must remove the
     * finished item before calling this again, or the same video is sent again.
     */
    private void startUpload() {
        if(localWorks.size() == 0){
            // With nothing left to upload the service stops itself; this is the only place it does
            // so.
            stopSelf();
        }else {
            isUploading = true;
            currentTaskInfo = localWorks.get(0);
            String filePath = currentTaskInfo.getVideo_path();
            FileUtil.getFileName(currentTaskInfo.getVideo_path());
            final UFilePostControl control = new UFilePostControl();
            File uploadFile = new File(filePath);
            // Files under 20 MiB go up in one request, while larger ones use the part upload,
            // which needs user_id.
            if (uploadFile.length() < 20 * 1024 * 1024) {
                control.putFile(uploadFile, new UFilePostControl.OnUploadCallback() {
                    @Override
                    public void onProgressUpdate(int total, int current) {
                        LogUtils.i(TAG, "total===" + total + "  current===" + current);
                        Message msg = new Message();
                        msg.what = UPLOADING;
                        msg.arg1 = current;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailed(JSONObject jo) {
                        LogUtils.i(TAG, "filed===" + jo);
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }

                    @Override
                    public void onComplete(JSONObject jo) {
                        LogUtils.i(TAG, "onComplete===" + jo);
                        handler.sendEmptyMessage(UPLOAD_COMPLETE);
                    }
                });

            } else {
                control.upLoadFileByPart(user_id, uploadFile, new UFilePostControl.OnUploadCallback() {
                    @Override
                    public void onProgressUpdate(int total, int current) {
                        LogUtils.i(TAG, "total===" + total + "  current===" + current);
                        // Example: total 200 and current 50 give 0.25 * 100 = 25; the clamp keeps
                        // a current above total from reporting more than 100.
                        int mProgress = (int) (((float) current / total) * 100);
                        mProgress = mProgress > 100 ? 100 : mProgress;
                        Message msg = new Message();
                        msg.what = UPLOADING;
                        msg.arg1 = mProgress;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailed(JSONObject jo) {
                        LogUtils.i(TAG, "filed===" + jo);
                        // Part retries are stopped before the failure is reported, so the control
                        // does not keep sending parts for a task that has been dropped.
                        control.stopUploadPartRetry();
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }

                    @Override
                    public void onComplete(JSONObject jo) {
                        LogUtils.i(TAG, "onComplete===" + jo);
                        handler.sendEmptyMessage(UPLOAD_COMPLETE);
                    }
                });
            }
        }
    }

    private void upLoadVideoInfo(LocalWorkVideoInfo videoInfo, String play_url) {
        // If the cover file cannot be read, getBytes returns null, and that null is what
        // ImageUpload receives.
        byte[] bitmapByte = this.getBytes(videoInfo.getVideocover_path());
        new ImageUploadTask().execute(bitmapByte, videoInfo, play_url);
    }

    /**
     * Takes its parameters in the order cover bytes, video info, play URL. doInBackground uploads
     * the cover off the main thread and keeps the other two for onPostExecute. A 200 reply whose
     * tag holds an image field continues to setLiveInfo, and every other result posts UPLOAD_FAIL.
     */
    class ImageUploadTask extends AsyncTask<Object, Void, RespondInitial>{
        private LocalWorkVideoInfo videoInfo;
        private String play_url;

        @Override
        protected RespondInitial doInBackground(Object... params) {
            RespondInitial res = WebControl.getInstance().ImageUpload((byte[])params[0], null);
            videoInfo = (LocalWorkVideoInfo) params[1];
            play_url = (String) params[2];
            return res;
        }

        @Override
        protected void onPostExecute(RespondInitial result) {
            if (result != null) {
                switch (result.getCode()) {
                    case 200:
                        if (result.getTag() != null) {
                            try {
                                // The reply tag is JSON, and its image field is passed on as the
                                // cover reference for publishing.
                                String image = new JSONObject(result.getTag()).getString("image");
                                LogUtils.d(TAG, "封面上传成功");
                                //上传封面图片完成，再上传视频信息
                                setLiveInfo(videoInfo, image, play_url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(UPLOAD_FAIL);
                            }
                        } else {
                            handler.sendEmptyMessage(UPLOAD_FAIL);
                        }
                        break;
                    default:
                        ToastUtils.toast(result.getMsg() + "上传失败");
                        LogUtils.d(TAG, "上传失败");
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                        break;
                }
            } else {
                LogUtils.d(TAG, "上传失败");
                handler.sendEmptyMessage(UPLOAD_FAIL);
            }
        }
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks; returns null if the file is missing or
     * a read fails.
     */
    private byte[] getBytes(String filePath){
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Builds the publish request from the video's stored fields plus the uploaded cover reference
     * and the play URL.
     */
    public void setLiveInfo(final LocalWorkVideoInfo videoInfo, String image, String play_url){
        CameraSetLiveInfoRP rp = new CameraSetLiveInfoRP();
        rp.setUser_id(user_id);
        rp.setName(videoInfo.getVideo_name());
        rp.setExplain(videoInfo.getVideo_explain());
        rp.setImage(image);
        rp.setPassword(videoInfo.getPassword());
        rp.setPermission(videoInfo.getPermission());
        rp.setDuration(videoInfo.getVideo_duration());
        rp.setPlay_url(play_url);
        rp.setSpecial_id(videoInfo.getSpecial_id());
        rp.setAddress_str(videoInfo.getVideo_address());
        rp.setSource_id(videoInfo.getSource_camera_id());

        MyAsyncTaskUtil.getInstance().requestSRV("camera_set_live_info", rp, new HttpTaskCallBack() {
            @Override
            public void onOK(RespondInitial result) {
                ToastUtils.showToast("上传成功啦，信号不错，再来一段");
                LogUtils.d(TAG, "=====发布成功");
                // currentTaskInfo is the videoInfo passed here, because only the head is ever
                // uploaded; remove(0) relies on the same ordering.
                dao.delLocalVideo(currentTaskInfo);
                localWorks.remove(0);
                startUpload();
            }

            @Override
            public void onFail(RespondInitial result) {
                LogUtils.d(TAG, "=====发布失败");
                // The failure goes through the handler so that the item gets state 2 and the queue
                // advances on the same thread as the other paths.
                handler.sendEmptyMessage(UPLOAD_FAIL);
            }
        });
    }

    private void cancelUpload(Intent intent) {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}

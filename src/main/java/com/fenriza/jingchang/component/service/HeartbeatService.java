/*
 * Background service that repeatedly sends a heartbeat request to a server on a worker thread from
 * ThreadManage, waiting four seconds after each cycle. Each start interrupts the loop thread
 * recorded in the static thread field before submitting the loop again, and onDestroy interrupts
 * it as well. A cycle sends only when a device token is present, and device_heartbeat also needs
 * package info and a user_id. The status is 2 if MyApplication's push tag was set within the last
 * ten seconds; otherwise the tag is cleared and the status is 0. The server time from a 200 reply
 * is stored as timeStamp and sent back as lasttime on the next request.
 */
package com.fenriza.jingchang.component.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.google.gson.Gson;
import com.fenriza.jingchang.common.entity.DeviceHeartbeat;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.net.NetworkConnectedUtil;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;
import com.fenriza.jingchang.common.util.VersionUitl;
import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.DeviceRegisterControl;
import com.fenriza.jingchang.threadutil.ThreadManage;

import java.net.URL;

public class HeartbeatService extends Service {
    public static final String SERVICE_ACTION = "com.fenriza.jingchang.component.service.HeartbeatService";

    /**
     * The base address comes from the jingchang.server system property, with a built-in default,
     * plus a trailing slash; the query string is appended directly after it.
     */
    private static String WEBSERVICEHOST_HEARTBEAT = System.getProperty("jingchang.server", "http://api.heartbeat.example:8308") + "/";
    private static NetworkConnectedUtil connectedUtil = new NetworkConnectedUtil();
    /**
     * The thread currently running the loop, kept static so that a later start or onDestroy can
     * interrupt it.
     */
    private static Thread thread;
    private static ShareUtil shareUtil;

    public HeartbeatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //每4秒上报一次心跳
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("Device_heartbeatTask", "onStartCommand");
        // Initialized here because the loop saves the server time through this field and would
        // fail if it were null.
        if(shareUtil ==null){
            shareUtil = ShareUtil.getInstance();
        }
        // Interrupting the old loop first ends it at its next check or during its sleep, so
        // repeated starts do not leave two loops sending heartbeats.
        if(thread!=null){
            thread.interrupt();
            thread = null;
        }
        ThreadManage.getInstances().execute(runnable);
        // Asks the system to recreate the service after it is killed; the intent is not read, so a
        // null intent on restart is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if(thread!=null){
            thread.interrupt();
            thread = null;
        }
        super.onDestroy();
    }

    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            // Recorded when the runnable actually starts, which is the thread onStartCommand and
            // onDestroy interrupt.
            thread = Thread.currentThread();
            while(!Thread.currentThread().isInterrupted()){
                String token = DeviceRegisterControl.device_token;
                if(!StringUtils.isEmpty(token)) {
                    String state;
                    // Example: a push tag set 3000 ms ago gives 3000 < 10000, so the status is 2;
                    // one set 12000 ms ago resets the tag to 0, and the status stays 0 until the
                    // tag is set again.
                    if(System.currentTimeMillis() - MyApplication.getPushTag() < 10000){
                        state = "2";
                    }else{
                        MyApplication.setPushTag(0);
                        state = "0";
                    }
                    RespondInitial heartbeat_result = device_heartbeat(state);
                    if (heartbeat_result != null) {
                        switch (heartbeat_result.getCode()) {
                            case 200:
                                DeviceHeartbeat heartbeat = null;
                                Gson gson = new Gson();
                                try {
                                    heartbeat = gson.fromJson(heartbeat_result.getTag(), DeviceHeartbeat.class);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The server time is saved even when the tag does not parse, so
                                // the next lasttime still advances.
                                shareUtil.save("timeStamp", heartbeat_result.getTime());
                                if(heartbeat != null){
                                    LogUtils.i("Device_heartbeatTask", "timeStamp = " + heartbeat.getDistance());
                                    break;
                                }
                                LogUtils.e("Device_heartbeatTask", heartbeat_result.getMsg());
                                break;
                            default:
                                LogUtils.e("Device_heartbeatTask", heartbeat_result.getMsg());
                                break;
                        }
                    }
                }
                try {
                    Thread.sleep(1000*4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }

        }
    };

    //拼接心跳请求并提交，返回服务端结果
    private RespondInitial device_heartbeat(String state) {
        // Returns null when package info or user_id is missing, when the request throws, or when
        // the response is empty; callers skip the cycle on null.
        RespondInitial req = null;
        String user_id = ShareUtil.getInstance().get("user_id");
        // Before any successful reply has been stored, lasttime is sent as 0.
        String lasttime = ShareUtil.getInstance().getString("timeStamp","0");

        PackageInfo version = VersionUitl.getPackageInfo();
        if(version != null && !StringUtils.isEmpty(user_id)) {
            // device_category is fixed at 2; the model, OS release and version name are
            // URI-encoded because they can contain spaces or other characters not allowed in a
            // query.
            StringBuffer path = new StringBuffer();
            path.append(WEBSERVICEHOST_HEARTBEAT + "?");
            path.append("user_id=" + user_id);
            path.append("&token=" + DeviceRegisterControl.device_token);
            path.append("&status=" + state);
            path.append("&lasttime=" + lasttime);
            path.append("&device_category=" + 2);
            path.append("&device_ver=" + Uri.encode(android.os.Build.MODEL));
            path.append("&device_os=" + Uri.encode(Build.VERSION.RELEASE));
            path.append("&version_code=" + version.versionCode);
            path.append("&version_name=" + Uri.encode(version.versionName));

            URL url;
            String resultJson = null;
            try {
                url = new URL(path.toString());
                // The parameters travel in the URL query and are submitted through
                // connectedUtil.post.
                resultJson = connectedUtil.post(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(resultJson != null && resultJson.length() != 0) {
                req = RespondInitial.getInstanceFromJson(resultJson);
            }
        }
        return req;
    }


}

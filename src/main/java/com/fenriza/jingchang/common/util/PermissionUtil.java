/*
 * Two runtime capability checks. checkPermission finds this app's running processes through
 * ActivityManager and tests the permission against each process's pid and uid.
 * checkCameraPermission tries to open and release the default camera.
 */
package com.fenriza.jingchang.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

public class PermissionUtil {

    /**
     * Each matching process overwrites the flag, so the last one decides. It returns false when no
     * process name equals the package name.
     */
    public static  boolean checkPermission(Activity activity, String permission){
        boolean permissionAllowed = false;
        ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        // Numbers matching processes in the log output only.
        int i = 1;
        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
            if (amProcess.processName.equals(activity.getPackageName())) {
                LogUtils.i("HotFragment", i++ + "PID: " + amProcess.pid + "(processName=" + amProcess.processName + "UID="+amProcess.uid+")");
                if (activity.checkPermission(permission, amProcess.pid, amProcess.uid) == PackageManager.PERMISSION_GRANTED) {
                    permissionAllowed = true;
                } else {
                    permissionAllowed = false;
                }
                LogUtils.d("HotFragment", "checkPermission===" + activity.checkPermission(permission, amProcess.pid,  amProcess.uid));
            }
        }
       return permissionAllowed;
    }

    public static  boolean checkCameraPermission(){
        boolean canUseVideo=false;
        try{
            // Exceptions from opening leave the result false. Releasing right away frees the
            // camera for other code.
            Camera mCamera=Camera.open();
            if(mCamera!=null){
                mCamera.release();
                canUseVideo=true;
            }else {
                canUseVideo=false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return canUseVideo;
    }


}

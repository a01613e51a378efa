/*
 * Keeps a once-only setup flag alongside the context passed in: init stores the context and runs
 * its setup on the first call only, and returns true on every call. getClientStarted reports a
 * flag that is true from construction.
 */
package com.fenriza.jingchang.friend.com.example.mydemo;

import android.content.Context;

public class SDKHelper{

    private static final String TAG = SDKHelper.class.getSimpleName();

    boolean bSDKInited = false;
    boolean isClientStart = true;
    Context context=null;

    public synchronized boolean init(Context ctx) {
        if (!bSDKInited) {
            this.context = ctx;

            InitTIMSDK();

            bSDKInited = true;
        }
        return true;
    }

    public boolean getClientStarted()
    {
        return isClientStart;
    }


    private void InitTIMSDK()
    {
        SetConnCallBack();
    }

    private void SetConnCallBack() {

    }
}

/*
 * Stand-in for the Tencent AV SDK's com.tencent.av.sdk.AVUILoopProxy: runs tasks on the main
 * looper. The AV SDK's native engine is not part of this build, so a task that reaches one of its
 * native methods (UnsatisfiedLinkError) is logged instead of ending the main thread.
 */
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AVUILoopProxy {

    private static final String TAG = "AVUILoopProxy";
    private static Handler sHandler;

    public static synchronized void postTaskToMainLooper(final Runnable task) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (UnsatisfiedLinkError e) {
                    Log.w(TAG, "AV engine not loaded: " + e.getMessage());
                }
            }
        });
    }
}

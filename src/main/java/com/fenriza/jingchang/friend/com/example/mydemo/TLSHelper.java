/*
 * Stores the first context passed to init under a lock and ignores later ones; init returns true
 * every time.
 */
package com.fenriza.jingchang.friend.com.example.mydemo;

import android.content.Context;

/**
 * 登录票据(TLS)帮助类。与 SDKHelper 一样只在第一次 init 时保存 context，
 * 之后的调用不做任何事，仍返回 true。
 */
public class TLSHelper {

    boolean bTLSInited = false;
    Context context = null;

    public synchronized boolean init(Context ctx) {
        if (!bTLSInited) {
            this.context = ctx;
            bTLSInited = true;
        }
        return true;
    }
}

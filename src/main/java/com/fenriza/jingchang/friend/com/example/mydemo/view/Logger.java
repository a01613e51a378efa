/*
 * Forwards debug logging unchanged to LogUtils.d, so tag and message reach the same output.
 */
package com.fenriza.jingchang.friend.com.example.mydemo.view;

import com.fenriza.jingchang.common.util.LogUtils;

/**
 * 调试日志，与 LogUtils 一样受 LogUtils.isDebug 控制
 */
public class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}

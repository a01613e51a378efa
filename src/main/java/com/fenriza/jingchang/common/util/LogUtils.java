/*
 * Wraps android.util.Log so that each call is skipped while the public static isDebug flag is
 * false; String.valueOf turns a null message into the text "null" before it reaches Log.
 */
package com.fenriza.jingchang.common.util;

import android.util.Log;

/**
 * 日志工具类，isDebug 为 false 时不输出任何日志
 */
public class LogUtils {

	public static boolean isDebug = true;

	private LogUtils() {
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}
}

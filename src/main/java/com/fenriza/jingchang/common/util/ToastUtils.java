/*
 * Shows toasts from any thread by posting the work to a Handler on the main looper. toast reuses
 * one cached Toast, while showToast creates a new one on each call.
 */
package com.fenriza.jingchang.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenriza.jingchang.component.application.MyApplication;

/**
 * 提示工具类，可在任何线程调用，提示总是在主线程显示
 */
public class ToastUtils {

	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast;

	private ToastUtils() {
	}

	/**
	 * 短提示；连续调用时复用同一个 Toast，新的文字替换还在显示的旧文字
	 */
	public static void toast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The cached toast is only read and written inside runnables on the main thread,
				// so creating it and reusing it never race.
				if (toast == null) {
					toast = Toast.makeText(MyApplication.applicationContext, text, Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				toast.show();
			}
		});
	}

	/**
	 * 短提示；每次都显示一个新的 Toast
	 */
	public static void showToast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApplication.applicationContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

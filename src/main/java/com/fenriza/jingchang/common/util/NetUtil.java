/*
 * Answers two network questions from Android system services: whether an active connection exists,
 * and how much data the device has received since boot.
 */
package com.fenriza.jingchang.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.fenriza.jingchang.component.application.MyApplication;

/**
 * 网络工具类
 */
public class NetUtil {

	private NetUtil() {
	}

	/**
	 * 判断是否有可用的网络连接
	 * @return true 已连接
	 */
	public static boolean checkNetConttent(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 手机开机以来收到的总流量，单位 KB；系统不支持流量统计时为 0
	 */
	public static long getTotalRxBytes() {
		int uid = MyApplication.getInstance().getApplicationInfo().uid;
		// The per-uid counter only tests whether statistics are supported. The value returned is
		// the device-wide total divided by 1024 with integer division, so 1500 bytes gives 1 KB.
		if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
			return 0;
		}
		return TrafficStats.getTotalRxBytes() / 1024;
	}
}

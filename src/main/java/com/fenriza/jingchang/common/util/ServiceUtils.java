/*
 * Checks whether a service with the given fully qualified class name appears in ActivityManager's
 * list of running services.
 */
package com.fenriza.jingchang.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具类
 */
public class ServiceUtils {

	private ServiceUtils() {
	}

	/**
	 * 判断服务是否正在运行
	 * @param serviceName 服务的完整类名，例如 UploadService.class.getName()
	 */
	public static boolean isServiceWork(Context context, String serviceName) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			// This is an exact string match on the full class name, so a simple name such as
			// UploadService never matches.
			if (info.service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}
}

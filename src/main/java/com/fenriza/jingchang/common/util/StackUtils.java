/*
 * Keeps a process-wide stack of live activities, which callers add on create and remove on
 * destroy, so that finishActivity can close every instance of one exact class.
 */
package com.fenriza.jingchang.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈：BaseActivity 创建时入栈、销毁时出栈，可按类关闭界面
 */
public class StackUtils {

	private static StackUtils instance = new StackUtils();
	private Stack<Activity> activityStack = new Stack<Activity>();

	private StackUtils() {
	}

	public static StackUtils getInstanse() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭栈中所有该类的界面（只比较确切的类，不含子类）
	 */
	public void finishActivity(Class<?> cls) {
		// Looping over a copy lets the loop remove entries from activityStack without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}
}

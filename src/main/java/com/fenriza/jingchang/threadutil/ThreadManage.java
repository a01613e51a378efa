/*
 * Hands out one shared cached thread pool, created lazily on the first call with double-checked
 * locking. The volatile field makes the finished pool visible to other threads. Every call logs
 * the current active thread count.
 */
package com.fenriza.jingchang.threadutil;

import com.fenriza.jingchang.common.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManage {
	private static volatile ExecutorService executorService;

	private ThreadManage() {

	}

	public static ExecutorService getInstances() {
		LogUtils.i("ThreadManage", "线程个数为:" + Thread.activeCount());
		if (executorService == null) {
			synchronized (ThreadManage.class) {
				if (executorService == null) {
					executorService = Executors.newCachedThreadPool();
				}
			}
		}
		return executorService;
	}
}

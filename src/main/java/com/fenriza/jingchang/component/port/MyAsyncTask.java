/*
 * Runs a task in the style of AsyncTask on a shared cached thread pool and delivers results and
 * progress through a Handler on the main looper. execute marks the task as used, calls
 * onPreExecute at once on the calling thread, then submits doInBackground. Its result is posted
 * back to onPostExecute on the main thread.
 */
package com.fenriza.jingchang.component.port;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务：和 AsyncTask 的用法相同，但各任务在一个共用的线程池中并行执行，
 * 一个慢请求不会挡住后面的请求。onPreExecute 在调用 execute 的线程执行，
 * doInBackground 在线程池中执行，onProgressUpdate 与 onPostExecute 在主线程执行。
 * 一个任务只能 execute 一次。
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

	/**
	 * A cached pool starts a new thread when all its threads are busy, so tasks run in parallel
	 * with no fixed limit.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private boolean executed = false;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	/**
	 * 在后台线程中调用，把进度交给主线程的 onProgressUpdate
	 */
	protected final void publishProgress(final Progress... values) {
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	public final MyAsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (executed) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		executed = true;
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}

package com.rentalio.bookreader.renderer;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;

/**
 * A background task: doInBackground runs on the shared pool at the thread priority getPriority
 * gives, then onPostExecute runs with its result on the main thread.
 */
public abstract class SafeAsyncTask<Params, Progress, Result> {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/** The thread priority of doInBackground (android.os.Process values). */
	public int getPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		GlobalThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(getPriority());
				final Result result = doInBackground(params);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}

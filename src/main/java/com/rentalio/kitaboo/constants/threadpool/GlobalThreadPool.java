package com.rentalio.kitaboo.constants.threadpool;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The app's pool for background tasks.
 */
public class GlobalThreadPool {
    public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
}

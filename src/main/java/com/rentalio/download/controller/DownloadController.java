package com.rentalio.download.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.download.manager.DownloadManager;

/**
 * Owns the app's one download manager; the first call must come from the main thread, whose looper
 * the manager reports on.
 */
public class DownloadController {
	private static DownloadController sInstance;
	private final Context mContext;
	private final DownloadManager mDownloadManager;

	private DownloadController(Context context) {
		mContext = context;
		mDownloadManager = new DownloadManager(context);
	}

	public static synchronized DownloadController getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new DownloadController(context.getApplicationContext());
		}
		return sInstance;
	}

	public DownloadManager getDownloadManager() {
		return mDownloadManager;
	}
}

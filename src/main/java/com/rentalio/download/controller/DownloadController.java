package com.rentalio.download.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.download.manager.DownloadManager;

/**
 * Owns the app's one download manager. The first call must come from the shelf on the main thread:
 * the manager reports on its looper and shows its alerts (no space left) on that screen.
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
		if (sInstance == null || sInstance.mContext.getApplicationContext() != context.getApplicationContext()) {
			sInstance = new DownloadController(context);
		}
		return sInstance;
	}

	public DownloadManager getDownloadManager() {
		return mDownloadManager;
	}
}

package com.rentalio.download.controller;

import android.app.Activity;
import android.content.Context;

import com.rentalio.kitaboocloud.download.manager.DownloadManager;

/**
 * Owns the app's one download manager. The first call must come from the shelf on the main thread:
 * the manager reports on its looper and shows its alerts (no space left) on that screen.
 */
public class DownloadController {
	private static DownloadController sInstance;
	private Context mContext;
	private final DownloadManager mDownloadManager;

	private DownloadController(Context context) {
		mContext = context;
		mDownloadManager = new DownloadManager(context);
	}

	public static synchronized DownloadController getInstance(Context context) {
		if (sInstance == null || sInstance.mContext.getApplicationContext() != context.getApplicationContext()) {
			sInstance = new DownloadController(context);
		} else if (sInstance.mContext instanceof Activity && ((Activity) sInstance.mContext).isDestroyed()) {
			// The running downloads stay with the manager; only the destroyed screen is let go.
			sInstance.mContext = context;
			sInstance.mDownloadManager.setContext(context);
		}
		return sInstance;
	}

	public DownloadManager getDownloadManager() {
		return mDownloadManager;
	}
}

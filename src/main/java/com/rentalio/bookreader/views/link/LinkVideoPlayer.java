package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Plays a video link (extra "path": a file or URL) in a video player that a pinch switches between
 * full screen and an inline height.
 */
public class LinkVideoPlayer extends Activity {
	private VideoPlayer mVideoPlayer;
	private boolean mIsFullScreen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		mVideoPlayer = new VideoPlayer(this, null);
		root.addView(mVideoPlayer);
		setContentView(root);
		setLayoutParamsToVideoPlayer();
		mVideoPlayer.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
		mVideoPlayer.start();
	}

	/** Switches between full screen and the inline height. */
	public void resizeVideoPlayer() {
		mIsFullScreen = !mIsFullScreen;
	}

	public void setLayoutParamsToVideoPlayer() {
		int height = mIsFullScreen ? FrameLayout.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().heightPixels / 2;
		mVideoPlayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.CENTER));
	}
}

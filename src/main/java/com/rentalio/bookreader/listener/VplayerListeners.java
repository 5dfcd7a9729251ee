package com.rentalio.bookreader.listener;

import android.view.MotionEvent;

/**
 * Told of single and double taps on a video player.
 */
public interface VplayerListeners {
	void singleTapListener(MotionEvent event);

	void DoubleTapListener(MotionEvent event);
}

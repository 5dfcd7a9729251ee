/*
 * Video view that turns raw touches into taps: each touch goes through a GestureDetector, which
 * tells single taps from double taps and passes each to the one listener set by addTapListener.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.rentalio.bookreader.listener.VplayerListeners;

/**
 * The video view of the link and page-resource players; single and double taps on it go to the
 * tap listener.
 */
public class VideoPlayer extends VideoView {
	private VplayerListeners mTapListener;
	private final GestureDetector mGestureDetector;

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onSingleTapConfirmed fires only once the detector knows no second tap follows, so a
		// double tap never also reports a single tap; returning true claims the gesture whether or
		// not a listener is set.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mTapListener != null) {
					mTapListener.singleTapListener(e);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mTapListener != null) {
					mTapListener.DoubleTapListener(e);
				}
				return true;
			}
		});
	}

	/**
	 * Replaces any earlier listener; null turns tap reporting off.
	 */
	public void addTapListener(VplayerListeners listener) {
		mTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the rest of each touch sequence coming, which the detector needs in
		// order to recognise taps; the VideoView's own touch handling is not called.
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}

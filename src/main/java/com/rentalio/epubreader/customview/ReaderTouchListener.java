/*
 * Returning true for every event consumes it, so the view's own touch handling never runs.
 */
package com.rentalio.epubreader.customview;

import android.view.MotionEvent;
import android.view.View;

class ReaderTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, final MotionEvent event) {
		return true;
	}
}

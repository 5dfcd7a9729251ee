/*
 * Lifting a finger over the right compound drawable calls the registered listener with RIGHT;
 * every other touch gets the normal EditText handling.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The shelf's search box: a tap on its right drawable (the clear mark) is reported to the listener.
 */
public class BookshelfEditSerach extends EditText {
	private DrawableClickListener mClickListener;

	public BookshelfEditSerach(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable, in the order left, top, right, bottom.
		Drawable right = getCompoundDrawables()[2];
		// Example: a width of 400, right padding of 16 and drawable width of 32 give a hit zone of
		// x >= 352.
		if (event.getAction() == MotionEvent.ACTION_UP && right != null && mClickListener != null
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
			mClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
			return true;
		}
		return super.onTouchEvent(event);
	}
}

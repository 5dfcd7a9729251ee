/*
 * Text input that shows a clear icon while it is focused and holds non-blank text, and empties
 * itself when that icon is tapped. init, run by every constructor, picks the icon, registers this
 * view as its own touch and focus listener, and attaches a text watcher. The public listener
 * setters only store outside listeners, and the view forwards to them after its own handling. The
 * icon goes on the left for Arabic and on the right otherwise.
 */
package com.rentalio.commons.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.rentalio.commons.sdkDatamodel.SDKManager;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextChangeHolder.TextWatcherCallback {
	private Drawable clearIcon;

	private ClearTextListener clearListener;

	private OnFocusChangeListener focusListener;

	private OnTouchListener touchListener;

	private void init() {
		// Index 2 is the right-hand compound drawable; an existing right drawable becomes the
		// clear icon, otherwise a system icon is used.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Bounds shrink by 10 px in each dimension, so a 48x48 icon draws at 38x38, while hit
		// tests below still use the full intrinsic width.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() - 10,
				clearIcon.getIntrinsicHeight() - 10);
		this.setClearIconVisible(false);
		// Goes through super because this class's own overrides only store outside listeners; this
		// way the view itself receives the events.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new TextChangeHolder(this,this));
	}

	public Drawable getCompoundDrawable() {
		return clearIcon;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Text is trimmed first, so a field holding only spaces shows no icon.
			this.setClearIconVisible(!TextUtils
					.isEmpty(this.getText().toString().trim()));
		} else {
			this.setClearIconVisible(false);
		}

		if (ClearableEditText.this.focusListener != null) {
			ClearableEditText.this.focusListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void onTextChanged(EditText edt,String text)
	{
		// Visibility follows the text only while focused, since onFocusChange hides the icon on
		// blur.
		if (this.isFocused())
			this.setClearIconVisible(!TextUtils.isEmpty(text.trim()));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A left drawable means the icon is on the left; a touch within the icon width of the left
		// edge counts as a hit.
		if (this.getCompoundDrawables()[0] != null) {
			boolean tappedX = event.getX() <= clearIcon.getIntrinsicWidth();
			if (tappedX) {
				// Every event in the icon zone is consumed, but the text clears only on ACTION_UP,
				// once per tap.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					this.setText("");
					if (clearListener != null) {
						clearListener.didClearText();
					}
				}
				return true;
			}
		}
		if (this.getCompoundDrawables()[2] != null) {
			boolean tappedX;
			// Hit zone is the icon width inside the right padding: width 600, padding 20, icon 48
			// gives x > 532.
			tappedX = event.getX() > (this.getWidth() - this.getPaddingRight() - clearIcon.getIntrinsicWidth());
			if (tappedX) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					this.setText("");
					if (clearListener != null) {
						clearListener.didClearText();
					}
				}
				return true;
			}
		}
		if (touchListener != null) {
			return touchListener.onTouch(v, event);
		} else{
			return false;
		}

	}

	protected void setClearIconVisible(boolean visible) {
		Drawable x = visible ? clearIcon : null;
		// The selected language must already be set, because it is dereferenced without a null
		// check.
		String selectedLang = SDKManager.getInstance().getSelectedLanguage();

		// Right-to-left languages show the clear icon on the left side
		if (selectedLang.equalsIgnoreCase("ar")) {
			// The right slot is forced to null here, so the icon appears on the left only.
			setCompoundDrawables(x, getCompoundDrawables()[1], null,
					getCompoundDrawables()[3]);
		} else {
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
		}
	}

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Returning false rejects every drag, so nothing can be dropped into the field.
	 */
	@Override
	public boolean onDragEvent(DragEvent event) {
		return false;
	}

	public void setListener(ClearTextListener listener) {
		this.clearListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		this.focusListener = l;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		this.touchListener = l;
	}

	public interface ClearTextListener {
		public void didClearText();
	}
}

package com.rentalio.commons.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watcher of an edit field that hands the field and its new text to a callback after each change.
 */
public class TextChangeHolder implements TextWatcher {
	private final EditText editText;

	private final TextWatcherCallback callback;

	public TextChangeHolder(EditText editText, TextWatcherCallback callback) {
		this.editText = editText;
		this.callback = callback;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		callback.onTextChanged(editText, s.toString());
	}

	public interface TextWatcherCallback {
		void onTextChanged(EditText edt, String text);
	}
}

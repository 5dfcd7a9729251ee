/*
 * Picks the note UI by reading the "player_type" string from the "myPrefs" shared preferences on
 * each call. A value of "mobile", in any case, yields the phone dialog or view; anything else,
 * including the "" default for a missing key, yields StickyNoteDialog or TabletNoteView.
 * createView also keeps the view it built in currentView.
 */
package com.rentalio.epubreader.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.ICallBacks.NoteCallbacks;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.NoteActionListener;

public class NoteViewFactory {

	/**
	 * Overwritten by every createView call and returned from it.
	 */
	private View currentView;

	public Dialog createDialog(Context context, int theme,
							   NoteActionListener listener, HighlightVO highlight, boolean isSharingEnabled, boolean isEditable) {
		String playerType = Utils.getSharedPreferenceStringValue(
				context, "myPrefs",
				"player_type", "");
		// equalsIgnoreCase lets "Mobile" or "MOBILE" choose the phone dialog too.
		if (playerType.equalsIgnoreCase("mobile")) {
			int orientation = context.getResources().getConfiguration().orientation;
			PhoneNoteDialog dialog = new PhoneNoteDialog(context, theme, listener,
					highlight, isSharingEnabled, isEditable);
			return dialog;
		} else {
			StickyNoteDialog dialog = new StickyNoteDialog(context, theme, listener,
					highlight, isSharingEnabled, isEditable);
			return dialog;
		}

	}

	public View createView(Context context, NoteCallbacks listener, HighlightVO vo) {
			String playerType = Utils.getSharedPreferenceStringValue(
					context, "myPrefs",
					"player_type", "");
			// Any other player type, including a missing preference, gets a TabletNoteView,
			// matching the non-mobile choice in createDialog.
			if (playerType.equalsIgnoreCase("mobile")) {
				currentView = new PhoneNoteView(context, listener, vo);
			} else if (playerType.equalsIgnoreCase("tabenterprise")) {
				currentView = new TabletNoteView(context, listener, vo);
			} else {
				currentView = new TabletNoteView(context, listener, vo);
			}
		return currentView;
	}
}

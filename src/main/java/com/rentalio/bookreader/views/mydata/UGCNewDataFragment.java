/*
 * Tablet version of the My Data dialog: it builds a UGCNewData panel and can show a two-item
 * checklist that edits the user's share settings.
 */
package com.rentalio.bookreader.views.mydata;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rentalio.bookreader.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;

/** My Data on a tablet, with the user's share settings. */
public class UGCNewDataFragment extends UGCBaseDataFragment {

	@Override
	protected UGCBaseData createUGCData() {
		return new UGCNewData(getActivity());
	}

	/** Whether the user's highlights and notes are shared with students and with teachers. */
	public void openSettingsScreen() {
		// The checkboxes start from this settings object, and each tap writes to that same object
		// at once; OK only closes the dialog.
		final UserSettingVO settings = UserController.getInstance(getActivity()).getUserSettings();
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.ugc_share_settings)
				.setMultiChoiceItems(new CharSequence[]{getString(R.string.ugc_share_with_students), getString(R.string.ugc_share_with_teachers)},
						new boolean[]{settings.isHighlightStudentStudentEnable(), settings.isHighlightTeacherStudentEnable()},
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								// which is the tapped item's index in the array: 0 is students and
								// 1 is teachers.
								if (which == 0) {
									settings.setHighlightStudentStudentEnable(isChecked);
								} else {
									settings.setHighlightTeacherStudentEnable(isChecked);
								}
							}
						})
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}

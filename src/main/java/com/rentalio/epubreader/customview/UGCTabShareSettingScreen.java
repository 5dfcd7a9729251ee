/*
 * Two switches for the user settings that decide whether shared notes and highlights are received
 * from students and from teachers. A toggle writes straight into the in-memory settings object.
 * Back returns the holder fragment to its main screen; with a null holder, as
 * UGCMobileShareSettingScreen creates it, Back finishes the activity.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.UserSettingVO;
import com.rentalio.epubreader.fragments.UGCBaseDataFragment;

/**
 * Whose shared notes and highlights the reader receives: from students, from teachers. Back
 * returns to the lists, or closes the screen on phones.
 */
public class UGCTabShareSettingScreen extends LinearLayout {

    private final UGCBaseDataFragment mUgcHolder;
    private final Switch mFromStudents;
    private final Switch mFromTeachers;
    private final TextView mBack;

    public UGCTabShareSettingScreen(final Activity activity, UGCBaseDataFragment holder) {
        super(activity);
        mUgcHolder = holder;
        // The layout's root views are added directly under this LinearLayout.
        inflate(activity, R.layout.epub_share_setting, this);
        mFromStudents = (Switch) findViewById(R.id.shareFromStudents);
        mFromTeachers = (Switch) findViewById(R.id.shareFromTeachers);
        mBack = (TextView) findViewById(R.id.shareSettingBack);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null holder means the screen fills an activity of its own, so closing that
                // activity goes back.
                if (mUgcHolder != null) {
                    mUgcHolder.openMainScreen();
                } else {
                    activity.finish();
                }
            }
        });
        setData();
    }

    /** Shows the settings as they are and keeps what the reader changes. */
    public void setData() {
        final UserSettingVO settings = GlobalDataHolder.getInstance().getUserSettings();
        // The listeners are taken off before setChecked, so showing the current values does not
        // write them back into the settings.
        mFromStudents.setOnCheckedChangeListener(null);
        mFromTeachers.setOnCheckedChangeListener(null);
        mFromStudents.setChecked(settings.isHighlightStudentStudentEnable());
        mFromTeachers.setChecked(settings.isHighlightTeacherStudentEnable());
        // Each listener captures the settings object as it was fetched in this call; calling
        // setData again picks up a newer one.
        mFromStudents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setHighlightStudentStudentEnable(isChecked);
            }
        });
        mFromTeachers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setHighlightTeacherStudentEnable(isChecked);
            }
        });
    }

    public void enableButtons() {
        mBack.setEnabled(true);
    }

    public void disableButtons() {
        mBack.setEnabled(false);
    }
}

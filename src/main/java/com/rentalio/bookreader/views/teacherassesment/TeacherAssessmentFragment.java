package com.rentalio.bookreader.views.teacherassesment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The teacher's assessment bar above the pages; open shows it and close hides it.
 */
public class TeacherAssessmentFragment extends FrameLayout {

    public TeacherAssessmentFragment(Context context) {
        super(context);
    }

    public TeacherAssessmentFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open() {
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
    }
}

/*
 * Builds a bar with a title on the left, vertically centred, and a close button at the end, over a
 * coloured background. open only makes the bar visible. Closing hides the bar and clears the
 * book's teacher-active and assessment-open flags.
 */
package com.rentalio.bookreader.views.teacherassesment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.notifier.GlobalDataManager;

/**
 * The teacher's assessment bar above the pages; open shows it and its close button (or close) hides it and ends
 * the teacher's review.
 */
public class TeacherAssessmentFragment extends FrameLayout {

    public TeacherAssessmentFragment(Context context) {
        this(context, null);
    }

    public TeacherAssessmentFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.markup_icon_color));
        TextView title = new TextView(context);
        title.setText(R.string.teacher_review_title);
        title.setTextColor(getResources().getColor(R.color.white));
        // The gravity in each child's layout params places it; the title sits centred vertically
        // on the left.
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        Button close = new Button(context);
        close.setText(R.string.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared here before close() is called. close() clears them again,
                // but only if the bar was still visible.
                GlobalDataManager.getInstance().getLocalBookData().setIsTeacherActive(false);
                GlobalDataManager.getInstance().getLocalBookData().setAssesmentOpen(false);
                close();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void open() {
        setVisibility(VISIBLE);
    }

    public void close() {
        // Hidden first and only once: ending the review makes the reader call close again.
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        GlobalDataManager.getInstance().getLocalBookData().setIsTeacherActive(false);
        GlobalDataManager.getInstance().getLocalBookData().setAssesmentOpen(false);
    }
}

/*
 * Horizontal bar of six equal-width buttons built in code. This bar is the click listener of every
 * button, and onClick routes each tap by view ID to one PenToolHelper that the bar creates and
 * owns. The owner turns the pen on through startPen and can reach the helper through getHelper.
 */
package com.rentalio.bookreader.views.pentool;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentalio.bookreader.R;

/**
 * The pen tool's bar, shown in the action bar while the pen is on: colour, size, eraser, delete, undo and done,
 * through its PenToolHelper.
 */
public class PenToolActionBar extends LinearLayout implements View.OnClickListener {
    private final PenToolHelper mHelper;
    private final Button mEraser;

    public PenToolActionBar(Context context) {
        super(context);
        // One helper for each bar, created before the buttons so that every click finds it.
        mHelper = new PenToolHelper(context);
        addButton(R.id.pen_color, R.string.pen_color);
        addButton(R.id.pen_size, R.string.pen_size);
        mEraser = addButton(R.id.pen_eraser, R.string.pen_eraser);
        addButton(R.id.pen_delete, R.string.pen_delete);
        addButton(R.id.pen_undo, R.string.pen_undo);
        addButton(R.id.pen_done, R.string.pen_done);
    }

    private Button addButton(int id, int label) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the bar evenly among the buttons, whatever their labels.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /** Turns the pen on: touches on the page draw. */
    public void startPen() {
        mHelper.startPen();
    }

    public PenToolHelper getHelper() {
        return mHelper;
    }

    @Override
    public void onClick(View v) {
        // A view ID that matches none of the six buttons does nothing.
        int id = v.getId();
        if (id == R.id.pen_color) {
            mHelper.openColorPopup(v, null, new ColorPickerDialogDash.OnColorSelectedListener() {
                public void onColorSelected(int color) {
                }

                public void onDismiss() {
                }
            });
        } else if (id == R.id.pen_size) {
            mHelper.openSizePopup(v, null, new ColorSizeDialogDash.OnSizeChangedListener() {
                public void OnSizeChanged(int size) {
                }

                public void onSizeDismiss() {
                }
            });
        } else if (id == R.id.pen_eraser) {
            // The helper takes the eraser's state before this tap.
            mHelper.setEraserMode(mEraser.isSelected());
            // The flipped selected state is the value the next tap passes to the helper.
            mEraser.setSelected(!mEraser.isSelected());
        } else if (id == R.id.pen_delete) {
            mHelper.deleteSelectedPenTools();
        } else if (id == R.id.pen_undo) {
            mHelper.undoDrawedPenMark();
        } else if (id == R.id.pen_done) {
            mHelper.finishPentool();
        }
    }
}

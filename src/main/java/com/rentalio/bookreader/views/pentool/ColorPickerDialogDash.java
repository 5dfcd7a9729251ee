/*
 * Popup built in code: a vertical layout with a title above a horizontal row of swatch views, one
 * for each colour in the given array. Each swatch carries its colour as a tag. A tap marks that
 * swatch selected, unmarks the others by comparing tags, stores the colour and reports it to the
 * listener. Build it through newInstance, which runs initialize, because the plain constructor
 * leaves the popup with no content.
 */
package com.rentalio.bookreader.views.pentool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.bookreader.R;

/**
 * The pen colour popup: a title and a row of colour swatches; the picked colour is marked and reported.
 */
public class ColorPickerDialogDash extends PopupWindow {

    /** Told of the picked colour, and when the popup closes. */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onDismiss();
    }

    private final Context mContext;
    private OnColorSelectedListener mListener;
    private LinearLayout mSwatches;
    /**
     * Starts as the colour passed in; if that colour is not one of the swatches, no swatch is
     * marked.
     */
    private int mSelectedColor;

    public ColorPickerDialogDash(Context context) {
        super(context);
        mContext = context;
    }

    public static ColorPickerDialogDash newInstance(Context context, int titleId, int[] colors, int selectedColor, int columns) {
        ColorPickerDialogDash dialog = new ColorPickerDialogDash(context);
        dialog.initialize(titleId, colors, selectedColor);
        return dialog;
    }

    private void initialize(int titleId, int[] colors, int selectedColor) {
        mSelectedColor = selectedColor;
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(mContext.getResources().getColor(R.color.reader_search_bg));
        TextView title = new TextView(mContext);
        title.setText(titleId);
        content.addView(title);
        mSwatches = new LinearLayout(mContext);
        for (final int color : colors) {
            // Inflating with the row as parent but without attaching gives the swatch the row's
            // layout params, and addView then adds it once.
            View swatch = LayoutInflater.from(mContext).inflate(R.layout.dash_grid_item_color, mSwatches, false);
            swatch.setBackgroundColor(color);
            // The tag lets setSelectedColor read each swatch's colour later without keeping a
            // separate list.
            swatch.setTag(color);
            // If a colour appears twice in the array, both of its swatches are marked together.
            swatch.setSelected(color == selectedColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedColor(color);
                    if (mListener != null) {
                        mListener.onColorSelected(color);
                    }
                }
            });
            mSwatches.addView(swatch);
        }
        content.addView(mSwatches);
        setContentView(content);
        // A background drawable is what lets a PopupWindow close on an outside touch on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable());
        setWidth((int) mContext.getResources().getDimension(R.dimen.color_popup_width));
        setHeight((int) mContext.getResources().getDimension(R.dimen.color_popup_height));
        // Focusable lets the popup take key presses, so Back closes it.
        setFocusable(true);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    private void setSelectedColor(int color) {
        mSelectedColor = color;
        for (int i = 0; i < mSwatches.getChildCount(); i++) {
            // Unboxing the tag compares colour values, so a swatch is selected exactly when its
            // colour equals the picked one.
            mSwatches.getChildAt(i).setSelected((Integer) mSwatches.getChildAt(i).getTag() == color);
        }
    }
}

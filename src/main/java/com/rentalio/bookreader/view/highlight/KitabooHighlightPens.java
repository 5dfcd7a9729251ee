/*
 * Builds a horizontal row of equal-width pen buttons, one for each configured highlight colour,
 * followed by one for the important colour. Each button reports its colour, and whether it is the
 * important pen, to the listener. The button whose colour matches the current colour, ignoring
 * case, starts selected.
 */
package com.rentalio.bookreader.view.highlight;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentalio.bookreader.R;

/**
 * The highlight pens of the quick action: one button per colour (R.array.highlight_pen_colors, hex without
 * '#'), and the important pen (R.string.highlight_impotant_color).
 */
public class KitabooHighlightPens extends LinearLayout {

    /** Told which pen was picked. */
    public interface HighlightPenClickListener {
        void onPenClicked(String color, boolean isImportant);
    }

    public KitabooHighlightPens(Context context, final HighlightPenClickListener listener, String selectedColor) {
        super(context);
        setOrientation(HORIZONTAL);
        String[] colors = context.getResources().getStringArray(R.array.highlight_pen_colors);
        String important = context.getResources().getString(R.string.highlight_impotant_color);
        // The important colour is appended after the normal colours, so it is always the last
        // button.
        String[] all = new String[colors.length + 1];
        System.arraycopy(colors, 0, all, 0, colors.length);
        all[colors.length] = important;
        for (final String color : all) {
            // A normal colour whose text equals the important one is also reported as important.
            final boolean isImportant = color.equals(important);
            Button pen = new Button(context);
            // The resource colours have no '#', so one is added before parsing.
            pen.setBackgroundColor(Color.parseColor("#" + color));
            pen.setText(isImportant ? "!" : "");
            pen.setTag(color);
            pen.setSelected(color.equalsIgnoreCase(selectedColor));
            pen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPenClicked(color, isImportant);
                }
            });
            // Zero width with weight 1 gives every pen the same share of the row.
            addView(pen, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}

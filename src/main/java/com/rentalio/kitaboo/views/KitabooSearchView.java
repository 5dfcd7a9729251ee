/*
 * Looks up the platform search view's inner text field, search icon and close button by their
 * android resource names at run time, then styles them. The styling covers a length limit, text
 * and hint colours, icon tints and the close button's visibility. Each method skips its part when
 * the lookup returns null. The plate background is set whether or not the text field is found.
 */
package com.rentalio.kitaboo.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

/**
 * The reader's search box in the action bar: a search view with a length limit and the reader's colours.
 */
public class KitabooSearchView extends SearchView {

    public KitabooSearchView(Context context) {
        super(context);
    }

    private EditText getEditText() {
        // The full "package:type/entry" name is passed, so the separate type and package arguments
        // can be null.
        int id = getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        return (EditText) findViewById(id);
    }

    public void setMaxLength(int maxLength) {
        EditText text = getEditText();
        if (text != null) {
            // This replaces every existing input filter of the field with this single length
            // limit.
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /** Tints the search icon. */
    public void setSearchViewIcon(int color) {
        ImageView icon = (ImageView) findViewById(getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));
        if (icon != null) {
            icon.setColorFilter(color);
        }
    }

    public void setUpSearchPlate(String hint, int textColor, int backgroundColor, int borderColor) {
        setQueryHint(hint);
        EditText text = getEditText();
        if (text != null) {
            text.setTextColor(textColor);
            text.setHintTextColor(textColor);
        }
        GradientDrawable plate = new GradientDrawable();
        plate.setColor(backgroundColor);
        // The border is 2 raw pixels wide and is not scaled by density.
        plate.setStroke(2, borderColor);
        setBackground(plate);
    }

    /** Tints the close icon, and shows or hides it. */
    public void setCloseIcon(int color, boolean visible) {
        ImageView close = (ImageView) findViewById(getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));
        if (close != null) {
            close.setColorFilter(color);
            close.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}

package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows an icon glyph of an icon font.
 */
public class IconTextView extends TextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconTypeFace(String fontFile) {
        setTypeface(Typefaces.get(getContext(), fontFile));
    }
}

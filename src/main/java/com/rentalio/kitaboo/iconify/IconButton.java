package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose face is an icon glyph of an icon font.
 */
public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconTypeFace(String fontFile) {
        setTypeface(Typefaces.get(getContext(), fontFile));
    }
}

package com.rentalio.commons.iconify;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Fonts of the app's assets (the same cache as the reader's).
 */
public class Typefaces {

    public static Typeface get(Context context, String assetPath) {
        return com.rentalio.kitaboo.iconify.Typefaces.get(context, assetPath);
    }
}

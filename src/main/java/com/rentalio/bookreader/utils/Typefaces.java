package com.rentalio.bookreader.utils;

import android.content.Context;
import android.graphics.Typeface;
import com.rentalio.epubreader.customview.TypefaceCache;

/**
 * Icon and text fonts by asset path, loaded once (through TypefaceCache).
 */
public class Typefaces {
    public static Typeface get(Context context, String assetPath) {
        return TypefaceCache.loadTypeface(context, assetPath);
    }
}

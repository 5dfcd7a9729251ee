/*
 * Keeps one Typeface per asset path in a static map, so each font file is created from the assets
 * once per process. Because get is synchronized, concurrent first requests create a path's
 * typeface only once.
 */
package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces of the asset font files, each loaded once.
 */
public class Typefaces {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static synchronized Typeface get(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}

/*
 * Loads typefaces from the app assets once per path and shares them through a static map, so later
 * lookups of the same path reuse one Typeface.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

	private static final Hashtable<String, Typeface> typefaceCache =
			new Hashtable<String, Typeface>();

	public static Typeface loadTypeface(Context context, String typefaceAssetPath) {
		// Locking the whole check-then-create keeps two threads from loading one path twice. A
		// failed load returns null and caches nothing, so the next call retries it.
		synchronized (typefaceCache) {
			if (!typefaceCache.containsKey(typefaceAssetPath)) {
				try{
					Typeface typeface = Typeface.createFromAsset(context.getAssets(),
							typefaceAssetPath);
					typefaceCache.put(typefaceAssetPath, typeface);
				}catch(Exception e){
					return null;
				}
			}
			return typefaceCache.get(typefaceAssetPath);
		}
	}
}

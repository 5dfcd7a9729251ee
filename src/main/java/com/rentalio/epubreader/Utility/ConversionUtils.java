package com.rentalio.epubreader.Utility;

import android.content.Context;

import java.io.File;

/**
 * Hands out the book's protected assets. The decryption of a protected book belongs to its
 * distributor and is not part of this app: an asset is handed out as it lies in the book.
 */
public class ConversionUtils {

    /** Type 4 (image) gives the File; 0 (audio) and 1 (video) give its path. Null when it is missing. */
    public static Object getAssetFromPath(Context context, String absPath, int type, String name) {
        File file = new File(absPath);
        if (!file.exists()) {
            return null;
        }
        return type == 4 ? file : file.getAbsolutePath();
    }
}

// Stand-in for the PDF engine's global setup (com.pdftron, not on Maven Central): a plain renderer needs no set-up,
// so these calls only record their settings.
package com.pdftron.pdf;

import android.content.Context;

import com.pdftron.common.PDFNetException;

public class PDFNet {
    private static boolean sInitialized;

    public static void initialize(Context context, int resourceId, String licenseKey) throws PDFNetException {
        context.getResources().openRawResource(resourceId);
        sInitialized = true;
    }

    public static void setViewerCache(int maxMegabytes, boolean onDisk) throws PDFNetException {
    }

    public static void setDefaultDiskCachingEnabled(boolean enabled) throws PDFNetException {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}

// Stand-in for the PDF engine's rasterizer (com.pdftron, not on Maven Central): no renderer is rebuilt, a page is
// drawn as a plain white bitmap of the requested size (or of the page's crop box at the set DPI).
package com.pdftron.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pdftron.common.PDFNetException;

public class PDFDraw {
    private double mDpi = 72;
    private int mWidth, mHeight;

    public PDFDraw() throws PDFNetException {
    }

    public void setDPI(double dpi) throws PDFNetException {
        mDpi = dpi;
    }

    public void setImageSize(int width, int height) throws PDFNetException {
        mWidth = width;
        mHeight = height;
    }

    public void setErrorReportProc(ErrorReportProc proc, Object data) throws PDFNetException {
    }

    public Bitmap getBitmap(Page page) throws PDFNetException {
        int w = mWidth > 0 ? mWidth : (int) (page.getPageWidth() * mDpi / 72);
        int h = mHeight > 0 ? mHeight : (int) (page.getPageHeight() * mDpi / 72);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    public void destroy() throws PDFNetException {
    }
}

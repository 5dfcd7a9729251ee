// Stand-in for a PDF page (com.pdftron, not on Maven Central): its media box as read from the file, and a crop box.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

public class Page {
    private final Rect mMediaBox;
    private Rect mCropBox;

    Page(Rect mediaBox) {
        mMediaBox = mediaBox;
        mCropBox = mediaBox;
    }

    public Rect getMediaBox() throws PDFNetException {
        return mMediaBox;
    }

    public Rect getCropBox() {
        return mCropBox;
    }

    public void setCropBox(Rect box) throws PDFNetException {
        mCropBox = box;
    }

    public double getPageWidth() throws PDFNetException {
        return mCropBox.getWidth();
    }

    public double getPageHeight() throws PDFNetException {
        return mCropBox.getHeight();
    }
}

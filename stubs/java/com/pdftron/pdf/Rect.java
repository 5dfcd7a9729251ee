// Stand-in for the PDF engine's rectangle (com.pdftron, not on Maven Central): two corners in page units.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;

public class Rect {
    private final double mX1, mY1, mX2, mY2;

    public Rect(double x1, double y1, double x2, double y2) throws PDFNetException {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    public double getWidth() throws PDFNetException {
        return Math.abs(mX2 - mX1);
    }

    public double getHeight() throws PDFNetException {
        return Math.abs(mY2 - mY1);
    }
}

package com.rentalio.cameraLibrary;

/**
 * Ratio of a camera picture's width to its height, e.g. 4:3.
 */
public class AspectRatio {
    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }
}

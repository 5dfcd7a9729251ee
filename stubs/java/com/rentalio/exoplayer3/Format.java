// Stand-in for the maker's media player library (not served): what the player code reads of a track.
package com.rentalio.exoplayer3;

public final class Format {
    public final int width;
    public final int height;
    public final String label;

    public Format(int width, int height, String label) {
        this.width = width;
        this.height = height;
        this.label = label;
    }
}

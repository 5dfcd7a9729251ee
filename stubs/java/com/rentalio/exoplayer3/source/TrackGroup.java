// Stand-in for the maker's media player library (not served): one group of alternative tracks.
package com.rentalio.exoplayer3.source;

import com.rentalio.exoplayer3.Format;

public final class TrackGroup {
    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}

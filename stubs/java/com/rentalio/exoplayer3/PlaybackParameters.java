// Stand-in for the maker's media player library (not served): the playback speed.
package com.rentalio.exoplayer3;

public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}

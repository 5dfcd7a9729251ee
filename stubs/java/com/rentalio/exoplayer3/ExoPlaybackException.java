// Stand-in for the maker's media player library (not served): a playback error reported by the media player.
package com.rentalio.exoplayer3;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}

package com.rentalio.bookreader.helper;

import android.content.Context;

/**
 * Keeps the inline video player of the page, if one plays; the reader stops it on page changes and exits.
 */
public class InlineVideoHelper {
    private static InlineVideoHelper sInstance;
    private PlayerRef mPlayerRef;

    /** The playing inline video: its player's helper stops it. */
    public interface PlayerRef {
        PlayerHelper getPlayerHelper();
    }

    public interface PlayerHelper {
        void stop();
    }

    public static synchronized InlineVideoHelper getVideoInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InlineVideoHelper();
        }
        return sInstance;
    }

    /** Null when no inline video plays. */
    public PlayerRef getPlayerRef() {
        return mPlayerRef;
    }

    public void setPlayerRef(PlayerRef playerRef) {
        mPlayerRef = playerRef;
    }
}

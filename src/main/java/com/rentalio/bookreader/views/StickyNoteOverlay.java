package com.rentalio.bookreader.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The dim layer over the reader while the user picks where to place a sticky note.
 */
public class StickyNoteOverlay extends LinearLayout {

    public StickyNoteOverlay(Context context) {
        super(context);
    }
}

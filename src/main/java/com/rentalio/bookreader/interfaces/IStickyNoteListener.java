package com.rentalio.bookreader.interfaces;

import android.view.DragEvent;

import com.rentalio.bookreader.view.highlight.StickyNoteButton;

/**
 * Told of taps, long presses and drags on a sticky note icon of a page.
 */
public interface IStickyNoteListener {
    void onStickyNoteSingleTapConfirmed(StickyNoteButton button);

    void onLongPress(StickyNoteButton button);

    boolean onDragStart(DragEvent event);
}

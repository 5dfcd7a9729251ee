package com.rentalio.bookreader.interfaces;

/** The actions of the note's share settings screen. */
public interface IStickyNoteShareSettingListener {
    void onStickyNoteShareSettingCancelClick();

    void onStickyNoteShareSettingShareClick();
}

package com.rentalio.bookreader.listener;

/** Told when the count of notes newly shared with the user changes. */
public interface NoteShareCountListner {
    void setShareCount();
}

/*
 * Sticky note share settings callbacks: cancel or share.
 */
package com.rentalio.epubreader.ICallBacks;

public interface IStickyNoteShareSettingListener {
    void onStickyNoteShareSettingCancelClick();

    void onStickyNoteShareSettingShareClick();
}

/*
 * Sticky note dialog callbacks: delete, cancel, share with the text and a layout, and save with
 * importance.
 */
package com.rentalio.epubreader.ICallBacks;

import android.widget.RelativeLayout;

public interface IStickyNoteListener {
    void onStickyNoteDialogDeleteClick();

    void onStickyNoteDialogShareClick(String noteData, RelativeLayout containerLayout);

    void onStickyNoteDialogCancelClick();

    void onStickyNoteDialogSaveClick(String noteData, boolean isImportant);
}

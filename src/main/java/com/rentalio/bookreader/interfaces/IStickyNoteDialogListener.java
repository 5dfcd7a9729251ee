/*
 * Receives the sticky note dialog's button actions, passed by ComponentFactory to
 * EnterpriseStickyNoteDialog; save and cancel report the important flag, post and share carry
 * text.
 */
package com.rentalio.bookreader.interfaces;

import android.widget.RelativeLayout;

/**
 * The actions of the sticky note dialog.
 */
public interface IStickyNoteDialogListener {
    void onStickyNoteDialogDeleteClick();

    void onStickyNoteDialogCancelClick(boolean isImportant);

    void onStickyNoteDialogImportantHolderClick(boolean isImportant);

    void onStickyNoteDialogPostClick(String comments);

    void onStickyNoteDialogShareClick(String noteData, RelativeLayout shareLayoutContainer);

    void onStickyNoteDialogSaveClick(String noteData, boolean isImportant);
}

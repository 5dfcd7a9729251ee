package com.rentalio.bookreader.views.stickynote;

import android.content.Context;

import com.rentalio.bookreader.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.database.datamodel.HighlightVO;

/**
 * The share settings of a note on a phone: the same choices as on a tablet, in the phone's note screen.
 */
public class MobileStickyNoteShareLayout extends EnterpriseStickyNoteShareDialog {

    public MobileStickyNoteShareLayout(Context context, IStickyNoteShareSettingListener listener, HighlightVO note) {
        super(context, listener, note);
    }
}

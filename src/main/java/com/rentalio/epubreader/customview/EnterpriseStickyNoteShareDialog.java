package com.rentalio.epubreader.customview;

import android.content.Context;

import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.datamodel.HighlightVO;

/** The note's share panel on tablets: the same panel as on phones. */
public class EnterpriseStickyNoteShareDialog extends MobileStickyNoteShareLayout {

    public EnterpriseStickyNoteShareDialog(Context context, IStickyNoteShareSettingListener listener, HighlightVO note) {
        super(context, listener, note);
    }
}

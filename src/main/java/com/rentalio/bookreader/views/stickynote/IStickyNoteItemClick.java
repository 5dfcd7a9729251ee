package com.rentalio.bookreader.views.stickynote;

import com.rentalio.database.datamodel.HighlightVO;

/** Told which note was picked among notes lying on one another. */
public interface IStickyNoteItemClick {
    void onLinkClick(HighlightVO highlightVo);
}

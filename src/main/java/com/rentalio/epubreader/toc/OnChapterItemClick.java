package com.rentalio.epubreader.toc;

import com.rentalio.epubreader.datamodel.BookMarkVO;

/** Told which bookmark was picked in the bookmark list. */
public interface OnChapterItemClick {
    void OnItemClick(BookMarkVO bookmark);
}

package com.rentalio.bookreader.views.audiobook.model;

import java.util.List;

/** The page (folio) ranges of one chapter's playing time. */
public class FolioTimeIndex {
    public String chapterTitle;
    public List<ContentItem> content;
}

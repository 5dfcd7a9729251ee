package com.rentalio.bookreader.views.audiobook.model;

import java.util.ArrayList;
import java.util.List;

/** A video book: its chapters in playing order. */
public class HDVideoBookModel {
    public List<Content> content = new ArrayList<>();
}

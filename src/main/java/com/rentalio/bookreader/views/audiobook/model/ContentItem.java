package com.rentalio.bookreader.views.audiobook.model;

/** A folio and its playing time range "start-end" in seconds. */
public class ContentItem {
    public String folio;
    public String time;
}

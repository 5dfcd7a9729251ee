package com.rentalio.bookreader.views.audiobook.model;

/** A video book chapter: title, start in seconds and thumbnail path. */
public class Content {
    public String title;
    public String seek_time;
    public String chapterImageURL;
}

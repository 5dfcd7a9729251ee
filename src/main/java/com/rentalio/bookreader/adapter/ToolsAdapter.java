package com.rentalio.bookreader.adapter;

/**
 * The reader's tools, each shown by the fragment ToolsFactory gives for it.
 */
public class ToolsAdapter {

    public enum TOOL {
        TOC, MYDATA, SEARCH, PEN, ANALYTICS, THUMBNAILS, TEACHERASSESSMENT
    }
}

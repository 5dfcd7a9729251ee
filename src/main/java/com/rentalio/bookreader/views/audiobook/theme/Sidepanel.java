/*
 * Default colours of the side panel's rows, with a separate blue-tinted set in SelectedChapter for
 * the selected chapter.
 */
package com.rentalio.bookreader.views.audiobook.theme;

/** Colours of the chapters and bookmarks side panel. */
public class Sidepanel {
    public String titleColor = "#212121";
    public String timeColor = "#757575";
    public String background = "#FFFFFF";
    public String iconsColor = "#424242";
    public String deleteIconColor = "#E53935";
    public SelectedChapter selectedChapter = new SelectedChapter();

    public static class SelectedChapter {
        public String titleColor = "#1E88E5";
        public String chapterTimeColor = "#1E88E5";
        public String background = "#E3F2FD";
        public String iconColor = "#1E88E5";
    }
}

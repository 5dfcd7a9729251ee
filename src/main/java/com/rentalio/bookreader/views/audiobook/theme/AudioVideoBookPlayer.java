/*
 * Default colours of the audio and video book player, grouped into the slider bar, its popups and
 * what is drawn over a playing video; each value is a hex colour string.
 */
package com.rentalio.bookreader.views.audiobook.theme;

public class AudioVideoBookPlayer {
    public AudioVideoSlider audioVideoSlider = new AudioVideoSlider();
    public AllPopups allPopups = new AllPopups();
    public OnVideoPlayer onVideoPlayer = new OnVideoPlayer();

    public static class AudioVideoSlider {
        public String sliderColor = "#1E88E5";
        public String defaultTimetextColor = "#757575";
        public String currentTimetextColor = "#212121";
        public String chapterTitleColor = "#212121";
        public String chapterCountTextColor = "#616161";
        public String navigationArrowColor = "#1E88E5";
        public String disabledNavigationArrowColor = "#BDBDBD";
        public String selectedIconColor = "#FFFFFF";
        public String iconColor = "#424242";
        public String selectedIconBg = "#1E88E5";
    }

    /**
     * Icons and text drawn over the video frame both default to white.
     */
    public static class OnVideoPlayer {
        public String iconsColor = "#FFFFFF";
        public String textColor = "#FFFFFF";
    }
}

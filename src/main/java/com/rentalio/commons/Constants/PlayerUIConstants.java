/*
 * Holds the one-character strings that the player controls draw through an icon font, and the
 * glyphs and colours of the fill-in-the-blank feedback buttons. Every value is a static final
 * literal, so Java copies it into each class that reads it, and a changed value only takes effect
 * once those classes are rebuilt.
 */
package com.rentalio.commons.Constants;

/**
 * Icon-font glyphs of the player controls.
 */
public class PlayerUIConstants {
    /**
     * Each string is a single character, and it shows the intended icon only when the view draws
     * it with the matching icon font.
     */
    public static final String AUDIO_BOOK_PREV_CHAPTER = "\u00ab";
    public static final String AUDIO_BOOK_NEXT_CHAPTER = "\u00bb";
    public static final String ONLINE_VIDIEO_PLAY_IC_TEXT = "L";
    public static final String DOWNLOAD_PAUSE_IC_TEXT = "K";
    public static final String PREV_VIDEO_PLAY_IC_TEXT = "\u21e4";
    public static final String NEXT_VIDEO_PLAY_IC_TEXT = "\u21e5";
    public static final String CC_SUBTITLE_VIDEO_IC_TEXT = "\u24b8";
    public static final String CC_SUBTITLE_VIDEO_IC_TEXT_FILL = "\u00a9";
    public static final String CC_SUBTITLE__1_VIDEO_IC_TEXT = "\u2263";
    public static final String CLOSE_HI_GRID_IC_REGULAR = "\u00d7";
    public static final String LANGUAGE_IC_TEXT = "\u2318";
    public static final String QUALITY_VIDEO_IC_TEXT = "\u2699";
    public static final String SOUND_ON = "\u266a";
    public static final String SOUND_OFF = "\u2205";
    public static final String TB_MENU_ICON = "\u22ee";
    // Fill-in-the-blank feedback buttons: glyph, glyph colour, background.
    public static final String IF_FEEBBACK_STATUS_CORRECT_IC_TEXT = "\u2713";
    /**
     * Colours are ints in Android's packed ARGB form, ready to pass as a text or background
     * colour.
     */
    public static final int IF_FEEBBACK_STATUS_CORRECT_IC_SELECTED_FC = 0xFF2E7D32;
    public static final int IF_FEEBBACK_STATUS_CORRECT_IC_UNSELECTED_BGC = 0xFFFFFFFF;
    public static final String IF_FEEBBACK_ANSWER_IC_TEXT = "?";
    public static final int IF_FEEBBACK_ANSWER_IC_SELECTED_FC = 0xFF1F4E79;
    public static final int IF_FEEBBACK_ANSWER_IC_UNSELECTED_BGC = 0xFFFFFFFF;
}

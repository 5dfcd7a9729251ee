package com.rentalio.kitaboo.constants;

import android.graphics.Color;

/**
 * Glyph texts of the reader's icon-font buttons (font R.string.kitaboo_font_file_name) and the screen density
 * the page asset sizes are given for.
 */
public class PlayerUIConstants {
    public static final String TB_BOOK_DATA_IC_TEXT = "C";
    public static final String TB_MY_DATA_IC_TEXT = "M";
    public static final String TB_PEN_IC_TEXT = "P";
    public static final String TB_STICKYNOTE_IC_TEXT = "N";
    public static final String TB_TEACHER_IC_TEXT = "T";
    public static final String TB_STUDENT_IC_TEXT = "U";
    public static final String TB_CLEAR_FIB_TEXT = "X";
    public static final String TB_MPO_PLAYER_TEXT = "O";
    public static final String TB_SEARCH_IC_TEXT = "S";
    public static final String TB_PROTRACTOR_IC_TEXT = "R";
    public static final String TB_THUMBNAILS_IC_TEXT = "H";
    public static final String TB_BACK_TO_BOOKSHELF_IC_TEXT = "<";
    public static final String TB_OVERFLOW_IC_TEXT = ":";
    public static final String OS_LINK_IC_AUDIO_TEXT = "A";
    public static final String AUDIO_PLAY_IC_TEXT = ">";
    public static final String AUDIO_PAUSE_IC_TEXT = "=";
    public static final String BM_IC_TEXT = "B";
    public static final String HC_DELETE_IC_TEXT = "D";
    public static final String NOTE_DELETE_IC_TEXT = "D";
    public static final String NOTE_IMPORTANT_IC_TEXT = "!";
    public static final String NOTE_IMPORTANT_IC_SELECTED_FC = "#FFC000";
    public static final String NOTE_IMPORTANT_IC_UNSELECTED_FC = "#9E9E9E";
    public static final int BASE_DPI = 160;
    public static final int HC_DELETE_IC_DISABLED_FC = Color.parseColor("#9E9E9E");
    public static final String BD_RESOURCES_ARROW_IC_TEXT = ">";
    public static final int BD_RESOURCES_ARROW_IC_FC = Color.parseColor("#757575");
    public static final String BM_IC_ADDED_TEXT = "B";
    public static final int BM_IC_SELECTED_BGC = Color.parseColor("#C62828");

    // Texts of the book details and page resources screens (icon-font glyphs for the icons).
    public static final String AR_Back_Text = "<";
    public static final String AR_Text_Close = "X";
    public static final String AR_Text_Download = "D";
    public static final String AR_Text_Book_Open_Offline = "Read";
    public static final String AR_Text_Book_Open_Online = "Read online";
    public static final String AR_Video_Icon = "V";
    public static final String AR_Video_Play_Text = "P";
    public static final String AR_Video_Expand_Text = "Expand";
    public static final String AR_Video_Collapse_Text = "Collapse";
}

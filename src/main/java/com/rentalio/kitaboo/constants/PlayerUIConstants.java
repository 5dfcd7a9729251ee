/*
 * Holds the one-character glyphs that the reader's icon-font buttons draw, a few display words,
 * and the ARGB colours that go with them, as static fields with no behaviour. The String fields
 * and literal int fields are compile-time constants, so Java copies their values into every class
 * that reads them, and a change means rebuilding those classes. The fields set through
 * Color.parseColor are computed once, when this class is first loaded. Glyphs are case-sensitive
 * and several repeat across unrelated buttons, so a button is known by its field name, not by its
 * text.
 */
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
    public static final String TB_ANALAYSTICS_IC_TEXT = "Y";
    public static final String TB_BACK_TO_BOOKSHELF_IC_TEXT = "<";
    public static final String TB_OVERFLOW_IC_TEXT = ":";
    public static final String OS_LINK_IC_AUDIO_TEXT = "A";
    /**
     * Play and pause are different glyphs, so switching the audio state means swapping the text
     * between ">" and "="; ">" is also the text of BD_RESOURCES_ARROW_IC_TEXT.
     */
    public static final String AUDIO_PLAY_IC_TEXT = ">";
    public static final String AUDIO_PAUSE_IC_TEXT = "=";
    /**
     * BM_IC_ADDED_TEXT is the same "B", so an added bookmark and a plain one draw the same glyph,
     * and only a colour such as BM_IC_SELECTED_BGC can tell them apart.
     */
    public static final String BM_IC_TEXT = "B";
    /**
     * HC_DELETE_IC_TEXT and NOTE_DELETE_IC_TEXT are both "D", yet as two fields one can change
     * without the other.
     */
    public static final String HC_DELETE_IC_TEXT = "D";
    public static final String NOTE_DELETE_IC_TEXT = "D";
    /**
     * The important flag keeps the "!" glyph in both states; only the font colour switches between
     * the selected and unselected values below.
     */
    public static final String NOTE_IMPORTANT_IC_TEXT = "!";
    /**
     * These are ARGB ints: the top byte FF is fully opaque alpha, and the lower three bytes are
     * red, green and blue.
     */
    public static final int NOTE_IMPORTANT_IC_SELECTED_FC = 0xFFC62828;
    public static final int NOTE_IMPORTANT_IC_UNSELECTED_FC = 0xFF9E9E9E;
    /**
     * Android's baseline density, at which one dp is one pixel; the scale is the device dpi
     * divided by this, so 320 / 160 = 2 and a 50 px asset is drawn 100 px wide.
     */
    public static final int BASE_DPI = 160;
    /**
     * parseColor turns the six-digit "#9E9E9E" into 0xFF9E9E9E, adding opaque alpha, which is the
     * same int as NOTE_IMPORTANT_IC_UNSELECTED_FC.
     */
    public static final int HC_DELETE_IC_DISABLED_FC = Color.parseColor("#9E9E9E");
    public static final String BD_RESOURCES_ARROW_IC_TEXT = ">";
    public static final int BD_RESOURCES_ARROW_IC_FC = Color.parseColor("#757575");
    public static final String BM_IC_ADDED_TEXT = "B";
    public static final int BM_IC_SELECTED_BGC = Color.parseColor("#C62828");

    // Texts of the book details and page resources screens (icon-font glyphs for the icons).
    public static final String AR_Back_Text = "<";
    /**
     * Close and download reuse the "X" and "D" texts that other buttons also use.
     */
    public static final String AR_Text_Close = "X";
    public static final String AR_Text_Download = "D";
    /**
     * These two, like the Expand and Collapse labels, are whole words rather than single
     * characters.
     */
    public static final String AR_Text_Book_Open_Offline = "Read";
    public static final String AR_Text_Book_Open_Online = "Read online";
    public static final String AR_Video_Icon = "V";
    public static final String AR_Video_Play_Text = "P";
    public static final String AR_Video_Expand_Text = "Expand";
    public static final String AR_Video_Collapse_Text = "Collapse";
    // Table of resources: a glyph and a background per resource type; arrows of the chapter groups.
    public static final String DOWN_ARROW_IC_TEXT = "+";
    public static final String UP_ARROW_IC_TEXT = "-";
    public static final String TEACHER_ICON = "T";
    /**
     * Resource types pair a glyph with an opaque UNSELECTED_BGC background of the same prefix.
     */
    public static final String BD_RESOURCES_AUDIO_IC_TEXT = "A";
    public static final int BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC = 0xFF6A1B9A;
    public static final String BD_RESOURCES_DOCUMENT_IC_TEXT = "D";
    public static final int BD_RESOURCES_DOCUMENT_IC_UNSELECTED_BGC = 0xFF455A64;
    /**
     * Lowercase "a" is a different glyph from the uppercase "A" of audio; likewise "i" differs
     * from "I", and "k", "f", "v" and "s" are lowercase glyphs of their own.
     */
    public static final String BD_RESOURCES_ACTIVITY_IC_TEXT = "a";
    public static final int BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC = 0xFFE65100;
    public static final String BD_RESOURCES_WEBLINK_IC_TEXT = "W";
    public static final int BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC = 0xFF1565C0;
    public static final String BD_RESOURCES_IMAGE_IC_TEXT = "I";
    public static final int BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC = 0xFF2E7D32;
    public static final String BD_RESOURCES_INTERACTIVE_IC_TEXT = "i";
    public static final int BD_RESOURCES_INTERACTIVE_IC_UNSELECTED_BGC = 0xFF00838F;
    public static final String BD_RESOURCES_VIDEO_IC_TEXT = "V";
    public static final int BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC = 0xFFC62828;
    public static final String BD_RESOURCES_KITABOO_ACTIVITY_IC_TEXT = "k";
    public static final int BD_RESOURCES_KITABOO_ACTIVITY_IC_UNSELECTED_BGC = 0xFFAD1457;
    public static final String BD_RESOURCES_TOC_IC_TEXT = "C";
    public static final int BD_RESOURCES_TOC_IC_UNSELECTED_BGC = 0xFF37474F;
    public static final String BD_RESOURCES_FIB_DROPDOWN_IC_TEXT = "v";
    public static final int BD_RESOURCES_FIB_DROPDOWN_IC_UNSELECTED_BGC = 0xFF4E342E;
    public static final String BD_RESOURCES_FIB_INPUT_IC_TEXT = "f";
    public static final int BD_RESOURCES_FIB_INPUT_IC_UNSELECTED_BGC = 0xFF5D4037;
    public static final String BD_RESOURCES_YOUTUBE_VIDEO_IC_TEXT = "Y";
    public static final int BD_RESOURCES_YOUTUBE_VIDEO_IC_UNSELECTED_BGC = 0xFFB71C1C;
    public static final String BD_RESOURCES_KALTURA_VIDEO_IC_TEXT = "K";
    public static final int BD_RESOURCES_KALTURA_VIDEO_IC_UNSELECTED_BGC = 0xFF283593;
    public static final String BD_RESOURCES_Standalone_Instruction_IC_TEXT = "s";
    public static final int BD_RESOURCES_Standalone_Instruction_IC_UNSELECTED_BGC = 0xFF558B2F;
    public static final String BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT = "J";
    /**
     * This field is named without the _IC_ part the other resource backgrounds have, so a search
     * for _IC_UNSELECTED_BGC passes over it.
     */
    public static final int BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC = 0xFF00695C;
    /**
     * The survey glyph has no background field of its own here.
     */
    public static final String BD_RESOURCES_SURVEY_IC_TEXT = "?";
    /**
     * The slideshow glyph and background carry the OS_LINK prefix, like OS_LINK_IC_AUDIO_TEXT,
     * rather than BD_RESOURCES.
     */
    public static final String OS_LINK_IC_SLIDESHOW_TEXT = "L";
    public static final int OS_LINK_IC_SLIDESHOW_UNSELECTED_BGC = 0xFF827717;
    // My Data: the glyphs of a highlight and of the answers to a shared note; the colours of ordinary and important items.
    public static final String UD_HIGHLIGHT_IC_TEXT = "H";
    public static final int UD_H_IC_NORMAL_BGC = 0xFFF4D631;
    public static final int UD_H_IC_IMP_BGC = 0xFFCD3A3A;
    /**
     * These are Unicode escapes for characters outside ASCII: U+2713 is a check mark and U+2717 a
     * ballot X.
     */
    public static final String UGC_NOTE_SHARE_ACCEPT_IC_TEXT = "\u2713";
    public static final String UGC_NOTE_SHARE_REJECT_IC_TEXT = "\u2717";
    /**
     * The accept and reject colours hold the same ARGB values as
     * BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC and NOTE_IMPORTANT_IC_SELECTED_FC.
     */
    public static final int UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_BGC = 0xFF2E7D32;
    public static final int UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_BGC = 0xFFC62828;
}

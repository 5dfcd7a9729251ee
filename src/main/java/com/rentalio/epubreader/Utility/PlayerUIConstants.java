/*
 * Holds the glyph strings and colour ints of the reader's icon buttons: the highlight pop-up's
 * yellow, red, note, search and delete buttons, the sticky-note and My Data icons, and the share
 * accept and reject buttons. Colours are parsed once, when the class loads, from #RRGGBB strings
 * into opaque ARGB ints, the form Android's colour setters take.
 */
package com.rentalio.epubreader.Utility;

import android.graphics.Color;

/**
 * Glyphs and colours of the reader's icon buttons. A glyph is the character the icon font draws for
 * the icon; FC is a text colour, BGC a background colour, N_ the night variant.
 */
public final class PlayerUIConstants {

    /**
     * A private constructor, so the class is never instantiated; every member is static.
     */
    private PlayerUIConstants() {
    }

    // highlight pop-up
    public static final String HC_YELLOW_IC_TEXT = "Y";
    /**
     * HC_NOTE_IC_TEXT, SN_TEXT_IC_TEXT and TB_STICKYNOTE_IC_TEXT hold the same glyph as each
     * other.
     */
    public static final String HC_RED_IC_TEXT = "R";
    public static final String HC_NOTE_IC_TEXT = "N";
    public static final String HC_SEARCH_IC_TEXT = "S";
    public static final String HC_DELETE_IC_TEXT = "X";
    /**
     * Unselected text colours. The HC_N_ entries are night variants and exist only for the note
     * and search buttons.
     */
    public static final int HC_YELLOW_IC_UNSELECTED_FC = Color.parseColor("#8A6D00");
    public static final int HC_RED_IC_UNSELECTED_FC = Color.parseColor("#8B1A1A");
    public static final int HC_NOTE_IC_UNSELECTED_FC = Color.parseColor("#333333");
    public static final int HC_N_NOTE_IC_UNSELECTED_FC = Color.parseColor("#EEEEEE");
    public static final int HC_SEARCH_IC_UNSELECTED_FC = Color.parseColor("#333333");
    public static final int HC_N_SEARCH_IC_UNSELECTED_FC = Color.parseColor("#EEEEEE");
    public static final int HC_DELETE_IC_UNSELECTED_FC = Color.parseColor("#333333");
    /**
     * Yellow and red have both selected and unselected backgrounds; note, search and delete have
     * only an unselected one.
     */
    public static final int MOB_HC_YELLOW_IC_SELECTED_BGC = Color.parseColor("#F4D631");
    public static final int MOB_HC_YELLOW_IC_UNSELECTED_BGC = Color.parseColor("#FBEFA8");
    public static final int MOB_HC_RED_IC_SELECTED_BGC = Color.parseColor("#CD3A3A");
    public static final int MOB_HC_RED_IC_UNSELECTED_BGC = Color.parseColor("#F2B8B8");
    public static final int MOB_HC_NOTE_IC_UNSELECTED_BGC = Color.parseColor("#E6E6E6");
    public static final int MOB_HC_SEARCH_IC_UNSELECTED_BGC = Color.parseColor("#E6E6E6");
    public static final int MOB_HC_DELETE_IC_UNSELECTED_BGC = Color.parseColor("#E6E6E6");
    /**
     * The night backgrounds mirror the day ones above but leave out the delete button.
     */
    public static final int MOB_N_HC_YELLOW_IC_SELECTED_BGC = Color.parseColor("#C9A800");
    public static final int MOB_N_HC_YELLOW_IC_UNSELECTED_BGC = Color.parseColor("#5C5120");
    public static final int MOB_N_HC_RED_IC_SELECTED_BGC = Color.parseColor("#A32222");
    public static final int MOB_N_HC_RED_IC_UNSELECTED_BGC = Color.parseColor("#5C2020");
    public static final int MOB_N_HC_NOTE_IC_UNSELECTED_BGC = Color.parseColor("#3A3A3A");
    public static final int MOB_N_HC_SEARCH_IC_UNSELECTED_BGC = Color.parseColor("#3A3A3A");

    // sticky notes and the My Data lists
    public static final String SN_TEXT_IC_TEXT = "N";
    /**
     * Sticky note icon text colours for important and normal notes, plus a read-only pair of text
     * and background.
     */
    public static final int SN_TEXT_IC_IMPORTANT_FC = Color.parseColor("#CD3A3A");
    public static final int SN_TEXT_IC_NORMAL_FC = Color.parseColor("#8A6D00");
    public static final int SN_TEXT_IC_READ_ONLY_FC = Color.parseColor("#FFFFFF");
    public static final int SN_TEXT_IC_READ_ONLY_BGC = Color.parseColor("#4AAF7C");
    /**
     * The My Data highlight icon backgrounds for important and normal rows, plus a read-only pair
     * of text and background.
     */
    public static final int UD_H_IC_IMP_BGC = Color.parseColor("#CD3A3A");
    public static final int UD_H_IC_NORMAL_BGC = Color.parseColor("#F4D631");
    public static final int UD_H_IC_READ_ONLY_FC = Color.parseColor("#FFFFFF");
    public static final int UD_H_IC_READ_ONLY_BGC = Color.parseColor("#4AAF7C");
    public static final String TB_STICKYNOTE_IC_TEXT = "N";
    /**
     * Both back glyphs hold the same character.
     */
    public static final String SHELF_GO_IC_ENABLE_TEXT = ">";
    public static final String UD_MOBILE_SHARE_SETTINGS_BACK_IC_TEXT = "<";
    public static final String UD_SHARE_UGC_ITEM_BACK_IC_TEXT = "<";
    /**
     * Given as Unicode escapes; each of the accept and reject buttons has its own unselected text
     * colour below.
     */
    public static final String UGC_NOTE_SHARE_ACCEPT_IC_TEXT = "\u2713";
    public static final String UGC_NOTE_SHARE_REJECT_IC_TEXT = "\u2717";
    public static final int UGC_NOTE_SHARE_ACCEPT_IC_UNSELECTED_FC = Color.parseColor("#2E7D32");
    public static final int UGC_NOTE_SHARE_REJECT_IC_UNSELECTED_FC = Color.parseColor("#C62828");
}

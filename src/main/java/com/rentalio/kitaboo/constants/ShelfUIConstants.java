/*
 * Names the one-character glyphs of the shelf's icon-font buttons and one opaque ARGB background,
 * as compile-time constants copied into the classes that read them.
 */
package com.rentalio.kitaboo.constants;

/**
 * Glyph texts of the shelf's icon-font buttons and the shelf's icon background colour.
 */
public class ShelfUIConstants {
	public static final String SHELF_ACCESS_CODE_IC_ENABLE_TEXT = "A";
	public static final String SHELF_ADD_CATEGORY_IC_ENABLE_TEXT = "+";
	public static final String SHELF_ADD_SEARCH_IC_ENABLE_TEXT = "S";
	public static final String SHELF_DOWNLOADABLE_IC_ENABLE_TEXT = "D";
	public static final String SHELF_EDIT_IC_ENABLE_TEXT = "E";
	public static final String SHELF_LOGIN_IC_ENABLE_TEXT = "L";
	/**
	 * The login preview button changes its glyph with its state, "H" when enabled and "V" when
	 * disabled.
	 */
	public static final String SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT = "H";
	public static final String SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT = "V";
	public static final String SHELF_GO_IC_ENABLE_TEXT = ">";
	public static final int DOWNLOAD_IC_BG_COLOR = 0xFF1F4E79;
}

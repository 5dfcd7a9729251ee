/*
 * Lists the string keys that are looked up in the bundled theme file, one public constant per key
 * and no code. Each value must match its key in that file exactly, including case and underscores,
 * because a changed value finds nothing. The constants are ordered alphabetically by constant
 * name, not by key text.
 */
package com.rentalio.kitaboo.constants.utils;

/**
 * Keys of the bundled theme file (R.string.kitaboo_theme_file_name) that SignFragment reads into UserSettingVO.
 */
public class ThemeColorConstant {
    public static final String ACTION = "action";
    public static final String ARCHIVE = "archive";
    public static final String AUTO_PLAY = "auto_play";
    public static final String BACKGROUND = "background";
    public static final String BOOKMARK = "bookmark";
    public static final String BOOKSHELF = "bookshelf";
    public static final String BOOK_DETAILS = "book_details";
    public static final String BORDER_COLOR = "border_color";
    public static final String BUTTONS = "buttons";
    public static final String CAROUSEL = "carousel";
    public static final String CATEGORY_ITEM = "category_item";
    /**
     * There are four font-size keys, this one plus font_size, header_font_size and page_font_size,
     * and each is a separate entry.
     */
    public static final String CHAPTER_FONT_SIZE = "chapter_font_size";
    public static final String CLOSE_ICON = "close_icon";
    public static final String COLLECTION_BACKGROUND = "collection_background";
    public static final String COLLECTION_COLOR = "collection_color";
    /**
     * The bare "color" key is distinct from the keys ending in "_color", such as text_color and
     * icon_color.
     */
    public static final String COLOR = "color";
    public static final String DEFAULT_PANEL = "default_panel";
    public static final String DIVIDER = "divider";
    public static final String DOTTED_LINE = "dotted_line";
    public static final String DOWNLOAD_ALL = "download_all";
    public static final String EMAIL_LINK = "email_link";
    public static final String FONT_FACE = "font_face";
    public static final String FONT_SIZE = "font_size";
    public static final String FOOTER = "footer";
    public static final String FORGOT_PASSWORD = "forgot_password";
    /**
     * "header" is a prefix of "header_font_size" and "header_title", so keys must be matched
     * whole, not by their start.
     */
    public static final String HEADER = "header";
    public static final String HEADER_FONT_SIZE = "header_font_size";
    public static final String HEADER_TITLE = "header_title";
    public static final String ICON = "icon";
    public static final String ICON_BORDER_COLOR = "icon_border_color";
    public static final String ICON_COLOR = "icon_color";
    public static final String ICON_SELECTED = "icon_selected";
    public static final String IMAGE_BACKGROUND = "image_background";
    public static final String IMAGE_CAPTION = "image_caption";
    /**
     * The inner selected and unselected backgrounds are keys separate from selected_background.
     */
    public static final String INNER_SELECTED_BACKGROUND = "inner_selected_background";
    public static final String INNER_UNSELECTED_BACKGROUND = "inner_unselected_background";
    public static final String INPUT_BOX = "input_box";
    /**
     * The constant is named KITABOO_LOGO but its key is just "logo"; it sits in the list by its
     * constant name, so the "logo" key is here rather than after LOGIN.
     */
    public static final String KITABOO_LOGO = "logo";
    public static final String LAUNCH = "launch";
    public static final String LET_ME_READ = "let_me_read";
    public static final String LOGIN = "login";
    public static final String LOGO_COLOR = "logo_color";
    public static final String METADATA = "metadata";
    public static final String OPTION_TEXT = "option_text";
    public static final String OTHER_LINK = "other_link";
    public static final String PAGE_FONT_SIZE = "page_font_size";
    public static final String PROFILE_SETTING = "profile_setting";
    /**
     * READER sorts before READ_ALOUD_MENU because 'E' comes before '_', and "reader" shares the
     * "read" start with the two read keys below.
     */
    public static final String READER = "reader";
    public static final String READ_ALOUD_MENU = "read_aloud_menu";
    public static final String READ_TO_ME = "read_to_me";
    /**
     * "selected" begins "selected_background" and "selected_book", and "selection" differs only in
     * its ending; each one is its own key.
     */
    public static final String SELECTED = "selected";
    public static final String SELECTED_BACKGROUND = "selected_background";
    public static final String SELECTED_BOOK = "selected_book";
    public static final String SELECTION = "selection";
    public static final String SIDE_MENU_ITEM = "side_menu_item";
    public static final String SIGN_OUT = "sign_out";
    public static final String STATISTICS = "statistics";
    public static final String TAB = "tab";
    public static final String TEXT_COLOR = "text_color";
    public static final String THUMBNAIL_PANEL = "thumbnail_panel";
    public static final String TOGGLE_ICON = "toggle_icon";
    public static final String USER_NAME = "user_name";
}

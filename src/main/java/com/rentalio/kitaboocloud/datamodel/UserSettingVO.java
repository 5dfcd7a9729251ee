/*
 * Holds the user's theme as plain strings and the reader's feature switches as booleans, and tells
 * registered listeners when a caller announces a change. Values arrive only through the setters,
 * which store whatever they are given without parsing or checking it. Fields with an initializer
 * start from that value; the other strings start as null. broadcastChangeToListeners is the only
 * method here that calls a listener, so a caller that changes settings through the setters must
 * call it afterwards for the listeners to hear of it. UserController creates one instance and
 * hands it out through getUserSettings.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;

import org.json.JSONArray;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The user's theme: colours ("#RRGGBB"), font sizes and font faces of the login screen, bookshelf, side menu,
 * reader and profile screens, as the bundled theme file or the server gives them.
 */
public class UserSettingVO {
    /**
     * Bookshelf grid colours. Like every string field here without an initializer, each one is
     * null until its setter stores a value.
     */
    private String bookCollectionBackground;
    public void setBookCollectionBackground(String value) { bookCollectionBackground = value; }
    private String bookCollectionColor;
    public void setBookCollectionColor(String value) { bookCollectionColor = value; }
    private String bookSelectedBorderColor;
    public void setBookSelectedBorderColor(String value) { bookSelectedBorderColor = value; }
    /**
     * The bookshelf colours that have a getter start from a fixed "#RRGGBB" value, so they return
     * a colour before any theme is applied. A setter call with null or an empty string replaces
     * that value as given, because nothing here falls back to the default.
     */
    private String bookShelfDownloadedArea = "#DDE6EE";
    public String getBookShelfDownloadedArea() { return bookShelfDownloadedArea; }
    public void setBookShelfDownloadedArea(String value) { bookShelfDownloadedArea = value; }
    /**
     * Font sizes and faces are kept as text, not numbers or typefaces; converting them is left to
     * the code that reads them.
     */
    private String bookShelfFontSize;
    public void setBookShelfFontSize(String value) { bookShelfFontSize = value; }
    private String bookShelfFooter = "#ECEFF3";
    public String getBookShelfFooter() { return bookShelfFooter; }
    public void setBookShelfFooter(String value) { bookShelfFooter = value; }
    private String bookShelfHeader = "#1F4E79";
    public String getBookShelfHeader() { return bookShelfHeader; }
    public void setBookShelfHeader(String value) { bookShelfHeader = value; }
    /**
     * The header face and size start as null, unlike the header colour above, which has a default.
     */
    private String bookShelfHeaderFontFace;
    public void setBookShelfHeaderFontFace(String value) { bookShelfHeaderFontFace = value; }
    private String bookShelfHeaderFontSize;
    public void setBookShelfHeaderFontSize(String value) { bookShelfHeaderFontSize = value; }
    private String bookShelfIconsColor = "#FFFFFF";
    public String getBookShelfIconsColor() { return bookShelfIconsColor; }
    public void setBookShelfIconsColor(String value) { bookShelfIconsColor = value; }
    private String bookShelfPoweredByKitaboo = "#607D8B";
    public String getBookShelfPoweredByKitaboo() { return bookShelfPoweredByKitaboo; }
    public void setBookShelfPoweredByKitaboo(String value) { bookShelfPoweredByKitaboo = value; }
    private String bookShelfUsertxt = "#FFFFFF";
    public String getBookShelfUsertxt() { return bookShelfUsertxt; }
    public void setBookShelfUsertxt(String value) { bookShelfUsertxt = value; }
    private String bookUnselectedBorderColor;
    public void setBookUnselectedBorderColor(String value) { bookUnselectedBorderColor = value; }
    /**
     * The default panel sizes start as the text "16" and "14" rather than as numbers. Code that
     * needs a number must parse them, and a setter may store text that does not parse, since
     * nothing checks it.
     */
    private String defaultPanelChapterFontSize = "16";
    public void setDefaultPanelChapterFontSize(String value) { defaultPanelChapterFontSize = value; }
    private String defaultPanelFontFace;
    public void setDefaultPanelFontFace(String value) { defaultPanelFontFace = value; }
    private String defaultPanelHeaderFontSize;
    public void setDefaultPanelHeaderFontSize(String value) { defaultPanelHeaderFontSize = value; }
    private String defaultPanelPageFontSize = "14";
    public void setDefaultPanelPageFontSize(String value) { defaultPanelPageFontSize = value; }
    /**
     * Download label colour and size, both null until set.
     */
    private String downloadColor;
    public void setDownloadColor(String value) { downloadColor = value; }
    private String downloadFontSize;
    public void setDownloadFontSize(String value) { downloadFontSize = value; }
    /**
     * Image caption colours, three separate values each set on its own.
     */
    private String imageCaptionBackgroundColor;
    public void setImageCaptionBackgroundColor(String value) { imageCaptionBackgroundColor = value; }
    private String imageCaptionMainBackgroundColor;
    public void setImageCaptionMainBackgroundColor(String value) { imageCaptionMainBackgroundColor = value; }
    private String imageCaptionTextColor;
    public void setImageCaptionTextColor(String value) { imageCaptionTextColor = value; }
    /**
     * Login screen colours, sizes and faces. Of these, only the button background, button text
     * colour and forgot-password colour start from defaults and have getters further down, so
     * those three give a colour even when no theme has been applied.
     */
    private String loginBackground;
    public void setLoginBackground(String value) { loginBackground = value; }
    private String loginButtonBackground = "#1F4E79";
    public void setLoginButtonBackground(String value) { loginButtonBackground = value; }
    private String loginButtonColor = "#FFFFFF";
    public void setLoginButtonColor(String value) { loginButtonColor = value; }
    private String loginButtonFontFace;
    public void setLoginButtonFontFace(String value) { loginButtonFontFace = value; }
    private String loginButtonFontSize;
    public void setLoginButtonFontSize(String value) { loginButtonFontSize = value; }
    private String loginForgotPasswordBackground;
    public void setLoginForgotPasswordBackground(String value) { loginForgotPasswordBackground = value; }
    private String loginForgotPasswordColor = "#C62828";
    public void setLoginForgotPasswordColor(String value) { loginForgotPasswordColor = value; }
    private String loginForgotPasswordFontFace;
    public void setLoginForgotPasswordFontFace(String value) { loginForgotPasswordFontFace = value; }
    private String loginForgotPasswordFontSize;
    public void setLoginForgotPasswordFontSize(String value) { loginForgotPasswordFontSize = value; }
    private String loginHeaderBackground;
    public void setLoginHeaderBackground(String value) { loginHeaderBackground = value; }
    private String loginHeaderColor;
    public void setLoginHeaderColor(String value) { loginHeaderColor = value; }
    /**
     * The login header face starts as an empty string rather than null, so getLoginHeaderFontFace
     * returns "" until it is set. A setter call can still store null, so code checking for "no
     * face" must test for both.
     */
    private String loginHeaderFontFace = "";
    public void setLoginHeaderFontFace(String value) { loginHeaderFontFace = value; }
    private String loginHeaderFontSize;
    public void setLoginHeaderFontSize(String value) { loginHeaderFontSize = value; }
    private String loginInputBorderColor;
    public void setLoginInputBorderColor(String value) { loginInputBorderColor = value; }
    private String loginInputColor;
    public void setLoginInputColor(String value) { loginInputColor = value; }
    private String loginInputFontFace;
    public void setLoginInputFontFace(String value) { loginInputFontFace = value; }
    private String loginInputFontSize;
    public void setLoginInputFontSize(String value) { loginInputFontSize = value; }
    /**
     * The other-link entries follow the same background, colour, face and size pattern as the
     * other login elements.
     */
    private String loginOtherLinkBackground;
    public void setLoginOtherLinkBackground(String value) { loginOtherLinkBackground = value; }
    private String loginOtherLinkColor;
    public void setLoginOtherLinkColor(String value) { loginOtherLinkColor = value; }
    private String loginOtherLinkFontFace;
    public void setLoginOtherLinkFontFace(String value) { loginOtherLinkFontFace = value; }
    private String loginOtherLinkFontSize;
    public void setLoginOtherLinkFontSize(String value) { loginOtherLinkFontSize = value; }
    /**
     * Profile screen colours, sizes and faces, with one setter each and all starting as null.
     */
    private String profileBackground;
    public void setProfileBackground(String value) { profileBackground = value; }
    private String profileButtonBackground;
    public void setProfileButtonBackground(String value) { profileButtonBackground = value; }
    private String profileButtonColor;
    public void setProfileButtonColor(String value) { profileButtonColor = value; }
    private String profileButtonFontFace;
    public void setProfileButtonFontFace(String value) { profileButtonFontFace = value; }
    private String profileButtonFontSize;
    public void setProfileButtonFontSize(String value) { profileButtonFontSize = value; }
    /**
     * The email link and username entries repeat the background, colour, face and size pattern of
     * the profile button.
     */
    private String profileEmailLinkBackground;
    public void setProfileEmailLinkBackground(String value) { profileEmailLinkBackground = value; }
    private String profileEmailLinkColor;
    public void setProfileEmailLinkColor(String value) { profileEmailLinkColor = value; }
    private String profileEmailLinkFontFace;
    public void setProfileEmailLinkFontFace(String value) { profileEmailLinkFontFace = value; }
    private String profileEmailLinkFontSize;
    public void setProfileEmailLinkFontSize(String value) { profileEmailLinkFontSize = value; }
    private String profileHeaderBackground;
    public void setProfileHeaderBackground(String value) { profileHeaderBackground = value; }
    private String profileHeaderColor;
    public void setProfileHeaderColor(String value) { profileHeaderColor = value; }
    private String profileHeaderFontFace;
    public void setProfileHeaderFontFace(String value) { profileHeaderFontFace = value; }
    private String profileHeaderFontSize;
    public void setProfileHeaderFontSize(String value) { profileHeaderFontSize = value; }
    private String profileUsernameBackground;
    public void setProfileUsernameBackground(String value) { profileUsernameBackground = value; }
    private String profileUsernameColor;
    public void setProfileUsernameColor(String value) { profileUsernameColor = value; }
    private String profileUsernameFontFace;
    public void setProfileUsernameFontFace(String value) { profileUsernameFontFace = value; }
    private String profileUsernameFontSize;
    public void setProfileUsernameFontSize(String value) { profileUsernameFontSize = value; }
    /**
     * The rAM fields come in sets for each element: background, colour, border colour, icon
     * colours, font file and font size. The font file values are stored as the given text; this
     * class never opens them.
     */
    private String rAMBGBackground;
    public void setRAMBGBackground(String value) { rAMBGBackground = value; }
    private String rAMBGBorderColor;
    public void setRAMBGBorderColor(String value) { rAMBGBorderColor = value; }
    private String rAMButtonAutoPlayBackground;
    public void setRAMButtonAutoPlayBackground(String value) { rAMButtonAutoPlayBackground = value; }
    private String rAMButtonAutoPlayBorderColor;
    public void setRAMButtonAutoPlayBorderColor(String value) { rAMButtonAutoPlayBorderColor = value; }
    private String rAMButtonAutoPlayColor;
    public void setRAMButtonAutoPlayColor(String value) { rAMButtonAutoPlayColor = value; }
    private String rAMButtonAutoPlayFontFile;
    public void setRAMButtonAutoPlayFontFile(String value) { rAMButtonAutoPlayFontFile = value; }
    private String rAMButtonAutoPlayFontSize;
    public void setRAMButtonAutoPlayFontSize(String value) { rAMButtonAutoPlayFontSize = value; }
    private String rAMButtonAutoPlayIconBorderColor;
    public void setRAMButtonAutoPlayIconBorderColor(String value) { rAMButtonAutoPlayIconBorderColor = value; }
    private String rAMButtonAutoPlayIconColor;
    public void setRAMButtonAutoPlayIconColor(String value) { rAMButtonAutoPlayIconColor = value; }
    private String rAMButtonLMRBackground;
    public void setRAMButtonLMRBackground(String value) { rAMButtonLMRBackground = value; }
    private String rAMButtonLMRBorderColor;
    public void setRAMButtonLMRBorderColor(String value) { rAMButtonLMRBorderColor = value; }
    private String rAMButtonLMRColor;
    public void setRAMButtonLMRColor(String value) { rAMButtonLMRColor = value; }
    private String rAMButtonLMRFontFile;
    public void setRAMButtonLMRFontFile(String value) { rAMButtonLMRFontFile = value; }
    private String rAMButtonLMRFontSize;
    public void setRAMButtonLMRFontSize(String value) { rAMButtonLMRFontSize = value; }
    private String rAMButtonLMRIconBorderColor;
    public void setRAMButtonLMRIconBorderColor(String value) { rAMButtonLMRIconBorderColor = value; }
    private String rAMButtonLMRIconColor;
    public void setRAMButtonLMRIconColor(String value) { rAMButtonLMRIconColor = value; }
    /**
     * The RTM set mirrors the LMR set above, field for field.
     */
    private String rAMButtonRTMBackground;
    public void setRAMButtonRTMBackground(String value) { rAMButtonRTMBackground = value; }
    private String rAMButtonRTMBorderColor;
    public void setRAMButtonRTMBorderColor(String value) { rAMButtonRTMBorderColor = value; }
    private String rAMButtonRTMColor;
    public void setRAMButtonRTMColor(String value) { rAMButtonRTMColor = value; }
    private String rAMButtonRTMFontFile;
    public void setRAMButtonRTMFontFile(String value) { rAMButtonRTMFontFile = value; }
    private String rAMButtonRTMFontSize;
    public void setRAMButtonRTMFontSize(String value) { rAMButtonRTMFontSize = value; }
    private String rAMButtonRTMIconBorderColor;
    public void setRAMButtonRTMIconBorderColor(String value) { rAMButtonRTMIconBorderColor = value; }
    private String rAMButtonRTMIconColor;
    public void setRAMButtonRTMIconColor(String value) { rAMButtonRTMIconColor = value; }
    /**
     * The close, option text and title entries carry colours and fonts only, without border or
     * icon colours.
     */
    private String rAMCloseBackground;
    public void setRAMCloseBackground(String value) { rAMCloseBackground = value; }
    private String rAMCloseColor;
    public void setRAMCloseColor(String value) { rAMCloseColor = value; }
    private String rAMCloseFontFile;
    public void setRAMCloseFontFile(String value) { rAMCloseFontFile = value; }
    private String rAMCloseFontSize;
    public void setRAMCloseFontSize(String value) { rAMCloseFontSize = value; }
    private String rAMOptionTextBackground;
    public void setRAMOptionTextBackground(String value) { rAMOptionTextBackground = value; }
    private String rAMOptionTextColor;
    public void setRAMOptionTextColor(String value) { rAMOptionTextColor = value; }
    private String rAMOptionTextFontFile;
    public void setRAMOptionTextFontFile(String value) { rAMOptionTextFontFile = value; }
    private String rAMOptionTextFontSize;
    public void setRAMOptionTextFontSize(String value) { rAMOptionTextFontSize = value; }
    private String rAMTitleBackground;
    public void setRAMTitleBackground(String value) { rAMTitleBackground = value; }
    private String rAMTitleColor;
    public void setRAMTitleColor(String value) { rAMTitleColor = value; }
    private String rAMTitleFontFile;
    public void setRAMTitleFontFile(String value) { rAMTitleFontFile = value; }
    private String rAMTitleFontSize;
    public void setRAMTitleFontSize(String value) { rAMTitleFontSize = value; }
    /**
     * The reader footer starts from a colour and is read by getReaderFooter further down, so it
     * has a value before any theme arrives.
     */
    private String readerFooter = "#1F4E79";
    public void setReaderFooter(String value) { readerFooter = value; }
    /**
     * Side menu colours, faces and sizes for its background, category items, header, profile
     * setting entry and sign-out entry, all null until set.
     */
    private String sideMenuBackground;
    public void setSideMenuBackground(String value) { sideMenuBackground = value; }
    private String sideMenuCategoryItemBackground;
    public void setSideMenuCategoryItemBackground(String value) { sideMenuCategoryItemBackground = value; }
    private String sideMenuCategoryItemColor;
    public void setSideMenuCategoryItemColor(String value) { sideMenuCategoryItemColor = value; }
    private String sideMenuCategoryItemFontFace;
    public void setSideMenuCategoryItemFontFace(String value) { sideMenuCategoryItemFontFace = value; }
    private String sideMenuCategoryItemFontSize;
    public void setSideMenuCategoryItemFontSize(String value) { sideMenuCategoryItemFontSize = value; }
    private String sideMenuCategoryItemIconColor;
    public void setSideMenuCategoryItemIconColor(String value) { sideMenuCategoryItemIconColor = value; }
    /**
     * The selected background is kept apart from the item background, so a selected category can
     * be drawn differently from the rest.
     */
    private String sideMenuCategoryItemSelectedBackground;
    public void setSideMenuCategoryItemSelectedBackground(String value) { sideMenuCategoryItemSelectedBackground = value; }
    private String sideMenuDottedLine;
    public void setSideMenuDottedLine(String value) { sideMenuDottedLine = value; }
    private String sideMenuHeaderTitleBackground;
    public void setSideMenuHeaderTitleBackground(String value) { sideMenuHeaderTitleBackground = value; }
    private String sideMenuHeaderTitleColor;
    public void setSideMenuHeaderTitleColor(String value) { sideMenuHeaderTitleColor = value; }
    private String sideMenuHeaderTitleFontFace;
    public void setSideMenuHeaderTitleFontFace(String value) { sideMenuHeaderTitleFontFace = value; }
    private String sideMenuHeaderTitleFontSize;
    public void setSideMenuHeaderTitleFontSize(String value) { sideMenuHeaderTitleFontSize = value; }
    /**
     * The profile setting and sign-out entries each carry their own icon colour next to the text
     * colour.
     */
    private String sideMenuProfileSettingBackground;
    public void setSideMenuProfileSettingBackground(String value) { sideMenuProfileSettingBackground = value; }
    private String sideMenuProfileSettingColor;
    public void setSideMenuProfileSettingColor(String value) { sideMenuProfileSettingColor = value; }
    private String sideMenuProfileSettingFontFace;
    public void setSideMenuProfileSettingFontFace(String value) { sideMenuProfileSettingFontFace = value; }
    private String sideMenuProfileSettingFontSize;
    public void setSideMenuProfileSettingFontSize(String value) { sideMenuProfileSettingFontSize = value; }
    private String sideMenuProfileSettingIconColor;
    public void setSideMenuProfileSettingIconColor(String value) { sideMenuProfileSettingIconColor = value; }
    private String sideMenuSignOutBackground;
    public void setSideMenuSignOutBackground(String value) { sideMenuSignOutBackground = value; }
    private String sideMenuSignOutColor;
    public void setSideMenuSignOutColor(String value) { sideMenuSignOutColor = value; }
    private String sideMenuSignOutFontFace;
    public void setSideMenuSignOutFontFace(String value) { sideMenuSignOutFontFace = value; }
    private String sideMenuSignOutFontSize;
    public void setSideMenuSignOutFontSize(String value) { sideMenuSignOutFontSize = value; }
    private String sideMenuSignOutIconColor;
    public void setSideMenuSignOutIconColor(String value) { sideMenuSignOutIconColor = value; }
    /**
     * Thumbnail panel face and size, null until set.
     */
    private String thumbnailPanelFontFace;
    public void setThumbnailPanelFontFace(String value) { thumbnailPanelFontFace = value; }
    private String thumbnailPanelFontSize;
    public void setThumbnailPanelFontSize(String value) { thumbnailPanelFontSize = value; }
    /**
     * Bookshelf detail, selection and button colours (delete, launch, statistics), each a
     * background and a text colour, all null until set.
     */
    private String _bookshelf_book_detail_background;
    public void set_bookshelf_book_detail_background(String value) { _bookshelf_book_detail_background = value; }
    private String _bookshelf_book_detail_color;
    public void set_bookshelf_book_detail_color(String value) { _bookshelf_book_detail_color = value; }
    private String _bookshelf_book_selection_background;
    public void set_bookshelf_book_selection_background(String value) { _bookshelf_book_selection_background = value; }
    private String _bookshelf_book_selection_color;
    public void set_bookshelf_book_selection_color(String value) { _bookshelf_book_selection_color = value; }
    private String _bookshelf_btnDelete_background;
    public void set_bookshelf_btnDelete_background(String value) { _bookshelf_btnDelete_background = value; }
    private String _bookshelf_btnDelete_color;
    public void set_bookshelf_btnDelete_color(String value) { _bookshelf_btnDelete_color = value; }
    private String _bookshelf_btnLaunch_background;
    public void set_bookshelf_btnLaunch_background(String value) { _bookshelf_btnLaunch_background = value; }
    private String _bookshelf_btnLaunch_color;
    public void set_bookshelf_btnLaunch_color(String value) { _bookshelf_btnLaunch_color = value; }
    private String _bookshelf_btnStatistics_background;
    public void set_bookshelf_btnStatistics_background(String value) { _bookshelf_btnStatistics_background = value; }
    private String _bookshelf_btnStatistics_color;
    public void set_bookshelf_btnStatistics_color(String value) { _bookshelf_btnStatistics_color = value; }
    /**
     * Of the reader colours, the panel background and colour, header, icon colour, selected icon
     * background and colour, and tab background and colour start from defaults. The bookmark, icon
     * background, divider, metadata, actions and thumbnail panel colours start as null.
     */
    private String _reader_bookmark_default_color;
    public void set_reader_bookmark_default_color(String value) { _reader_bookmark_default_color = value; }
    private String _reader_bookmark_selected_color;
    public void set_reader_bookmark_selected_color(String value) { _reader_bookmark_selected_color = value; }
    private String _reader_default_panel_actions;
    public void set_reader_default_panel_actions(String value) { _reader_default_panel_actions = value; }
    private String _reader_default_panel_background = "#FFFFFF";
    public void set_reader_default_panel_background(String value) { _reader_default_panel_background = value; }
    private String _reader_default_panel_color = "#607D8B";
    public void set_reader_default_panel_color(String value) { _reader_default_panel_color = value; }
    private String _reader_default_panel_divider;
    public void set_reader_default_panel_divider(String value) { _reader_default_panel_divider = value; }
    private String _reader_default_panel_metadata;
    public void set_reader_default_panel_metadata(String value) { _reader_default_panel_metadata = value; }
    private String _reader_header = "#1F4E79";
    public void set_reader_header(String value) { _reader_header = value; }
    private String _reader_icon_background;
    public void set_reader_icon_background(String value) { _reader_icon_background = value; }
    private String _reader_icon_color = "#FFFFFF";
    public void set_reader_icon_color(String value) { _reader_icon_color = value; }
    private String _reader_icon_selected_background = "#163A5A";
    public void set_reader_icon_selected_background(String value) { _reader_icon_selected_background = value; }
    private String _reader_icon_selected_color = "#FFC000";
    public void set_reader_icon_selected_color(String value) { _reader_icon_selected_color = value; }
    private String _reader_tab_background = "#FFFFFF";
    public void set_reader_tab_background(String value) { _reader_tab_background = value; }
    private String _reader_tab_color = "#1F4E79";
    public void set_reader_tab_color(String value) { _reader_tab_color = value; }
    private String _reader_thumbnail_panel_background;
    public void set_reader_thumbnail_panel_background(String value) { _reader_thumbnail_panel_background = value; }
    private String _reader_thumbnail_panel_color;
    public void set_reader_thumbnail_panel_color(String value) { _reader_thumbnail_panel_color = value; }
    private String _reader_thumbnail_panel_selection;
    public void set_reader_thumbnail_panel_selection(String value) { _reader_thumbnail_panel_selection = value; }
    /**
     * These three start as null; the two getters further down for the text and logo colours return
     * null until their setters run.
     */
    private String mKitabooLogoColor;
    public void setmKitabooLogoColor(String value) { mKitabooLogoColor = value; }
    private String mKitabooTextColor;
    public void setmKitabooTextColor(String value) { mKitabooTextColor = value; }
    private String mToggleIconColor;
    public void setmToggleIconColor(String value) { mToggleIconColor = value; }
    /**
     * Each of these getters returns the current field, so after a setter call it returns the new
     * value, including null.
     */
    public String getLoginButtonBackground() { return loginButtonBackground; }
    public String getLoginButtonColor() { return loginButtonColor; }
    public String getLoginForgotPasswordColor() { return loginForgotPasswordColor; }

    // The reader's settings.
    private boolean mIsAutoLogOffEnabled;
    /**
     * Every reader switch starts on except auto log-off, student review and teacher pen-tool
     * review, which start off. Code that reads them before any setting is applied sees these
     * defaults.
     */
    private boolean mIsHighlightEnabled = true;
    private boolean mIsNoteEnabled = true;
    private boolean mIsPenEnabled = true;
    private boolean mIsSearchEnabled = true;
    private boolean mIsStudentReviewEnabled;
    private boolean mIsUgcShareEnabled = true;
    private boolean mIsAnalyticsEnabled = true;
    private boolean mIsTeacherPenToolReviewEnabled;
    private boolean mIsmBookmarkEnable = true;
    /**
     * Five pen colours are ready before any setting arrives. The list is built by passing an
     * array-backed list to the JSONArray collection constructor, so each entry is a string.
     */
    private JSONArray mPenColors = new JSONArray(java.util.Arrays.asList("#010002", "#fcb000", "#01a7fc", "#cc0033", "#33cc33"));
    /**
     * Neither of these two has a setter, so getBookshelfInstituteLogoUrl and
     * getmReaderDefaultPanelHighlightData always return the initial values shown here.
     */
    private String mBookshelfInstituteLogoUrl = "";
    private String mReaderDefaultPanelHighlightData = "#000000";
    /**
     * Listeners are held through soft references, so a registered listener can still be collected
     * when memory runs low. A cleared reference stays in the list until
     * removeSettingsUpdatedDelegate sweeps it out.
     */
    private final ArrayList<SoftReference<SettingUpdateListener>> mListeners = new ArrayList<SoftReference<SettingUpdateListener>>();

    /**
     * These getters return the field as it stands, with no copy and no fallback; the text and logo
     * colour getters can return null.
     */
    public String getReaderFooter() { return readerFooter; }
    public String get_reader_header() { return _reader_header; }
    public String get_reader_icon_color() { return _reader_icon_color; }
    public String getmKitabooTextColor() { return mKitabooTextColor; }
    public String getmKitabooLogoColor() { return mKitabooLogoColor; }
    public String get_reader_icon_selected_color() { return _reader_icon_selected_color; }
    public String get_reader_icon_selected_background() { return _reader_icon_selected_background; }
    public String get_reader_default_panel_background() { return _reader_default_panel_background; }
    public String getmReaderDefaultPanelHighlightData() { return mReaderDefaultPanelHighlightData; }
    public String getBookshelfInstituteLogoUrl() { return mBookshelfInstituteLogoUrl; }
    /**
     * Each switch has a plain getter and setter. Setting one neither notifies listeners nor stores
     * it anywhere else, so broadcastChangeToListeners must follow for listeners to learn of it.
     */
    public boolean getIsAutoLogOffEnabled() { return mIsAutoLogOffEnabled; }
    public void setIsAutoLogOffEnabled(boolean value) { mIsAutoLogOffEnabled = value; }
    public boolean getIsHighlightEnabled() { return mIsHighlightEnabled; }
    public void setIsHighlightEnabled(boolean value) { mIsHighlightEnabled = value; }
    public boolean getIsNoteEnabled() { return mIsNoteEnabled; }
    public void setIsNoteEnabled(boolean value) { mIsNoteEnabled = value; }
    public boolean getIsPenEnabled() { return mIsPenEnabled; }
    public void setIsPenEnabled(boolean value) { mIsPenEnabled = value; }
    public boolean getIsSearchEnabled() { return mIsSearchEnabled; }
    public void setIsSearchEnabled(boolean value) { mIsSearchEnabled = value; }
    public boolean getIsStudentReviewEnabled() { return mIsStudentReviewEnabled; }
    public void setIsStudentReviewEnabled(boolean value) { mIsStudentReviewEnabled = value; }
    public boolean getIsUgcShareEnabled() { return mIsUgcShareEnabled; }
    public void setIsUgcShareEnabled(boolean value) { mIsUgcShareEnabled = value; }
    public boolean getIsAnalyticsEnabled() { return mIsAnalyticsEnabled; }
    public void setIsAnalyticsEnabled(boolean value) { mIsAnalyticsEnabled = value; }
    /**
     * The teacher pen-tool review switch is set here like the others and starts off.
     */
    public void setIsTeacherPenToolReviewEnabled(boolean value) { mIsTeacherPenToolReviewEnabled = value; }
    /** Bookmarks on pages are shown. */
    public boolean getIsmBookmarkEnable() { return mIsmBookmarkEnable; }
    public void setIsmBookmarkEnable(boolean value) { mIsmBookmarkEnable = value; }
    /** The pen colours offered to the user ("#RRGGBB"). */
    public JSONArray getPenColors() { return mPenColors; }
    /**
     * Stores the caller's array itself, and getPenColors returns that same array, so later changes
     * the caller makes to it show here. Passing null makes getPenColors return null.
     */
    public void setPenColors(JSONArray value) { mPenColors = value; }

    /**
     * Appends without checking for duplicates, so a listener added twice is told twice per
     * broadcast until it is removed. The caller creates the soft reference; if nothing else holds
     * the listener strongly, it can be collected and then silently stop receiving.
     */
    public void addSettingsUpdatedDelegate(SoftReference<SettingUpdateListener> listener) {
        mListeners.add(listener);
    }

    /** Stops telling the listener of the given reference (by the listener it holds). */
    public void removeSettingsUpdatedDelegate(SoftReference<SettingUpdateListener> listener) {
        // Walks over a copy because entries are removed inside the loop, which on the live list
        // would throw ConcurrentModificationException.
        for (SoftReference<SettingUpdateListener> ref : new ArrayList<SoftReference<SettingUpdateListener>>(mListeners)) {
            // Removes every reference that holds the same listener instance, compared by identity,
            // and also drops references whose listener was already collected. Example: entries [A,
            // cleared, A, B] with A passed become [B]. A reference passed after its own listener
            // was cleared matches only cleared entries.
            if (ref.get() == null || ref.get() == listener.get()) {
                mListeners.remove(ref);
            }
        }
    }

    /** Tells the listeners that the settings changed; the flag says whether the book has classes. */
    public void broadcastChangeToListeners(boolean value) {
        // Walks over a copy, so a listener can add or remove listeners from inside themeUpdated
        // without disturbing the loop. Listeners are called in the order they were added, on the
        // calling thread.
        for (SoftReference<SettingUpdateListener> ref : new ArrayList<SoftReference<SettingUpdateListener>>(mListeners)) {
            SettingUpdateListener listener = ref.get();
            // Cleared references are skipped but left in the list; only
            // removeSettingsUpdatedDelegate takes them out.
            if (listener != null) {
                listener.themeUpdated(value);
            }
        }
    }

    // Bookshelf colours the theme file does not set, and the client logo URL.
    private String bookShelfBookshelfBack = "#F5F5F5";
    /**
     * None of these three has a setter, so their getters always return the initial values shown.
     */
    public String getBookShelfBookshelfBack() { return bookShelfBookshelfBack; }
    private String bookShelfSubHeader = "#2E6A9E";
    public String getBookShelfSubHeader() { return bookShelfSubHeader; }
    private String bookshelfClientLogoUrl = "";
    public String getBookshelfClientLogoUrl() { return bookshelfClientLogoUrl; }
    // The EPUB reader's panels.
    private String readerFont = "#333333";
    /**
     * The chapter name colour is read by getDefaultChapterNameColor further down. Like the other
     * two reader fields here, it has no setter and keeps its initial value.
     */
    private String defaultChapterNameColor = "#333333";
    private String readerMenuSelection = "#F5F5F5";
    public String getReaderFont() { return readerFont; }
    public String getReaderMenuSelection() { return readerMenuSelection; }
    // The side-bar reader's menu buttons: glyph colour, selected glyph colour, background.
    private String readerMenuIconsColor = "#FFFFFF";
    /**
     * The three menu button colours have no setters either, so the side-bar reader always gets
     * these initial values.
     */
    private String readerMenuIconSelect = "#2E6A9E";
    private String readerMenuIconBackground = "#37474F";
    public String getReaderMenuIconsColor() { return readerMenuIconsColor; }
    public String getReaderMenuIconSelect() { return readerMenuIconSelect; }
    public String getReaderMenuIconBackground() { return readerMenuIconBackground; }
    // The fixed-layout reader's panels (table of contents, My Data).
    private boolean mHighlightStudentStudentEnable;
    /**
     * Both highlight switches start off and change only through their setters below.
     */
    private boolean mHighlightTeacherStudentEnable;
    public String getDefaultChapterNameColor() { return defaultChapterNameColor; }
    /**
     * The sizes come back as text, "16" and "14" until they are set.
     */
    public String getDefaultPanelChapterFontSize() { return defaultPanelChapterFontSize; }
    public String getDefaultPanelPageFontSize() { return defaultPanelPageFontSize; }
    public String getLoginHeaderFontFace() { return loginHeaderFontFace; }
    /**
     * The actions, divider and metadata getters return null until their setters run, because those
     * fields have no initializer.
     */
    public String get_reader_default_panel_actions() { return _reader_default_panel_actions; }
    public String get_reader_default_panel_color() { return _reader_default_panel_color; }
    public String get_reader_default_panel_divider() { return _reader_default_panel_divider; }
    public String get_reader_default_panel_metadata() { return _reader_default_panel_metadata; }
    /**
     * The tab getters return their defaults until a theme sets them.
     */
    public String get_reader_tab_color() { return _reader_tab_color; }
    public String get_reader_tab_background() { return _reader_tab_background; }
    public boolean isHighlightStudentStudentEnable() { return mHighlightStudentStudentEnable; }
    public boolean isHighlightTeacherStudentEnable() { return mHighlightTeacherStudentEnable; }
    public void setHighlightStudentStudentEnable(boolean value) { mHighlightStudentStudentEnable = value; }
    public void setHighlightTeacherStudentEnable(boolean value) { mHighlightTeacherStudentEnable = value; }
}

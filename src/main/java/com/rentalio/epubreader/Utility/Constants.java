/*
 * Holds the names and codes the reader shares across classes: database table and column names,
 * content URIs, preference keys, server endpoint format strings, JSON tags for user-generated
 * content and its sharing, page-tracking fields, and integer codes for errors, messages and modes.
 * Because these are interface fields, each is implicitly public, static and final, and a class
 * that implements the interface can use them unqualified. Most are literals that the compiler
 * copies into the classes that read them. BASE_DIR and the two URIs are computed by method calls
 * when the interface is first initialized.
 */
package com.rentalio.epubreader.Utility;

import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;

/**
 * Extending BaseColumns also brings in its _ID ("_id") and _COUNT column names. HL_ID below
 * repeats the "_id" value, so either name reaches the same column.
 */
public interface Constants extends BaseColumns {

    /**
     * Although it is not marked final, an interface field is always final, so this flag and the
     * next cannot change at run time. A check such as if (IS_DEBUG_ENABLED) is a compile-time
     * constant, so changing it means recompiling every class that reads it.
     */
    public boolean IS_DEBUG_ENABLED = true;
    public boolean ISACTIVITY_OPEN = true;
    /**
     * These three strings name exception kinds, and the three ints below hold the matching error
     * codes in the range 1001 to 1003.
     */
    public final static String SERVER_CONNECTIONEXCEPTION="ConnectTimeoutException";
    public final static String SERVER_SOCKETTIMEOUTEXCEPTION="SocketTimeoutException";
    public final static String SERVER_UNKNOWNEXCEPTION="Exception";
    public final static int ERROR_CODE_SOCKETTIMEOUT=1002;
    public final static int ERROR_CODE_CONNECTIONTIMEOUT=1001;
    /**
     * 1003 is also the value of UGCDATA_REQUEST_CODE, so code that mixes these two kinds of value
     * in one switch cannot tell them apart.
     */
    public final static int ERROR_CODE_UNKNOWN=1003;
    public final static String RESPONSECODE_TAG="responseCode";
    public final static String RESPONSEMESSAGE_TAG="responseMsg";
    public final static String INVALIDFIELD_TAG="invalidFields";
    public final static String REASON_TAG="reason";
    public static final String SHELF_PREFS_NAME = "myPrefs";
    public static final String BOOKSHELF_TYPE = "bookShelf_type";

    public final static String CODE_TAG="code";

    /**
     * %1$s is an indexed placeholder. String.format(KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE,
     * "x") gives "services/api/reader/collab/x/ANDROID/acceptCollabData".
     */
    public final static String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE ="services/api/reader/collab/%1$s/ANDROID/acceptCollabData";
    public final static String FOLIOID ="folioID";

    /**
     * The four values 100 to 103 are distinct, so a switch can branch on them. DEFAULT_MODE and
     * EDIT_MODE are a separate pair, 1 and 2.
     */
    public final static int ALL_DATA = 100;
    public final static int SHOW_NEXT = 101;
    public final static int SHOW_PREV = 102;
    public final static int HIDE_BOTH = 103;
    public final static int DEFAULT_MODE = 1;
    public final static int EDIT_MODE = 2;

    /**
     * The content URIs below resolve through a ContentResolver only if a provider is registered
     * under this same authority string.
     */
    public static final String AUTHORITY = "com.zhiyin.pidtech.epubreader";

    /**
     * Several table names here are repeated elsewhere in the interface; for example,
     * HIGHTLIGHT_TABLE holds the same "Highlight" value as TB_BOOK_HIGHLIGHT.
     */
    public final static String TB_BOOK = "BOOK";
    public final static String TB_SPINE = "Spine";
    public final static String TB_TOC = "TOC";
    public final static String TB_BOOK_HIGHLIGHT = "Highlight";
    public final static String TB_BOOK_RESOURCES = "Resources";
    public final static String TB_BOOK_GLOSSARY = "Glossary";
    public final static String TB_BOOKMARK = "Bookmark";
    public final static String TB_SEARCH = "Search";
    public final static String TB_CHAPTEROVERLAY = "Overlay";

    public static final String CL_BOOK_PATH = "book_path";

    /**
     * This URI is the scheme, the authority and the table name joined with "/", so renaming
     * TB_BOOK or AUTHORITY changes it too.
     */
    public static final Uri CONTENT_URI_BOOK = Uri.parse("content://" + AUTHORITY + "/" + TB_BOOK);
    public static final Uri CONTENT_URI_TOC = Uri.parse("content://" + AUTHORITY + "/" + TB_TOC);

    public static final String ASSERT_PATH = "Books/Ben-10-Hero-Time.epub";
    public static final String BOOK_DIR_DECRYPT = "/decrypt";
    /**
     * This is computed once, when the interface is initialized, by calling
     * Environment.getExternalStorageDirectory(). Unlike the literal fields, it is read at run time
     * rather than copied into callers.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    /**
     * This value joins a root path held by another Constants class with the same file name that
     * BOOK_NAME holds.
     */
    public static final String BOOK_PATH_ON_SDCARD = com.rentalio.kitaboo.constants.Constants.ALLBOOKROOTPATH + "/Ben-10-Hero-Time.epub";
    /**
     * SHARE_PREFS and SHELF_PREFS_NAME are two separate preference-file names. Each key below is
     * only found again when it is read from the same file it was written to.
     */
    public static final String SHARE_PREFS = "epub_preferrences";
    public static final String SHARE_PREFS_UNZIPDIR_KEY = "unzip_dir_path";
    /**
     * PLAYER_TYPE is the key. PLAYER_TYPE_MOBILE and PLAYER_TYPE_TAB are the two values defined
     * for it here.
     */
    public static final String PLAYER_TYPE = "player_type";
    public static final String PLAYER_TYPE_MOBILE = "mobile";
    public static final String PLAYER_TYPE_TAB = "tabenterprise";
    public static final String BOOK_NAME = "Ben-10-Hero-Time.epub";
    /**
     * This is a timestamp in year-month-day hour:minute:second form. When it goes into a %s of the
     * fetch endpoints, String.format does no URL encoding, so the space and the colons are
     * inserted as they are.
     */
    public final static String DEFAULT_TIME_STAMP = "1970-01-01 00:00:01";

    // code for Table
    public static final String CL_BOOK_IMAGE = "book_image";
    public static final String CL_BOOK_TYPE = "book_type";
    public static final String CL_BOOK_ISBN = "book_isbn";
    public static final String CL_BOOK_TITLE = "book_title";
    public static final String CL_BOOK_AUTHOR = "book_author";
    public static final String CL_BOOK_LANGUAGE = "book_language";
    public static final String CL_BOOK_PUBLISHER = "book_publisher";
    public static final String CL_SPINE_ULR = "spine_url";
    public static final String CL_TOC_ANCHOR = "toc_anchor";
    public static final String CL_TOC_BOOK_ID = "toc_book_id";
    public static final String CL_TOC_SEQ = "toc_seq";
    public static final String CL_TOC_TITLE = "toc_title";
    public static final String CL_TOC_HEADER = "toc_header";
    public static final String CL_TOC_IDREF = "toc_idref";
    public static final String CL_TOC_URL = "toc_url";
    public static final String CL_TOC_OVERLAYPATH = "toc_overlaypath";

    /**
     * These columns describe overlay entries. Each row is keyed by book id and chapter idref, and
     * the clip start and end mark a span of the audio.
     */
    public static final String CL_OVERLAY_BOOK_ID = "overlay_book_id";
    public static final String CL_OVERLAY_CHAPTERIDREF = "overlay_chapter_idref";
    public static final String CL_OVERLAY_PARID = "overlay_parid";
    public static final String CL_OVERLAY_TEXT = "overlay_text";
    public static final String CL_OVERLAY_AUDIO = "overlay_audio";
    public static final String CL_OVERLAY_CLIPSTART = "overlay_clipstart";
    public static final String CL_OVERLAY_CLIPEND = "overlay_clipend";

    /**
     * The HL_ keys are column names for highlight and note rows.
     */
    public static final String HL_START_WORD_ID = "start_word_id";
    public static final String HL_HIGHLIGHT_TEXT = "highlight_text";
    public static final String HL_END_WORD_ID = "end_word_id";
    public static final String HL_COLOR = "color";
    public static final String HL_CREATED_DATE_TIME = "created_date_time";
    public static final String HL_USER_ID = "user_id";
    public static final String HL_NOTE_DATA = "user_data";
    public static final String HL_CHAPTER_ID = "chapter_id";
    public static final String HL_CHAPTER_NAME = "chapter_name";
    public static final String HL_ID = "_id";
    public static final String HL_MODE = "mode";
    public static final String HL_X_POSTION = "xPosition";
    public static final String HL_Y_POSTION = "yPosition";
    public static final String HL_BOOK_ID = "hl_book_id";
    public static final String HL_IMPORTANT = "important";
    public static final String HL_UGC_ID = "ugcID";
    public static final String HL_NOTE_SHARED = "isNoteShared";
    public static final String HL_SHARED_WITH = "sharedWith";
    public static final String HL_CREATED_BY = "createdBy";
    public static final String HL_COMMENTED_BY = "commentedBy";
    public static final String HL_ACTION_TAKEN = "actionTaken";

    /**
     * This shares the value 1003 with ERROR_CODE_UNKNOWN.
     */
    public static final int UGCDATA_REQUEST_CODE = 1003;

    public static final String CL_BOOK_RESOURCES_HREF = "resources_href";
    public static final String CL_BOOK_RESOURCES_TYPE = "resources_type";
    public static final String CL_BOOK_RESOURCES_CAPTION = "resources_caption";

    public static final String CL_BOOK_CUR_PCNT = "book_curPercentage";
    public static final String CL_BOOK_CUR_CHAP = "book_curChapter";
    public static final String CL_BOOK_CUR_PAGE = "book_curPage";

    public static final String CL_BM_BOOK_ID = "bm_book_id";
    public static final String CL_BM_CHAPTER = "bm_chapter";
    public static final String CL_BM_PERCENTAGE = "bm_percentage";

    /**
     * Each code from 400 to 411 here is distinct, and NOTES_DATA is 301, so one switch can tell
     * all these message codes apart.
     */
    public static final int SHOW_HIGHLIGHT_POPUP = 409;
    public static final int DISMISS_HIGHLIGHT_POPUP = 410;
    public static final int GET_SELECTION_RANGE_FOR_NOTE = 407;
    public static final int GET_SELECTION_RANGE = 408;
    public static final int GET_SELECTION_TEXT = 411;

    public static final int DRAW_HIGHLIGHT = 400;
    public static final int DRAW_ALL_HIGHLIGHTS = 401;
    public static final int SELECTE_DRAWN_HIGHLIGHT = 402;
    public static final int EDIT_HIGHLIGHT = 403;
    public static final int CLEAR_HIGHLIGHT = 404;
    public static final int NOTES_DATA = 301;
    public static final int GET_HIGHLIGHTED_TEXT = 405;

    /**
     * Codes 200 to 202 are distinct. TEACHER and STUDENT are role strings held in upper case, so
     * comparing them with equals is case-sensitive.
     */
    public static final int SHARED_WITH_ME = 200;
    public static final int SHARED_WITH_ME_ACTION_TAKEN_YES = 201;
    public static final int SHARED_WITH_ME_ACTION_TAKEN_NO = 202;
    public static final String TEACHER = "INSTRUCTOR";
    public static final String STUDENT = "LEARNER";

    /**
     * Each endpoint takes as many arguments as its highest placeholder index: five here, one for
     * SAVE_UGC, four for FETCH_COLLAB, three for FETCH_COLLAB_SHAREDATA. The arguments must follow
     * that index order, because %3$s always takes the third argument.
     */
    public static final String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";
    public static final String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";
    public static final String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";
    public static final String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";
    public static final String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";
    public static final String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timestamp=%3$s";
    public static final String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";
    public static final String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";
    /**
     * The user token is placed directly into the query string by %2$s, with no escaping added by
     * String.format.
     */
    public static final String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

    /**
     * UGC_BOOK_ID, UGC_PARAM_BOOK_ID and SEARCH_BOOKID all hold "bookID", so JSON written with one
     * can be read with another.
     */
    public static final String UGC_BOOK_ID = "bookID";
    public static final String UGC_PARAM_BOOK_LIST = "ugcBookList";
    public static final String UGC_PARAM_BOOK_ID = "bookID";
    public static final String UGC_PARAM_BOOK_VERSION = "bookVersion";
    public static final String UGC_PARAM_FOLIO_ID = "folioID";
    public static final String UGC_PARAM_LIST = "ugcList";
    public static final String UGC_PARAM_ID = "id";
    public static final String UGC_PARAM_PAGE_ID = "pageId";
    public static final String UGC_PARAM_TYPE = "type";
    public static final String UGC_PARAM_META_DATA = "metadata";
    public static final String UGC_PARAM_UGC_DATA = "ugcData";
    public static final String UGC_PARAM_CREATED_ON = "createdOn";
    public static final String UGC_PARAM_IMPORTANT = "important";
    public static final String UGC_PARAM_LOCAL_ID = "localId";
    public static final String UGC_PARAM_STATUS = "status";
    /**
     * The type codes are strings, not ints, so they must be compared with equals; a JSON value
     * parsed as a number will not match them.
     */
    public static final String UGC_TYPE_BOOKMARK = "4";
    public static final String UGC_TYPE_HIGHLIGHT = "2";
    public static final String UGC_METADATA_PARAM_CHAPTER_ID = "ChapterId";
    public static final String UGC_METADATA_PARAM_CHAPTER_NAME = "ChapterName";
    public static final String UGC_METADATA_PARAM_START_WORD_INDEX = "StartWordIndex";
    public static final String UGC_METADATA_PARAM_END_WORD_INDEX = "EndWordIndex";
    public static final String UGC_METADATA_PARAM_HIGHLIGHTED_TEXT = "HighlightedText";
    public static final String UGC_METADATA_PARAM_COMMENTED_BY = "Comments";
    public static final String UGC_METADATA_PARAM_X_POS = "x";
    public static final String UGC_METADATA_PARAM_Y_POS = "y";
    public static final String UGC_METADATA_PARAM_NOTE_TEXT = "Text";
    public static final String UGC_METADATA_PARAM_COLOR = "color";

    /**
     * The three status words and the three one-letter mode codes below are parallel encodings of
     * new, updated and deleted items. Which one applies depends on whether the value is a status
     * or a mode field.
     */
    public static final String UGC_ITEM_NEW = "NEW";
    public static final String UGC_ITEM_UPDATE = "UPDATE";
    public static final String UGC_ITEM_DELETE = "DELETE";

    public static final String UGC_ITEM_MODE_MODIFIED = "M";
    public static final String UGC_ITEM_MODE_NEW = "N";
    public static final String UGC_ITEM_MODE_DELETED = "D";

    public static final String ISSYNCED = "isSynced";
    public static final String LAST_SYNCED_ON = "lastSyncedOn";

    /**
     * The two background colours set to 0 have every ARGB channel at zero, which is the same value
     * as Color.TRANSPARENT.
     */
    public static final int NOTE_HIGHLIGHT_TEXT_COLOUR = 0xFFB89256;
    public static final int NOTE_IMPORTANT_IC_SELECTED_BGC=0;
    public static final int NOTE_IMPORTANT_IC_UNSELECTED_BGC=0;
    public static final int NOTE_IMPORTANT_IC_UNSELECTED_FC=Color.BLACK;
    public static final int NOTE_IMPORTANT_IC_SELECTED_FC=Color.BLACK;

    public static final String NOTE_IMPORTANT_IC_TEXT="D";
    public static final String NOTE_DELETE_IC_TEXT="C";
    public static final int NOTE_DELETE_IC_NORMAL=-1;

    /**
     * PAGE_TRACKING_TABLE and the names after it are the columns of a per-chapter tracking row:
     * when the chapter was opened, the time spent, and counts of highlights and notes created,
     * deleted, shared and received.
     */
    public static final String PAGE_TRACKING_TABLE="PageTrackingTable";
    public static final String PAGE_TRACKING_ID="pageTrackingID";
    public static final String PAGE_TRACKING_CHAPTER_ID="ChapterID";
    public static final String PAGE_TRACKING_CHAPTER_NAME="ChapterName";
    public static final String PAGE_TRACKING_OPEN_TIMESTAMP="OpenTimeStamp";
    public static final String PAGE_TRACKING_TIME_SPENT="timeSpent";
    public static final String PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT="normHighlightCreatedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT="impHighlightCreatedCount";
    public static final String PAGE_TRACKING_NOTE_CREATED_COUNT="noteCreatedCount";
    public static final String PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT="normalHighLightDeletedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT="impHighLightDeletedCount";
    public static final String PAGE_TRACKING_NOTE_DELETED_COUNT="noteDeletedCount";
    public static final String PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT="highlightSharedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT="imphighlightSharedCount";
    public static final String PAGE_TRACKING_NOTE_SHARED_COUNT="noteSharedCount";
    public static final String PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT="highlightReceivedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT="imphighlightReceivedCount";
    public static final String PAGE_TRACKING_NOTE_RECEIVED_COUNT="noteReceivedCount";
    public static final String PAGE_TRACKING_USERID="userID";
    public static final String PAGE_TRACKING_RESOURCE="resource";
    public static final String PAGE_TRACKING_BOOK_ID="BookId";


    /**
     * These are JSON tags for the resource entries held in the tracking row's resource field.
     */
    public static final String PAGE_TRACKING_RESOURCE_TAG="resources";
    public static final String PAGE_TRACKING_RESOURCE_ID_TAG="id";
    public static final String PAGE_TRACKING_RESOURCE_TYPE_TAG="type";
    public static final String PAGE_TRACKING_RESOURCE_TITLE_TAG="title";
    public static final String PAGE_TRACKING_RESOURCE_CATEGORY_TAG="category";


    public static final String HIGHTLIGHT_TABLE="Highlight";

    public static final String HL_SHARED_DATA_SYNC_STATUS="sharedDataSyncStatus";

    /**
     * The receivers tag and the ugcID tag give, for each shared item, its UGC id and the users it
     * went to. A receiver's id uses the plain "id" tag.
     */
    public static final String HIGHLIGHT_SHARED_BY_DATA_TAG="collabData";
    public static final String HIGHLIGHT_SHARED_BY_DATA_RECEIVERS_TAG="receivers";
    public static final String HIGHLIGHT_SHARED_BY_DATA_UGCID_TAG="ugcID";
    public static final String HIGHLIGHT_SHARED_BY_DATA_USER_ID_TAG="id";
    /**
     * These numeric values record a user's answer to a share, 1 for accepted and 0 for rejected.
     */
    public static final int SHARE_DATA_ACCEPTED=1;
    public static final int SHARE_DATA_REJECTED=0;

    public static final String HIGHLIGHT_CREATEDBY_ID_TAG="id";
    public static final String HIGHLIGHT_CREATEDBY_FIRSTNAME_TAG="firstName";
    public static final String HIGHLIGHT_CREATEDBY_LASTNAME_TAG="lastName";
    public static final String HIGHLIGHT_CREATEDBY_USERNAME_TAG="userName";

    /**
     * UGC_COMMENT_DATA holds "Text", the same value as UGC_METADATA_PARAM_NOTE_TEXT.
     */
    public static final String UGC_COMMENT_DATA="Text";
    public static final String UGC_COMMENT_DATE="Date";
    public static final String UGC_COMMENT_DISPLAY_NAME="DisplayName";
    public static final String UGC_COMMENT_USER_ID="UserID";
    /**
     * This string equals the platform's Intent.ACTION_CONFIGURATION_CHANGED action.
     */
    public static final String BCAST_CONFIGCHANGED = "android.intent.action.CONFIGURATION_CHANGED";
    public final static String BOOKMARK_UGC_ID = "bookmarkUgcid";

    /**
     * This is a boxed Integer, not an int, so comparing it to another Integer with == compares
     * references. equals or intValue() compares the number 103.
     */
    public static final Integer SESSION_EXPIRE_ERRORCODE=103;

    /**
     * These keys name the fields of one search hit: the TOC entry, the page anchor and number, the
     * displayed number, the matching text and the book id.
     */
    public static final String SEARCH_TOCNAME="tocName";
    public static final String SEARCH_PAGEANCHOR="pageAnchor";
    public static final String SEARCH_DISPLAY_NUM="displayNum";
    public static final String SEARCH_PAGETEXT="pageText";
    public static final String SEARCH_PAGENUM="pageNum";
    public static final String SEARCH_BOOKID="bookID";
    public static final String SEARCH_PAGENAME="pageName";


    /**
     * The glossary columns hold an id, the term and its definition, plus optional pronunciation,
     * translation and media links. Only the id column carries a glossary_ prefix.
     */
    public static final String CL_BOOK_GLOSSATY_ID="glossary_id";
    public static final String CL_BOOK_GLOSSATY_TERM = "term";
    public static final String CL_BOOK_GLOSSATY_DEFINATION = "definition";
    public static final String CL_BOOK_GLOSSATY_PRONUNCIATION = "pronunciation";
    public static final String CL_BOOK_GLOSSATY_TRANSLATION = "translation";
    public static final String CL_BOOK_GLOSSATY_IMAGE = "image";
    public static final String CL_BOOK_GLOSSATY_VIDEO = "video";
    public static final String CL_BOOK_GLOSSATY_AUDION = "audio";
    public static final String CL_BOOK_GLOSSATY_URL = "url";
}

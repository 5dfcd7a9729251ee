package com.rentalio.kitaboo.constants;

import android.Manifest;
import android.os.Environment;

import java.io.File;

/**
 * App-wide constants of the bookshelf and the service layer.
 */
public class Constants {

    public static final boolean IS_DEBUG_ENABLED = false;

    /**
     * Key of the "myPrefs" preference that names the bookshelf shown after sign-in.
     */
    public static final String BOOKSHELF_TYPE = "bookShelf_type";

    public static final String DEFAULT_BOOK_CATEGORY = "My Books";

    /**
     * User token handed over by a web sign-on page.
     */
    public static String CUSTOME_URL_TOKEN = "";

    /**
     * Folder of the downloaded books (each in its own folder named after its book ID) and of the cached
     * thumbnails and logos; ends with a separator.
     */
    public static final String ALLBOOKROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Rentalio" + File.separator;

    /** The book's web settings file, under its folder. */
    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String WEB_XML_PATH = "/assets/xml-bin/web.xml";

    /** Cached institute logo of the signed-in user (set when the reader shows it). */
    public static String INSTITUTE_LOGO_PATH = "";

    public static final String INSTITUTE_LOGO_PATH_PREFIX = "institute_logo_";

    /** Cached client logo. */
    /** File name prefix of the cached client logo, per user id. */
    public static final String CLIENT_LOGO_PATH_PREFIX = "client_logo_";

    public static String CLIENT_LOGO_PATH = ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "client_logo.png";

    /** Key of the "myPrefs" preference that names the player type (KitabooPlayerType). */
    public static final String PLAYER_TYPE = "player_type";

    /** Broadcast sent when a reader goes to the background. */
    public static final String HOME_BROADCAST_ACTION = "com.rentalio.HOME_BROADCAST_ACTION";

    /** Server error code of an expired session. */
    public static final Integer SESSION_EXPIRE_ERRORCODE = 103;

    /** Highlight styles (R.integer.highlight_type). */
    public static final int HIGHLIGHT_RECT = 1;
    public static final int HIGHLIGHT_UNDERLINE = 2;

    /**
     * Request types; each request and its response report one.
     */
    public enum SERVICETYPES {
        LOGINREQUEST, FORGOT_PASSWORD_REQUEST_URL, ACCESSCODEREQUEST, REGISTRATIONREQUEST, RESET_PASSWORD_REQUEST, FETCHBOOKCLASSES, REFRESH_USER_TOKEN, BOOK_LIST, BOOK_LICENCE_CONSUMED, BOOK_LICENCE_RELEASE, USER_SETTING_REQUEST, HIGHLIGHT_SETTING, SAVE_UGC, FETCH_COLLAB_DATA, CAMERA_PICTURE
    }
}

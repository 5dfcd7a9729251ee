package com.rentalio.kitaboo.constants;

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
     * Request types; each request and its response report one.
     */
    public enum SERVICETYPES {
        LOGINREQUEST, FORGOT_PASSWORD_REQUEST_URL, ACCESSCODEREQUEST, REGISTRATIONREQUEST, RESET_PASSWORD_REQUEST
    }
}

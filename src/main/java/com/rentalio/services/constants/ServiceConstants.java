/*
 * Collects the endpoint strings, key names and error tags for server calls as static fields. Most
 * paths are relative, with no scheme or host. They carry positional placeholders such as %1$s that
 * String.format fills in argument order. The rest are full URLs. Three fields,
 * SERVICE_SERVER_ROOT, SERVICE_ONLINE_READER and MPO_PLAYER_URL, lack final and can be reassigned
 * at runtime; all others are fixed.
 */
package com.rentalio.services.constants;

public class ServiceConstants {

    /**
     * Root URL of the cloud server.
     */
    public static String SERVICE_SERVER_ROOT = "https://cloud.vendor.example/DistributionServices/";

    /**
     * Worked example: String.format(SERVICE_REFRESH_USER_TOKEN, "a", "t") yields
     * ext/api/user/a/ANDROID/validateUserToken?usertoken=t. The second argument lands in the query
     * string unescaped, so any URL encoding must happen before formatting.
     */
    public static final String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

    /**
     * Plain key strings with no placeholders, used verbatim.
     */
    public static final String SERVICE_KEY_DURATION = "duration";
    public static final String SERVICE_KEY_TYPE = "type";
    public static final String SERVICE_KEY_VIMEOID = "vimeoID";
    public static final String SERVICE_KEY_BOOKID = "bookID";
    public static final String SERVICE_KEY_ENTRYID = "entryID";

    /**
     * Same validateUserToken name and argument order as SERVICE_REFRESH_USER_TOKEN, but under
     * services/api/reader instead of ext/api, so the two resolve to different paths.
     */
    public static final String SERVICE_VALID_USER_TOKEN = "services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

    /**
     * A full URL rather than a relative path. All three placeholders fall after the '#', in the
     * fragment part, and the field is not final.
     */
    public static String SERVICE_ONLINE_READER = "https://qaread.vendor.example/reader/MobileReader/index.html#/bookshelf?usertoken=%1$s&bookID=%2$s&page=%3$s";

    public static final String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";

    public static final String KITABOO_BOOK_TRACKING_SERVICE = "distribution/services/tracking/TrackingWebService";

    /**
     * The query state=offline is fixed inside the template; the caller supplies only the three
     * path segments.
     */
    public static final String SERVICE_USER_BOOK_DOWNLOAD = "services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline";

    /**
     * The consumed and release templates differ only in their last segment and take the same three
     * arguments in the same order.
     */
    public static final String KITABOO_MARK_DEVICE_CONSUMED_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed";

    public static final String KITABOO_MARK_DEVICE_RELEASE_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice";

    /**
     * The release collection service
     */
    public static final String KITABOO_MARK_COLLECTION_RELEASE_SERVICE = "services/api/reader/license/%1$s/ANDROID/%2$s/releaseCollection";


    public static final String SERVICE_USER_REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";

    public static final String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";

    public static final String SERVICE_FETCH_CLASSES_STUDENT_WISE = "distribution/services/ugc/fetchClassWiseStudents";

    public static final String SERVICE_ANALYTICS_FETCH_ANALYTICS = "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics";

    public static final String SERVICE_USER_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";

    public static final String ANAYA_SERVER_URL = "http://ebook.publisher-a.example/services.php";

    public static final String SERVICE_UPLOAD_IMAGE = "services/api/reader/user/%1$s/ANDROID/uploadProfilePic";

    public static final String SERVICE_USER_LOGIN = "services/api/reader/user/%1$s/ANDROID/authenticateUser";

    /**
     * Ends in a bare '?' with no parameters, so the caller must append the query after formatting;
     * SERVICE_FETCH_COLLAB_SHAREDATA is built the same way.
     */
    public static final String SERVICE_SECURE_URL = "services/api/reader/secure/%1$s/ANDROID/getSecureURL?";

    public static final String SERVICE_CLIENT_SECURE_URL = "services/api/reader/distribution/%1$s/ANDROID/getClientSecureURL?URL=%2$s&clientID=%3$s";

    public static final String SERVICE_USER_THEMES = "services/api/reader/user/%1$s/ANDROID/fetchUserSetting";

    public static final String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";

    /**
     * Takes five arguments in order: three path segments, then the timestamp and bookVersion query
     * values.
     */
    public static final String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";

    public static final String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";

    /**
     * Besides its two path placeholders, this path holds a fixed segment before fetchCollabData
     * that no argument changes.
     */
    public static final String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";

    /**
     * The scorm fetch and save templates share three leading placeholder segments and have no
     * literal ANDROID segment; fetch adds a classID query as %4$s.
     */
    public static final String SERVICE_SCORM_FETCH = "services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook?classID=%4$s";

    public static final String SERVICE_SCORM_SAVE = "services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook";

    public static final String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?";

    public static final String SERVICE_FETCH_STUDENT_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s";

    public static final String SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s";

    public static final String SERVICE_SAVET_STUDENT_ANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations";

    public static final String SERVICE_SAVETEACHERANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations";

    public static final String SERVICE_VIMEO_URL_CONFIG = "https://player.vimeo.com/video%1$s/config";

    public static final String SERVICE_USER_LOGIN_WITH_CLIENTID = "services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s";

    public static final String SERVICE_RESET_PASSWORD = "services/api/reader/user/%1$s/ANDROID/resetPassword";

    public static final String SERVICE_FORGOT_PASSWORD_URL = "services/api/reader/user/%1$s/ANDROID/getClientUrl?clientID=%2$s&type=%3$s";

    public static final String SERVICE_CHNAGE_PASSWORD = "services/api/reader/user/%1$s/ANDROID/changePassword";

    public static final String SERVICE_USER_REGISTRATION = "services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s";

    /**
     * SSO login URL
     */
    public static final String SUMMIT_LOGIN_URL = "https://lms.school.example/local/school/sso.php";

    /**
     * Http errors
     */
    public static final String RESPONSECODE_TAG = "responseCode";

    public static final String CODE_TAG = "code";

    public static final String REASON_TAG = "reason";

    /**
     * These three values equal simple exception class names; the last is the simple name of
     * java.lang.Exception itself.
     */
    public static final String SERVER_CONNECTIONEXCEPTION = "ConnectTimeoutException";

    public static final String SERVER_SOCKETTIMEOUTEXCEPTION = "SocketTimeoutException";

    public static final String SERVER_UNKNOWNEXCEPTION = "Exception";

    public static final String RESPONSEMESSAGE_TAG = "responseMsg";

    public static final String INVALIDFIELD_TAG = "invalidFields";


    //Dictionary Services Paths
    public static final String SERVICE_FORGOT_PASSWORD = "storeNew/services/kitaboo/forgotPassword";
    /**
     * The QC and production glossary hosts end in '/' and GLOSSARY_URL starts without one, so
     * concatenating either host with the formatted GLOSSARY_URL gives a single separator.
     */
    public static final String SERVICE_PORTO_GLOSSARY_QC = "http://q-proxy.publisher-b.example/";
    public static final String SERVICE_PORTO_GLOSSARY_PRODUCTION = "http://proxy.publisher-b.example/";
    public static final String GLOSSARY_URL = "reading/cid/1/acid/18/raid/3/dictionary/%1$s/%2$s";

    /**
     * A full URL whose one placeholder is the id query value; it is not final, so it can be
     * reassigned.
     */
    public static String MPO_PLAYER_URL = "http://media.vendor-c.example/demo/sample/LTPM/TestingRatio/iframeSize/MediaPlayerOverlay/MPOwraper.html?id=%1$s";

    public static final String SERVICE_ACCESSCODE_VERIFY = "services/api/reader/license/%1$s/ANDROID/validateAccessCode";

    /**
     * This path, like the other distribution/services paths for saveUGC, markSubmitted, tracking
     * and fetchClassWiseStudents, has no placeholders and is used as it stands.
     */
    public static final String KITABOO_SAVE_COMMENT_SERVICE = "distribution/services/ugc/saveComments";

    public static final String KITABOO_SAVE_UGC_SERVICE = "distribution/services/ugc/saveUGC";

    public static final String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE = "services/api/reader/collab/%1$s/ANDROID/acceptCollabData";

    public static final String KITABOO_MARKUP_SUBMIT_SERVICES = "distribution/services/ugc/markSubmitted";

    public static final String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";

    public static final String PRIVACY_POLICY_KITABOO = "https://vendor.example/privacy-policy/";
    public static final String TERMS_AND_CONDITION_KITABOO = "https://vendor.example/terms-and-conditions/";
    public static final String SPIRAL_SIGN_UP_URL = "http://www.publisher-d.example/";
    public static final String PRIVACY_POLICY_WORLD_BOOK = "https://partner.vendor.example/reader/PartnerPrivacy/privacyPolicy.html";
    public static final String TERMS_AND_CONDITION_WORLD_BOOK = "https://partner.vendor.example/reader/PartnerPrivacy/terms%20and%20condition.html";
    /**
     * Uses a PC platform segment where most user templates have ANDROID.
     */
    public static final String WEBVIEW_USER_LOGIN = "services/api/reader/user/%1$s/PC/validation/webViewUser?clientID=%2$s";
    public static final String SUBSCRIBE = "http://publisher-e.example/en/node/add/subscription";


}

/*
 * Runs a book reader activity: it takes the book's details from the launching intent, opens the
 * book's SQLite database and its password-protected PDF, and zooms the page layout out from the
 * bookshelf thumbnail before attaching the page adapter. While reading, it times each visible
 * page, shows bookmarks for the visible pages, and asks a web service for the book's classes,
 * using a cached copy if that request fails. On exit it saves the last visited page and renders
 * the current pages to thumbnail files, which the next launch shows as masks. It then zooms back
 * to the thumbnail, tears down the shared state and finishes. Book data, page state and player
 * mode live in the GlobalDataManager singleton, which this class and the pager adapter share.
 * Subclasses must call initKitabooPlayer after onCreate, because it reads the extras that onCreate
 * stores.
 */
package com.rentalio.bookreader.abstracts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.adapter.BookPagesAdapter;
import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.interfaces.MPOViewCallback;
import com.rentalio.bookreader.interfaces.ProtectorCallbackJS;
import com.rentalio.bookreader.interfaces.ProtractorData;
import com.rentalio.bookreader.interfaces.ReadAloudCompletionListener;
import com.rentalio.bookreader.listener.NavigationListener;
import com.rentalio.bookreader.listener.NoteShareCountListner;
import com.rentalio.bookreader.listener.PageLoadListener;
import com.rentalio.bookreader.listener.PentoolControlListener;
import com.rentalio.bookreader.listener.ProtractorControlListener;
import com.rentalio.bookreader.listener.SideBarControlListener;
import com.rentalio.bookreader.listener.SideBarVisibilityListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.renderer.PDFCore;
import com.rentalio.bookreader.utils.Base64;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.bookreader.views.ProtractorView;
import com.rentalio.bookreader.views.bookmark.BookMarkManagerView;
import com.rentalio.bookreader.views.teacherassesment.AssesmentControlListener;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.ImageDownloader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.ReceiverManager;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFNet;
import com.pdftron.sdf.SecurityHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Abstract reader that subclasses give their views through initKitabooPlayer. It receives service,
 * navigation, bookmark, tool and read-aloud callbacks itself. Subclasses supply the icon fonts,
 * the logo view, the share count, search data and the page-count and read-aloud hooks.
 */
public abstract class BaseBookReader extends FragmentActivity implements
        IServiceResponseListener, NavigationListener, NoteShareCountListner, SideBarControlListener,
        PentoolControlListener, ProtractorControlListener, AssesmentControlListener, SideBarVisibilityListener, ReadAloudCompletionListener, MPOViewCallback, MPOLayoutSizeChangeCallback, PageLoadListener, ProtractorData {

    /**
     * Shared by the enter animation so the zoom from thumbnail size slows down as it reaches full
     * size.
     */
    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();

    /**
     * Root view that the enter and exit animations scale and translate. The pager is removed from
     * it in prefinish.
     */
    private FrameLayout mTopLevelLayout;
    /**
     * Width and height ratios of the thumbnail to the full layout. They are set in the pre-draw
     * pass and recomputed by the exit animation when the orientation has changed.
     */
    private float mWidthScale;
    private float mHeightScale;
    /**
     * Receives the cover bitmap during the pre-draw pass. It is cleared in prefinish.
     */
    private ImageView _mMaskImage;
    /**
     * Screen offset from the layout's position to the thumbnail's position, in pixels, used as the
     * animation's starting translation.
     */
    private int mLeftDelta;
    private int mTopDelta;
    /**
     * Orientation at the start of the enter animation. The exit animation compares against it to
     * decide whether the saved deltas still apply.
     */
    private int mOriginalOrientation;
    /**
     * Intent extras stored by initActivitySettings. initKitabooPlayer reads every book detail from
     * here and does nothing with them when the intent had no extras.
     */
    private Bundle mBundle;
    /**
     * Set once exit begins, so a configuration change during the exit animation skips the page
     * relayout.
     */
    private boolean isExiting = false;
    /**
     * Base duration in milliseconds. The mask cross-fades use half of it (400), and the final
     * two-page mask fade uses a third (266, by integer division).
     */
    private final int ANIM_DURATION = 800;
    /**
     * Back presses are ignored until the enter animation has finished and the pager has its
     * adapter.
     */
    private boolean _hasAnimationEnded = false;
    private ControlledViewPager mViewPager;
    /**
     * Page ID to open at launch. It stays 0 unless the last_page_sync resource flag makes it load
     * the last visited page from the database.
     */
    private int pageIDFromDB = 0;
    /**
     * Thumbnail width and height from the extras, kept so the exit animation can rescale to the
     * thumbnail after a rotation.
     */
    private Pair<Integer, Integer> mThumbDimension;
    private FrameLayout mMaskFrame;
    private LinearLayout mMaskFrameTwoPage;
    public static boolean isReaderOpen = false;
    /**
     * True only while onConfigurationChanged runs, so onPageChanged does not save the previous
     * page's reading time a second time during the relayout.
     */
    private boolean isOrientationChange = false;
    private BookMarkManagerView mRightbookmarkview, mLeftbookmarkview;
    /**
     * Pager position of the current page, recomputed on each page change and after rotation, and
     * used to look up the bookmarked pages.
     */
    protected int pageNum;
    private BookPagesAdapter mPagerAdapter;
    /**
     * When true, a back press removes every fragment before leaving the reader.
     */
    protected boolean isContentFragmentLoaded;
    protected ArrayList<LinkVO> mlinkVOList, linkVOList;
    private String mRootPath;
    /**
     * Created fresh on each initKitabooPlayer call and published to GlobalDataManager as the local
     * book data that every other method reads.
     */
    protected LocalBookVO mBookVO;
    public ProtectorCallbackJS js;
    public Dialog protractor_dialog;
    private SharedPreferences sharedpreferences;
    public ProtractorView webView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this runs before
        // subclasses call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initActivitySettings();
    }

    /**
     * Keeps the extras, stores the screen size and orientation globally, and reads the highlight
     * type from resources. It also registers this activity as the MPO listener, all before
     * initKitabooPlayer runs.
     */
    protected void initActivitySettings() {

        sharedpreferences = getSharedPreferences("myPrefs",
                Context.MODE_PRIVATE);

        mBundle = getIntent().getExtras();

        setScreenHeightWidthOrientation();

        GlobalDataManager.getInstance().setHighlightType(getResources().getInteger(R.integer.highlight_type));

        GlobalDataManager.getInstance().setMPOListener(this);

    }

    /**
     * When the institute logo is enabled, the cached per-user file is shown at once, and a
     * download is started for that same path. Otherwise the client logo is shown. The bundled
     * drawable is used if decoding throws or returns null, as it does for a missing file.
     */
    private void setupBitmapLogo(ImageView logoImage) {
        if (logoImage != null) {
            if (getResources().getBoolean(R.bool.isInstituteLogovisible)) {
                // The cached logo path is per user: the thumbnailcache folder, the logo prefix,
                // then the user ID and .png. It is also written back into the shared constant, so
                // other code sees the same path.
                Constants.INSTITUTE_LOGO_PATH = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + Constants.INSTITUTE_LOGO_PATH_PREFIX + UserController.getInstance(this).getUserVO().getUserID() + ".png";
                File file = new File(Constants.INSTITUTE_LOGO_PATH);
                if (file.exists()) {
                    logoImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
                ImageDownloader _logoLoader = new ImageDownloader(this, logoImage, true, file);
                // executeOnExecutor puts the download on the shared thread pool instead of
                // AsyncTask's default serial executor, so it does not wait behind other tasks.
                _logoLoader.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new String[]{UserController.getInstance(this).getUserSettings().getBookshelfInstituteLogoUrl(), Constants.INSTITUTE_LOGO_PATH});
            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(Constants.CLIENT_LOGO_PATH);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    }
                    logoImage.setImageBitmap(bitmap);

                } catch (Exception e) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    logoImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Order matters here. It stores the views, builds the book data from the extras and fixes the
     * book type and orientation. It then opens the book database, reads flags from the book XML
     * and, on a fresh launch only, schedules the enter animation for the first pre-draw. After
     * that it initialises PDFNet, opens the PDF, and creates the pager adapter without attaching
     * it; the enter animation attaches it. Last, it sets the logo and starts the class request.
     */
    public void initKitabooPlayer(Bundle savedInstanceState, ControlledViewPager pager,
                                  FrameLayout mtopLayout, ImageView maskImage, BookMarkManagerView leftbookmarkview,
                                  BookMarkManagerView rightbookmarkview, FrameLayout maskFrame,
                                  LinearLayout maskFrameTwoPage) {

        mViewPager = pager;
        _hasAnimationEnded = false;
        _mMaskImage = maskImage;
        this.mTopLevelLayout = mtopLayout;
        mRightbookmarkview = rightbookmarkview;
        mLeftbookmarkview = leftbookmarkview;
        mMaskFrame = maskFrame;
        mMaskFrameTwoPage = maskFrameTwoPage;

        // Keeps one page on each side of the current one alive in the pager.
        pager.setOffscreenPageLimit(1);
        setTransitionFromPreference(pager);
        this.isExiting = false;
        mBookVO = new LocalBookVO();
        // Registers this activity for the book data's navigation callbacks.
        mBookVO.addNavigationListener(this);

        if (mBundle != null) {
            mRootPath = mBundle.getString("rootPath");
            mBookVO.setBookISBN(mBundle.getString("isbn"));
            mBookVO.setBookTitle(mBundle.getString("title"));
            mBookVO.setBookID(mBundle.getLong("bookid"));
            mBookVO.setPrepackedBook(mBundle.getBoolean("prepackedbook"));
            mBookVO.setClassAssociated(mBundle.getBoolean("classAssociated"));

            Utils.insertSharedPreferenceBooleanValue(this, "isClassAsscocoated", mBundle.getBoolean("classAssociated"));

            mBookVO.setDictionaryId(mBundle.getString("dictid"));
            mBookVO.setUpdatedBookVersion(mBundle.getString("bookversion"));
            mBookVO.setBookChapterAccess(mBundle.getString("chapteraccess"));

            // Bundle.getInt returns 0 for a missing key, so 0 leaves the book's default limit
            // unchanged.
            if (mBundle.getInt("bookMaxHeighlights") != 0) {
                mBookVO.setMaxHighlight(mBundle.getInt("bookMaxHeighlights"));
            }
            if (mBundle.getInt("bookMaxWords") != 0) {
                mBookVO.setMaxWords(mBundle.getInt("bookMaxWords"));
            }

            String bookPath = Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN());
            String type = mBundle.getString("booktype");
            String strPlayerType = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.PLAYER_TYPE, "");
            // On a phone using the mobile player type, landscape books are allowed only when the
            // allow_mobile_landscape resource flag is set. Otherwise the book is forced to
            // portrait. All other devices take the type from the booktype extra.
            if (strPlayerType.equalsIgnoreCase(KitabooPlayerType.MOBILE.toString()) && Utils.IsDeviceTypeMobile(this)) {
                if (getResources().getBoolean(R.bool.allow_mobile_landscape)) {
                    setBookType(type);
                } else {
                    GlobalDataManager.getInstance().setBookType(EBookType.PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

            } else {
                setBookType(type);
            }

            // The player database lives under assets/xml-bin in the book folder. It must be open
            // before the last-page, bookmark and tracking queries that follow.
            String dbPath = bookPath + "/assets/xml-bin/xml.sqlite";
            DBController.getInstance(this).getManager().initPlayerBookDB(this, dbPath);
            DBController.getInstance(this).getManager().getSearchBlowfistText();


            mBookVO.addSidebarListener(this);
            mBookVO.addPentoolListener(this);
            mBookVO.addProctractorListener(this);
            mBookVO.addTeacherAssesmentListener(this);
            mBookVO.addNoteShareCountListner(this);
            GlobalDataManager.getInstance().setLocalBookData(mBookVO);

            // Screen rectangle of the tapped thumbnail, passed by the caller under these keys.
            // Missing keys read as 0.
            final int thumbnailTop = mBundle.getInt(".top");
            final int thumbnailLeft = mBundle.getInt(".left");
            final int thumbnailWidth = mBundle.getInt(".width");
            final int thumbnailHeight = mBundle.getInt(".height");
            // The audio book type is the BookType text of the first eBook element in eBook.xml, or
            // an empty string if the file cannot be parsed.
            GlobalDataManager.getInstance().getLocalBookData().setAudioBookType(getAudioBookType(Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN()) + "/assets/xml-bin/" + "eBook.xml"));

            mThumbDimension = new Pair<Integer, Integer>(thumbnailWidth, thumbnailHeight);

            // Encryption and teacher-exclusive support are both read from the book's web XML file.
            GlobalDataManager.getInstance().getLocalBookData().setBookEncripted(getBookEncripted(Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN()) + Constants.WEB_XML_PATH));

            GlobalDataManager.getInstance().getLocalBookData().setTeacherExclusive(Utils.getTeacherExclusiveSupported(Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN()) + Constants.WEB_XML_PATH));

            // The zoom-in is set up only on a fresh launch, not when the activity is recreated
            // from saved state.
            if (savedInstanceState == null) {
                ViewTreeObserver observer = mTopLevelLayout.getViewTreeObserver();
                // At pre-draw time the layout has been measured, so its screen position and size
                // are real. The listener removes itself at once so the setup runs a single time.
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        mTopLevelLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        int[] screenLocation = new int[2];
                        mTopLevelLayout.getLocationOnScreen(screenLocation);
                        // Example: a thumbnail at left 120 and top 300, with the layout at screen
                        // origin 0,0, gives a starting translation of 120 and 300.
                        mLeftDelta = thumbnailLeft - screenLocation[0];
                        mTopDelta = thumbnailTop - screenLocation[1];
                        // The cover is the book-ID PNG in the thumbnail cache. A missing file
                        // decodes to null and leaves the mask image empty.
                        String coverPath = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + mBookVO.getBookID() + ".png";
                        Bitmap coverBitmap = BitmapFactory.decodeFile(coverPath);
                        _mMaskImage.setImageBitmap(coverBitmap);
                        // Read here so the landscape masks can depend on the page ID. It is read
                        // again when the animation ends.
                        if (getResources().getBoolean(R.bool.last_page_sync)) {
                            pageIDFromDB = getLastVistedpageID();
                        }

                        int mOriantation = getResources().getConfiguration().orientation;

                        // The masks show the page snapshots that writeAllImagesToSDCard saved at
                        // the previous exit. Portrait uses one image; landscape uses the two side
                        // images.
                        if (mOriantation == Configuration.ORIENTATION_PORTRAIT) {
                            String pngPath = Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN()) + "/assets/images/thumbnails/" + UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "pageportrait.source";
                            ((ImageView) findViewById(R.id.maskImageOnePage)).setImageBitmap(BitmapFactory.decodeFile(pngPath));
                        } else {
                            String pngPathOne = Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN()) + "/assets/images/thumbnails/" + UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "pagelandscape_1.source";
                            String pngPathTwo = Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN()) + "/assets/images/thumbnails/" + UserController.getInstance(getApplicationContext()).getUserVO().getUserID() + "pagelandscape_2.source";

                            // When the launch page ID is 1, the one-page mask is hidden in
                            // landscape. A later one-page-book check can show it again.
                            if (pageIDFromDB == 1) {
                                findViewById(R.id.maskImageOnePage).setVisibility(View.INVISIBLE);
                            }
                            // A one-page landscape book uses only the one-page mask.
                            if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_ONE_PAGE) {
                                findViewById(R.id.maskImageTwoPage).setVisibility(View.GONE);
                                findViewById(R.id.maskImageOnePage).setVisibility(View.VISIBLE);
                            }
                            try {
                                ((ImageView) findViewById(R.id.maskImageOnePage)).setImageBitmap(BitmapFactory.decodeFile(pngPathOne));
                            } catch (Exception e) {
                                // The saved thumbnail is optional.
                            }
                            try {
                                ((ImageView) findViewById(R.id.maskImageTwoPage)).setImageBitmap(BitmapFactory.decodeFile(pngPathTwo));
                            } catch (Exception e) {
                                // The saved thumbnail is optional.
                            }
                        }

                        // Example: a 240 by 320 thumbnail over a 1200 by 1600 layout gives scales
                        // of 0.2 and 0.2, so the layout starts exactly at thumbnail size.
                        mWidthScale = (float) thumbnailWidth / mTopLevelLayout.getWidth();
                        mHeightScale = (float) thumbnailHeight / mTopLevelLayout.getHeight();
                        runEnterAnimation();
                        // Returning true lets this frame draw with the starting transform already
                        // applied.
                        return true;
                    }
                });
            }

        }
        if (!mBookVO.IsClassAssociated()) {
        }

        // PDFNet has to be initialised before initRenderingDocument opens the PDF with it.
        initPlayer();
        initRenderingDocument();
        GlobalDataManager.getInstance().setPagesContainerWidth(getDeviceWidth());
        GlobalDataManager.getInstance().setPagesContainerHeight(getDeviceHeight());
        // Starting in navigation mode is one of the conditions that lets the back button close the
        // reader.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

        // The adapter is created now but attached to the pager only when the enter animation ends,
        // so the pages do not redraw during the zoom.
        mPagerAdapter = new BookPagesAdapter(this, mViewPager);
        setUpIconFonts();
        // A null logo view from the subclass leaves the logo unset.
        setupBitmapLogo(getBitmapLogo());
        // The class list arrives later through requestCompleted, or through requestErrorOccured on
        // failure.
        initAnalyticsAndFetchClasses();
        GlobalDataManager.getInstance().getLocalBookData().addReadAloudCompletionListener(this);
    }

    @Override
    public void setonReadAloudEndListener(boolean readAloudEnd) {
        // Forwards the read-aloud completion to the subclass hook.
        setReadAloudEndListener(readAloudEnd);
    }


    protected void initPlayer() {

        // Initialises PDFNet from the bundled raw resource and turns on its viewer and disk
        // caches. A failure is only printed in debug builds, and the PDF open that follows may
        // then fail too.
        try {
            PDFNet.initialize(getApplicationContext(),
                    R.raw.pdfnet, "YOUR_PDFNET_LICENSE_KEY");

            PDFNet.setViewerCache(100, true);
            PDFNet.setDefaultDiskCachingEnabled(true);
        } catch (PDFNetException error) {
            if (Constants.IS_DEBUG_ENABLED) {
                error.printStackTrace();
            }

        }
    }

    /**
     * Returns the title text of the first eBook element, or an empty string when the XML cannot be
     * parsed. It forms part of the PDF password.
     */
    private String getBookTitle(String strXML) {

        String title = new String();
        Document doc = Utils.createDocumentFromFilePath(strXML, null);
        if (doc != null) {

            title = Utils.getTextValue((Element) doc.getElementsByTagName("eBook").item(0), "title");
        }

        return title;
    }


    private String getAudioBookType(String bookXML) {

        String type = new String();
        Document doc = null;
        doc = Utils.createDocumentFromFilePath(bookXML, doc);
        if (doc != null) {
            type = Utils.getTextValue((Element) doc.getElementsByTagName("eBook").item(0), "BookType");
            Log.d("BOOKTYPE", "type : " + type);
        }
        return type;
    }

    /**
     * True when the XML has at least one encryptionMode element. False when it has none or cannot
     * be parsed.
     */
    private boolean getBookEncripted(String bookXML) {

        boolean returnValue = false;
        Document doc = null;
        doc = Utils.createDocumentFromFilePath(bookXML, doc);
        if (doc != null) {
            NodeList flowList = doc.getElementsByTagName("encryptionMode");
            if (flowList.getLength() > 0)
                returnValue = true;
        }
        return returnValue;
    }

    /**
     * Builds the password from the trimmed ISBN followed by the book title, Base64-encoded from
     * the platform's default charset bytes. A null security handler after authenticatePassword
     * counts as failure. The code then retries with the first 20 characters of the encoded key; a
     * key of 20 characters or fewer is retried unchanged. Example: a 32-character key is retried
     * as characters 0 to 19. The document is published globally whether or not either attempt
     * passed. Any exception is printed and leaves the global document unset by this call.
     */
    protected void initRenderingDocument() {

        PDFCore m_doc = null;
        try {

            String encryptedKey = mBookVO.getBookISBN().trim() + getBookTitle(Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN()) + "/assets/xml-bin/eBook.xml");
            encryptedKey = Base64.encodeBytes(encryptedKey.getBytes());
            String path = Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN()) + File.separator + "assets/pdf/chapter0/ebook.pdf";

            m_doc = openFile(path);

            if (m_doc.needsPassword()) {

                m_doc.authenticatePassword(encryptedKey);
                SecurityHandler securityHandler = m_doc.getSecurityHandler();

                if (securityHandler == null) {
                    if (Constants.IS_DEBUG_ENABLED) {
                        System.out.println("Long password failed.");
                    }

                    // Fall back to the key shortened to 20 characters.
                    if (encryptedKey.length() > 20) {
                        encryptedKey = encryptedKey.substring(0, 20);
                    }

                    m_doc.authenticatePassword(encryptedKey);
                    if (m_doc.getSecurityHandler() == null) {
                        if (Constants.IS_DEBUG_ENABLED) {
                            System.out.println("Short password failed too.");
                        }

                    } else {
                        if (Constants.IS_DEBUG_ENABLED) {
                            System.out.println("Short password passed.");
                        }
                    }
                }

            }
            GlobalDataManager.getInstance().setPDFDoc(m_doc);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks the service for the classes this user has for the book, using the stored token. It is
     * called again after a token refresh that was triggered by this request.
     */
    protected void initAnalyticsAndFetchClasses() {

        // call classes service here

        long bookId = GlobalDataManager.getInstance().getLocalBookData().getBookID();
        long userId = UserController.getInstance(this).getUserVO().getUserID();
        String userToken = UserController.getInstance(this).getUserVO().getToken();

        KitabooServiceAPI.getObject().getServiceAdapter().getClassesOfBook(userId, bookId, userToken, this);

    }

    /**
     * Returns null when the PDF cannot be opened for any reason.
     */
    private PDFCore openFile(String path) {
        PDFCore doc = null;
        try {
            doc = new PDFCore(this, path);
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
                System.out.println(e);
            }

            doc = null;
        }
        return doc;
    }

    /**
     * The stored preference value must name a TransitionEffect constant, or valueOf throws
     * IllegalArgumentException. A missing value, or the string "0", falls back to the first entry
     * of the effects array.
     */
    private void setTransitionFromPreference(ControlledViewPager pager) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String[] transitions = getResources().getStringArray(R.array.jazzy_effects);
        String effect = sharedPref.getString("change_password_preference_list", transitions[0]);
        if (effect.equalsIgnoreCase("0"))
            effect = transitions[0];

        pager.setTransitionEffect(ControlledViewPager.TransitionEffect.valueOf(effect));

    }

    /**
     * Display metrics are in pixels and follow the current orientation, so height and width swap
     * after a rotation.
     */
    public int getDeviceHeight() {

        return this.getResources().getDisplayMetrics().heightPixels;
    }

    public int getDeviceWidth() {

        return this.getResources().getDisplayMetrics().widthPixels;

    }

    private void disableSettingOnBasisOfClass(boolean value) {
        UserController.getInstance(getApplicationContext()).getUserSettings().setIsAnalyticsEnabled(value);
        UserController.getInstance(getApplicationContext()).getUserSettings().setIsUgcShareEnabled(value);
        UserController.getInstance(getApplicationContext()).getUserSettings().setIsTeacherPenToolReviewEnabled(value);
    }

    /**
     * Matches the type case-insensitively against the book type names. Both landscape types lock
     * to sensor landscape. Any other string gives DEFAULT with free sensor rotation.
     */
    private void setBookType(String type) {
        if (type.equalsIgnoreCase(EBookType.PORTRAIT.toString())) {
            GlobalDataManager.getInstance().setBookType(EBookType.PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (type.equalsIgnoreCase(EBookType.LANDSCAPE_ONE_PAGE.toString())) {
            GlobalDataManager.getInstance().setBookType(EBookType.LANDSCAPE_ONE_PAGE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (type.equalsIgnoreCase(EBookType.LANDSCAPE_TWO_PAGE.toString())) {
            GlobalDataManager.getInstance().setBookType(EBookType.LANDSCAPE_TWO_PAGE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            GlobalDataManager.getInstance().setBookType(EBookType.DEFAULT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * The reference is cleared only after a showing dialog is dismissed. A dialog that is not
     * showing keeps its reference.
     */
    private void dismissProtractorPopUp() {
        if (protractor_dialog != null) {
            if (protractor_dialog.isShowing()) {
                protractor_dialog.dismiss();
                protractor_dialog = null;
            }
        }
    }

    /**
     * Reached instead of recreation only for configuration changes the manifest declares. It
     * remembers the current page ID and refreshes the screen size. It saves reading time for the
     * old page grouping and regroups the adapter for the new orientation. It then restarts the
     * page timers and, after a short delay, moves the pager to the new position of the same page
     * ID. While exiting, it only flags the change and closes the protractor dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Log.d("Config called", "");
            isOrientationChange = true;
            dismissProtractorPopUp();
            GlobalDataManager.getInstance().setConfigChanges(true);
            if (!isExiting) {

                final int currentPageID = GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID();
                GlobalDataManager.getInstance().getLocalBookData().setTempCurrentPageID(-1);
                // Pen and sticky-note modes survive a rotation. Every other mode drops back to
                // navigation with the pen bar closed.
                if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_DISABLE && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE) {

                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    GlobalDataManager.getInstance().getLocalBookData().setPentoolBarOpen(false);
                }

                setScreenHeightWidthOrientation();
                GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(currentPageID);
                // Reading time is saved before the adapter regroups pages, while the visible pages
                // still match what the user was reading.
                savePageTrackingData(currentPageID, false);
                super.onConfigurationChanged(newConfig);

                if (mPagerAdapter != null)
                    mPagerAdapter.populateDBPages(getResources().getConfiguration().orientation);
                // A current page ID of -1 means no page is being timed, so no timers restart.
                if (currentPageID != -1) {
                    UserPageVO[] userpageVos = GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(currentPageID);
                    for (UserPageVO vo : userpageVos) {
                        vo.setStartTimeOnPage(Utils.getDateTime());
                    }
                }

                // The 100 ms delay lets the pager lay out with the regrouped data before the page
                // is selected.
                mViewPager.postDelayed(new Runnable() {
                    public void run() {
                        if (mViewPager != null) {
                            // The same page ID has a different pager position in one-page and
                            // two-page layouts, so the position is looked up again.
                            mViewPager.setCurrentItem(mPagerAdapter.getPositionFromID(currentPageID));
                            Log.e("Current page", mPagerAdapter.getPositionFromID(currentPageID) + " " + currentPageID);
                            GlobalDataManager.getInstance().setConfigChanges(false);

                        }
                        pageNum = GlobalDataManager.getInstance().getLocalBookData().getCurrPageNoByPageID(GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());

                        if (DBController.getInstance(getApplicationContext()).getManager().getUserSettings(UserController.getInstance(getApplicationContext()).getUserVO().getUserID()).getIsmBookmarkEnable()) {
                            updatebookmarks(pageNum);
                        }

                    }
                }, 100);
                // This is fling enable.
                GlobalDataManager.getInstance().setFlingEnabled(true);
                GlobalDataManager.getInstance().getLocalBookData().closePopUp();
            }

        } catch (Exception e) {
            Log.d("Exception occur", e.toString());
        } finally {

            // Runs even after an exception, so the config-change flags never stay set.
            GlobalDataManager.getInstance().setConfigChanges(false);
            isOrientationChange = false;

        }
    }

    /**
     * Looks up the page group at pager position pageNum. A group of one page goes to
     * checkLeftBookMark and a group of two to checkRightBookMark. An out-of-range position or a
     * missing group throws, and the exception is printed only in debug builds.
     */
    private void updatebookmarks(int pageNum) {
        try {
            UserPageVO[] coll = (UserPageVO[]) GlobalDataManager.getInstance().getLocalBookData().getPageViewerPageColl().get(pageNum);
            if (coll.length == 1) {
                // Right Page Bookmark
                checkLeftBookMark(coll);
            } else if (coll.length == 2) {
                // Right Left Bookmark
                checkRightBookMark(coll);
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-page group: shows the right bookmark view, hides the left one, and loads the page's
     * bookmarks by folio ID. This needs both the show_bookmark_enable resource and the user's
     * bookmark setting.
     */
    private void checkLeftBookMark(UserPageVO[] coll) {
        boolean isbookmark = getResources().getBoolean(R.bool.show_bookmark_enable);
        if (isbookmark) {
            if (DBController.getInstance(getApplicationContext()).getManager().getUserSettings(UserController.getInstance(getApplicationContext()).getUserVO().getUserID()).getIsmBookmarkEnable()) {
                mRightbookmarkview.setVisibility(View.VISIBLE);
                mLeftbookmarkview.setVisibility(View.GONE);
                coll[0].setBookMarks(DBController.getInstance(this).getManager().getBookMarkOnPage(UserController.getInstance(this).getUserVO().getUserID(), coll[0].getFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
                mRightbookmarkview.setData(coll[0]);
            }
        }

    }

    /**
     * Two-page group: each side's view is shown and filled from the database only when that page's
     * ID is non-zero. A page ID of 0 hides that side.
     */
    private void checkRightBookMark(UserPageVO[] coll) {
        boolean isbookmark = getResources().getBoolean(R.bool.show_bookmark_enable);
        if (isbookmark) {
            if (DBController.getInstance(getApplicationContext()).getManager().getUserSettings(UserController.getInstance(getApplicationContext()).getUserVO().getUserID()).getIsmBookmarkEnable()) {
                if (coll[0].getPageID() != 0) {
                    mLeftbookmarkview.setVisibility(View.VISIBLE);
                    coll[0].setBookMarks(DBController.getInstance(this).getManager().getBookMarkOnPage(UserController.getInstance(this).getUserVO().getUserID(), coll[0].getFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
                    mLeftbookmarkview.setData(coll[0]);
                } else {
                    mLeftbookmarkview.setVisibility(View.GONE);
                }

                if (coll[1].getPageID() != 0) {
                    mRightbookmarkview.setVisibility(View.VISIBLE);
                    coll[1].setBookMarks(DBController.getInstance(this).getManager().getBookMarkOnPage(UserController.getInstance(this).getUserVO().getUserID(), coll[1].getFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
                    mRightbookmarkview.setData(coll[1]);
                } else {
                    mRightbookmarkview.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only a current page ID above 0 is stored. Its reading time is saved first, then the database
     * records it as the last visited page, with the user and book IDs narrowed to int. Returns the
     * database result, or false when nothing was stored.
     */
    private boolean setLastVisitedPageID() {

        boolean result = false;

        if (GlobalDataManager.getInstance().getLocalBookData() != null && GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID() > 0) {

            savePageTrackingData(GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID(), true);
            result = DBController.getInstance(this).getManager().setLastVisitedPageID(GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID(), (int) UserController.getInstance(this).getUserVO().getUserID(), (int) GlobalDataManager.getInstance().getLocalBookData().getBookID());
        }

        return result;

    }

    /**
     * Displays a session expired alert and logs off the user on confirmation.
     */
    public void showSessionExpiredAlert() {

        DialogUtils.showOKAlert(new View(this), 1, this, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            // On OK the user is logged out in the database, the reader runs its full exit, and the
            // launcher activity is started.
            public void onOKClick(View v) {

                DBController.getInstance(getApplicationContext()).getManager().logoutUserByID(UserController.getInstance(getApplicationContext()).getUserVO().getUserID());
                exitActivity();
                Utils.startLauncherActivity(getApplicationContext());
            }
        });

    }


    private int getLastVistedpageID() {
        return DBController.getInstance(this).getManager().getLastVisitedPageID((int) UserController.getInstance(this).getUserVO().getUserID(), (int) GlobalDataManager.getInstance().getLocalBookData().getBookID());
    }

    /**
     * Back is ignored until the enter animation has ended, and in any mode other than navigation
     * or protractor. This keeps pen and note modes from closing the book.
     */
    @Override
    public void onBackPressed() {
        if (_hasAnimationEnded && (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION || GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PROTRACTOR)) {
            if (isContentFragmentLoaded) {
                List<Fragment> al = getSupportFragmentManager().getFragments();
                if (al != null) {
                    for (Fragment frag : al) {
                        // Each fragment is removed in its own committed transaction.
                        getSupportFragmentManager().beginTransaction().remove(frag).commit();
                    }
                }
                isContentFragmentLoaded = false;
            }

            // When the action bar is showing, the toolbar-open flag is cleared before exit.
            if (getActionBar().isShowing()) {

                GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
            }
            GlobalDataManager.getInstance().getLocalBookData().closePopUp();
            exitActivity();
        }

    }

    /**
     * Steps run in order. prefinish sets the result, saves the last page and thumbnails and
     * releases the pager; postFinish marks the reader closed; books that are not prepacked start a
     * background sync. Then the exiting flag is set, inline video stops, and the exit animation
     * runs. Its end action drops the listeners, destroys the global data, closes the database and
     * finishes.
     */
    public void exitActivity() {
        try {
            prefinish();
            postFinish();
            if (!GlobalDataManager.getInstance().getLocalBookData().IsPrepackedBook()) {
                KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(GlobalDataManager.getInstance().getLocalBookData().getBookID(), UserController.getInstance(getBaseContext()).getUserVO().getUserID());
            }
            // From here on onConfigurationChanged no longer relayouts pages.
            this.isExiting = true;

            if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
                InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().stop();
            }

            GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
            runExitAnimation(new Runnable() {

                public void run() {
                    if (GlobalDataManager.getInstance().getLocalBookData() != null) {
                        GlobalDataManager.getInstance().getLocalBookData().removeNoteShareCountListner(BaseBookReader.this);
                        GlobalDataManager.getInstance().getLocalBookData().removeSideBarVisibilityListener(BaseBookReader.this);
                        GlobalDataManager.getInstance().destroy();
                    }

                    // The database closes only after the animation, when nothing else in the
                    // reader queries it.
                    DBController.getInstance(getBaseContext()).getManager().closeDatabase();
                    // Calls FragmentActivity's finish directly once the zoom-out is done.
                    BaseBookReader.super.finish();
                }
            });

        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Animates the page viewer from the thumb position to full size and fades the mask frames
     * to give a smooth transition to the page viewer layout.
     */
    public void runEnterAnimation() {
        // Set starting values for properties we're going to animate. These
        // values scale and position the full size version down to the thumbnail
        // size/location, from which we'll animate it back up.
        mTopLevelLayout.setPivotX(0);
        // With the pivot at the top-left corner, scaling shrinks the layout toward its own corner,
        // so the translation lines that corner up with the thumbnail's corner.
        mTopLevelLayout.setPivotY(0);
        mTopLevelLayout.setScaleX(mWidthScale);
        mTopLevelLayout.setScaleY(mHeightScale);
        mTopLevelLayout.setTranslationX(mLeftDelta);
        mTopLevelLayout.setTranslationY(mTopDelta);
        // Saved so runExitAnimation can tell whether the device rotated while the book was open.
        mOriginalOrientation = getResources().getConfiguration().orientation;
        // Animate scale and translation to go from thumbnail to full size
        final ViewPropertyAnimator anim = mTopLevelLayout.animate().setDuration(ANIM_DURATION).scaleX(1).scaleY(1).translationX(0).translationY(0).setInterpolator(sDecelerator);

        anim.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // From now on back presses are handled.
                    _hasAnimationEnded = true;
                    // A ViewPropertyAnimator keeps its listener for later animations on the same
                    // view, so it is cleared to stop this setup from running again.
                    anim.setListener(null);
                    // Set the mViewPager here. If we don't set it here
                    // it gives a flickering effect.
                    mViewPager.setAdapter(mPagerAdapter);
                    // Pages are grouped for the current orientation before the subclass is told
                    // the total page count.
                    mPagerAdapter.populateDBPages(getResources().getConfiguration().orientation);
                    pagePopulationCompleted(GlobalDataManager.getInstance().getLocalBookData().getAllPageColl().size());
                    mViewPager.setOnPageChangeListener(mPagerAdapter);
                    if (getResources().getBoolean(R.bool.last_page_sync)) {

                        pageIDFromDB = getLastVistedpageID();
                    }

                    // The launch page becomes current before its visible pages are fetched, and
                    // their reading timers start now.
                    GlobalDataManager.getInstance().getLocalBookData().setCurrentPageID(pageIDFromDB);
                    UserPageVO[] userpageVos = GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(pageIDFromDB);
                    if (userpageVos != null) {
                        for (UserPageVO vo1 : userpageVos) {
                            vo1.setStartTimeOnPage(Utils.getDateTime());
                        }
                    }
                    // The open time is stored with every page-tracking row saved later.
                    GlobalDataManager.getInstance().getLocalBookData().setOpenTimeStamp(Utils.getDateTime());
                    int relativePageNum = GlobalDataManager.getInstance().getLocalBookData().getCurrPageNoByPageID(pageIDFromDB);

                    // On a fresh adapter position 0 is already selected, and ViewPager reports no
                    // change when asked for the item it already shows. So for position 0 the
                    // launch page is pushed onto history here, and the history position is set to
                    // the stack size.
                    if (relativePageNum == 0) {
                        GlobalDataManager.getInstance().updatePageHistory(pageIDFromDB);
                        GlobalDataManager.getInstance().setHistoryStackPosition(GlobalDataManager.getInstance().getHistoryStack().size());

                    }
                    mPagerAdapter.setLaunchPageNum(relativePageNum);
                    mViewPager.setCurrentItem(relativePageNum);
                    updatebookmarks(relativePageNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fade out the mask frame, and when it is completed
                // also hide the mask frames.
                final ViewPropertyAnimator tmpAnim = mMaskFrameTwoPage.animate().setDuration(ANIM_DURATION / 3).alpha(0);
                tmpAnim.setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tmpAnim.setListener(null);
                        // Both masks are set to GONE after the fade, so neither stays over the
                        // pages.
                        mMaskFrame.setVisibility(View.GONE);
                        mMaskFrameTwoPage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // Fade in the background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mTopLevelLayout.getBackground(), "alpha", 0, 255);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();
        // Cross-fade the mask frames
        mMaskFrame.animate().setDuration(ANIM_DURATION / 2).alpha(0);
        mMaskFrameTwoPage.animate().setDuration(ANIM_DURATION / 2).alpha(1);

    }

    /**
     * Animates the page viewer back to the thumb position and fades the mask frames
     * to give a smooth transition from the page viewer layout.
     *
     * @param endAction The callback
     */
    public void runExitAnimation(final Runnable endAction) {
        // Show the mask frames and slowly animate the layout back to the scaled
        // and positioned version of the original thumbnail.
        mMaskFrame.setVisibility(View.VISIBLE);
        mMaskFrameTwoPage.setVisibility(View.VISIBLE);
        // After a rotation the saved deltas and scales belong to the other orientation. The
        // zoom-out is then centred with no translation, with scales taken from the thumbnail size
        // over the current size. Example: a 240 by 320 thumbnail over a 1600 by 1200 layout gives
        // 0.15 and about 0.267.
        if (getResources().getConfiguration().orientation != mOriginalOrientation) {
            mTopLevelLayout.setPivotX(mTopLevelLayout.getWidth() / 2);
            mTopLevelLayout.setPivotY(mTopLevelLayout.getHeight() / 2);
            mLeftDelta = 0;
            mTopDelta = 0;
            mWidthScale = (float) mThumbDimension.first / mTopLevelLayout.getWidth();
            mHeightScale = (float) mThumbDimension.second / mTopLevelLayout.getHeight();
        }

        final ViewPropertyAnimator tmp = mTopLevelLayout.animate().setDuration(ANIM_DURATION).scaleX(mWidthScale).scaleY(mHeightScale)
                .translationX(mLeftDelta).translationY(mTopDelta);

        tmp.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tmp.setListener(null);
                // Fade out the layout and run the end action.
                mTopLevelLayout.animate().alpha(0);
                endAction.run();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // Fade out the background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mTopLevelLayout.getBackground(), "alpha", 0);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();
        // Cross-fade the mask frames
        mMaskFrame.animate().setDuration(ANIM_DURATION / 2).alpha(1);
        mMaskFrameTwoPage.animate().setDuration(ANIM_DURATION / 2).alpha(0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // For these three request codes the global popup flag is cleared before the default
        // handling.
        if (requestCode == 1003 || requestCode == 1 || requestCode == 1004) {
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Every pause sends the home broadcast, closes open popups and stops any inline video.
        Intent intent = new Intent();
        intent.setAction(Constants.HOME_BROADCAST_ACTION);
        sendBroadcast(intent);
        GlobalDataManager.getInstance().getLocalBookData().closePopUp();


        if (InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef().getPlayerHelper() != null) {
            InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef().getPlayerHelper().stop();
        }
        super.onPause();

    }

    /**
     * Stores the screen height, width and orientation in the GlobalDataManager.
     */
    public void setScreenHeightWidthOrientation() {
        GlobalDataManager.getInstance().setPagesContainerWidth(getDeviceWidth());
        GlobalDataManager.getInstance().setPagesContainerHeight(getDeviceHeight());
        GlobalDataManager.getInstance().setScreenOrientation(Utils.getDeviceOrientation(this));
    }

    /**
     * Renders the current page or pages for both orientations, so the next launch has mask images
     * whichever way the device is held. The adapter's current pages are taken, then it regroups
     * for the other orientation and its current pages are taken again. Two tasks run in parallel
     * on the shared pool. For the orientation not on screen they use the container size with width
     * and height swapped.
     */
    private void writeAllImagesToSDCard() {

        final Point containerSize = new Point(GlobalDataManager.getInstance().getPagesContainerWidth(), GlobalDataManager.getInstance().getPagesContainerHeight());
        final PDFCore core = GlobalDataManager.getInstance().getPdfDoc();
        // Without an open PDF document no thumbnails are written.
        if (core == null)
            return;
        int mOriantation = getResources().getConfiguration().orientation;
        String bookPath = Utils.getBookFolderPathCompat("" + mBookVO.getBookID(), mBookVO.getBookISBN());
        // Paths match those the pre-draw pass in initKitabooPlayer reads: user ID plus a fixed
        // suffix in the book's thumbnails folder.
        final String pngPortrait, pngLandscape1, pngLandscape2;
        pngPortrait = bookPath + "/assets/images/thumbnails/" + UserController.getInstance(this).getUserVO().getUserID() + "pageportrait.source";
        pngLandscape1 = bookPath + "/assets/images/thumbnails/" + UserController.getInstance(this).getUserVO().getUserID() + "pagelandscape_1.source";
        pngLandscape2 = bookPath + "/assets/images/thumbnails/" + UserController.getInstance(this).getUserVO().getUserID() + "pagelandscape_2.source";
        if (mOriantation == Configuration.ORIENTATION_PORTRAIT) {
            final UserPageVO[] pagesPortrait = mPagerAdapter.getCurrentPage();
            mPagerAdapter.repopulateColl(2);
            final UserPageVO[] pagesLandscape = mPagerAdapter.getCurrentPage();

            AsyncTask<UserPageVO, Void, PointF> savingPortraitTask = new AsyncTask<UserPageVO, Void, PointF>() {

                @Override
                protected PointF doInBackground(UserPageVO... data) {

                    // 0th index is always portrait
                    Bitmap bmp = savePage(0, data[0], Configuration.ORIENTATION_PORTRAIT, containerSize, core);
                    if (bmp != null) {

                        try {
                            saveToSDCard(pngPortrait, bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    return null;
                }
            };

            AsyncTask<UserPageVO, Void, PointF> savingLandscapeTask = new AsyncTask<UserPageVO, Void, PointF>() {

                @Override
                protected PointF doInBackground(UserPageVO... data) {

                    // Example: a 1200 by 1920 portrait container renders the landscape halves for
                    // a 1920 by 1200 screen.
                    Bitmap bmp1 = savePage(0, data[0], Configuration.ORIENTATION_LANDSCAPE, new Point(containerSize.y, containerSize.x), core);
                    if (bmp1 != null) {

                        try {
                            saveToSDCard(pngLandscape1, bmp1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The second side is rendered only for a two-page group. If the first side
                    // failed to render, the second image is also saved as the first, so the
                    // one-page mask still has a file.
                    if (data.length > 1) {
                        Bitmap bmp2 = savePage(1, data[1], Configuration.ORIENTATION_LANDSCAPE, new Point(containerSize.y, containerSize.x), core);
                        if (bmp2 != null) {

                            try {
                                if (bmp1 == null) {
                                    saveToSDCard(pngLandscape1, bmp2);
                                }
                                saveToSDCard(pngLandscape2, bmp2);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }
            };

            savingLandscapeTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pagesLandscape);

            savingPortraitTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pagesPortrait);
        } else {
            final UserPageVO[] pagesLandscape = mPagerAdapter.getCurrentPage();
            mPagerAdapter.repopulateColl(1);
            final UserPageVO[] pagesPortrait = mPagerAdapter.getCurrentPage();

            AsyncTask<UserPageVO, Void, PointF> savingLandscapeTask = new AsyncTask<UserPageVO, Void, PointF>() {

                @Override
                protected PointF doInBackground(UserPageVO... data) {

                    Bitmap bmp1 = savePage(0, data[0], Configuration.ORIENTATION_LANDSCAPE, containerSize, core);
                    if (bmp1 != null) {

                        try {
                            saveToSDCard(pngLandscape1, bmp1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (data.length > 1) {
                        Bitmap bmp2 = savePage(1, data[1], Configuration.ORIENTATION_LANDSCAPE, containerSize, core);
                        if (bmp2 != null) {
                            try {
                                if (bmp1 == null) {
                                    saveToSDCard(pngLandscape1, bmp2);
                                }
                                saveToSDCard(pngLandscape2, bmp2);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }
            };

            AsyncTask<UserPageVO, Void, PointF> savingPortraitTask = new AsyncTask<UserPageVO, Void, PointF>() {

                @Override
                protected PointF doInBackground(UserPageVO... data) {

                    Bitmap bmp = savePage(0, data[0], Configuration.ORIENTATION_PORTRAIT, new Point(containerSize.y, containerSize.x), core);
                    if (bmp != null) {
                        try {
                            saveToSDCard(pngPortrait, bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            };

            savingLandscapeTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pagesLandscape);
            savingPortraitTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pagesPortrait);
        }
    }

    private void saveToSDCard(String path, Bitmap bitmap) throws IOException {

        try {


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 40.
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, bytes);

            File f = new File(path);
            // mkdirs on the full path creates every parent folder and also a folder at the file's
            // own path. Being empty, that folder is removed by delete, as is any older file there,
            // and createNewFile then puts the file in its place.
            f.mkdirs();
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (Exception e) {
            // Any failure is printed here and not rethrown to the caller.
            e.printStackTrace();
        }
    }

    private Bitmap savePage(int positionOnScreen, UserPageVO vo, int orientation, Point containerSize, PDFCore doc) {

        // Both thumbnail tasks render from the same PDF document at the same time, so rendering is
        // serialised on it.
        synchronized (doc) {

            // Page IDs start at 1 and PDF page numbers at 0.
            int pageNum = vo.getPageID() - 1;
            PointF size = doc.getPageSize(pageNum);
            // The scale is the largest that fits the whole page in the container. The second
            // landscape side uses half the width. Example: in a 1920 by 1200 container, an 800 by
            // 600 page gets 2.0 and renders at 1600 by 1200 on side 0. On side 1 it gets
            // min(960/800, 1200/600), which is 1.2, and renders at 960 by 720.
            float mSourceScale = Math.min(containerSize.x / size.x, containerSize.y / size.y);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (positionOnScreen == 1) {
                    mSourceScale = Math.min((containerSize.x / 2) / size.x, containerSize.y / size.y);
                } else {
                    mSourceScale = Math.min(containerSize.x / size.x, containerSize.y / size.y);
                }
            }
            Point newSize = new Point((int) (size.x * mSourceScale), (int) (size.y * mSourceScale));
            return doc.drawPage(pageNum, newSize.x, newSize.y, 0, 0, newSize.x, newSize.y, mSourceScale);
        }
    }

    /**
     * Prepares the page viewer for closing: sets the result, saves the last visited page,
     * writes the current page thumbnails and releases the pager.
     */
    public void prefinish() {
        // The result is set before finish so the caller receives the book ID.
        finishWithResult();
        setLastVisitedPageID();
        try {
            // Thumbnail failures are ignored so the rest of the teardown still runs.
            writeAllImagesToSDCard();
        } catch (Exception e) {
        }
        _mMaskImage = null;
        // The adapter is detached from the pager before it is destroyed.
        if (mViewPager != null)
            mViewPager.setAdapter(null);

        if (mPagerAdapter != null)
            mPagerAdapter.destroy();
        mTopLevelLayout.removeView(mViewPager);
        mPagerAdapter = null;
        // Every broadcast receiver registered through the receiver manager is released before the
        // reader closes.
        ReceiverManager.getInstance(this).unregisterAllReceivers();
        Utils.removeFragements(this, true, new ArrayList<Fragment>());
    }

    public void postFinish() {
        GlobalDataManager.getInstance().setBookReaderOpen(false);
        // Turns off the window transition, since the zoom back to the thumbnail already animates
        // the exit.
        overridePendingTransition(0, 0);
    }

    /**
     * Returns the ID of the open book to the calling activity.
     */
    private void finishWithResult() {
        Bundle conData = new Bundle();
        // The caller gets the book ID under the key bookID with RESULT_OK.
        conData.putLong("bookID", GlobalDataManager.getInstance().getLocalBookData().getBookID());
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
    }

    /**
     * It first saves the previous page's reading time, except during rotation handling. It then
     * converts the new page ID to a pager position and moves the pager without smooth scrolling
     * when the change came from auto-fling or the user. The page goes onto history, always for
     * normal changes and only when required for auto-fling. After that it refreshes bookmarks,
     * restarts the visible pages' timers, closes the toolbar unless a pen mode or MPO is on, and
     * stops any inline video.
     */
    @Override
    public void onPageChanged(final int previousPageID, final int pageID, boolean changedByUser) {

        GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(pageID);
        GlobalDataManager.getInstance().getLocalBookData().closePopUp();

        if (!isOrientationChange) {
            savePageTrackingData(previousPageID, false);
        }
        pageNum = GlobalDataManager.getInstance().getLocalBookData().getCurrPageNoByPageID(pageID);

        if (GlobalDataManager.getInstance().isAutoFling()) {
            Log.e("Current page AutoFling", previousPageID + " " + pageNum);
            mViewPager.setCurrentItem(pageNum, false);
            if (GlobalDataManager.getInstance().isHistoryNavigationRecordRequired()) {
                GlobalDataManager.getInstance().updatePageHistory(pageID);
                GlobalDataManager.getInstance().setHistoryStackPosition(GlobalDataManager.getInstance().getHistoryStack().size());
            }
        } else {
            if (changedByUser) {
                mViewPager.setCurrentItem(pageNum, false);
                Log.e("page changedByUser", previousPageID + " " + pageNum);
            }
            GlobalDataManager.getInstance().updatePageHistory(pageID);
            GlobalDataManager.getInstance().setHistoryStackPosition(GlobalDataManager.getInstance().getHistoryStack().size());
        }
        GlobalDataManager.getInstance().notifyCloseYoutubeChange();
        // The 10 ms delay lets the pager settle on the new position before the bookmark views are
        // filled.
        mViewPager.postDelayed(new Runnable() {
            public void run() {

                updatebookmarks(pageNum);
            }
        }, 10);
        // This is fling enable.
        GlobalDataManager.getInstance().setFlingEnabled(true);

        if (previousPageID != -1) {
            UserPageVO[] userpageVos = GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(pageID);
            for (UserPageVO vo1 : userpageVos) {
                vo1.setStartTimeOnPage(Utils.getDateTime());
            }
        } else {
            UserPageVO[] userpageVos = GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(pageID);
            for (UserPageVO vo1 : userpageVos) {
                vo1.setStartTimeOnPage(Utils.getDateTime());
            }
        }

        if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_DISABLE &&
                !getResources().getBoolean(R.bool.is_mpo_enable)) {
            GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
        }

        if (InlineVideoHelper.getVideoInstance(this).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper() != null) {
            InlineVideoHelper.getVideoInstance(this).getPlayerRef().getPlayerHelper().stop();
        }

    }

    /**
     * Called after the enter animation populates the adapter, with the total number of pages in
     * the book.
     */
    public abstract void pagePopulationCompleted(int page_count);

    /**
     * Called from initKitabooPlayer after the adapter is created and before the logo is set.
     */
    public abstract void setUpIconFonts();

    @Override
    public abstract void setShareCount();

    public abstract void setSearchData(String data);

    /**
     * The returned view receives the institute or client logo. Null leaves the logo unset.
     */
    public abstract ImageView getBitmapLogo();

    /**
     * Receives read-aloud completion forwarded from setonReadAloudEndListener.
     */
    public abstract void setReadAloudEndListener(boolean readaloud);

    /**
     * Called whenever a server request is completed successfully. Based on the request type coming in the response object the further actions
     * are performed.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        // Any successful response clears the session-expired flag.
        GlobalDataManager.getInstance().setSessionExpired(false);
        // The fetched classes are stored for the current user, then the instructors' highlight
        // sharing choices are sent. An empty class list broadcasts false to the user settings
        // listeners.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES)) {
            FetchbookClassesServieResponse responseObj = (FetchbookClassesServieResponse) response;
            try {
                GlobalDataManager.getInstance().getLocalBookData().setClassListFromResponse(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), responseObj.getClassesList());
                callDefaultHighlightSettingServiceForTeacher();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (GlobalDataManager.getInstance().getLocalBookData().getClassList().size() <= 0) {
                UserController.getInstance(this).getUserSettings().broadcastChangeToListeners(false);
            }

        } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
            RefreshUserTokenResponse responseObj = (RefreshUserTokenResponse) response;
            DBController.getInstance(this).getManager().updateUserToken(responseObj.getUserVO());
            // The callback type is the request-type string passed when the refresh was requested.
            // If the refresh was for the class fetch, that fetch is retried with the new token.
            if (((RefreshUserTokenResponse) response).getCallbackRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES.toString())) {
                initAnalyticsAndFetchClasses();
            }
        }
    }

    /**
     * For each class, each member whose role is INSTRUCTOR has their ID added to the share list
     * when highlights are not shared with them. It is added to the receive list when highlights
     * are not received from them. The full class list is then sent to the highlight settings
     * service with the user's token and the book ID, even when it is empty.
     */
    private void callDefaultHighlightSettingServiceForTeacher() {
        try {
            if (!GlobalDataManager.getInstance().getLocalBookData().getClassList().isEmpty()) {

                for (int i = 0; i < GlobalDataManager.getInstance().getLocalBookData().getClassList().size(); i++) {
                    UserClassVO userClass = (UserClassVO) GlobalDataManager.getInstance().getLocalBookData().getClassList().get(i);
                    for (IUser iuser : userClass.getStudentList()) {
                        if (iuser.getRoleName().equals("INSTRUCTOR")) {
                            if (!iuser.ishighlightSharedWithUser()) {
                                userClass.getShareUserList().add((int) iuser.getUserID());
                            }
                            if (!iuser.ishighlightRecieveWithUser()) {
                                userClass.getRecieveUserList().add((int) iuser.getUserID());
                            }
                        }
                    }
                }
            }
            KitabooServiceAPI.getObject().getServiceAdapter().highlightSettingOfUser(GlobalDataManager.getInstance().getLocalBookData().getClassList(), UserController.getInstance(BaseBookReader.this).getUserVO().getToken(), GlobalDataManager.getInstance().getLocalBookData().getBookID() + "", BaseBookReader.this);
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called whenever something went wrong while doing the server request.
     */
    @Override
    public void requestErrorOccured(ServiceException response) {
        if (response != null) {
            ServiceException exceptionObj = (ServiceException) response;
            if (exceptionObj.getInvalidFields() != null && !exceptionObj.getInvalidFields().isEmpty()) {
                // Only the first invalid-field entry is checked for the session-expired code.
                Map.Entry<String, Integer> entry = (Map.Entry) exceptionObj.getInvalidFields().entrySet().iterator().next();

                // With auto log-off enabled, an expired session shows the alert and logs out.
                // Otherwise a token refresh is requested, unless the failed request was itself a
                // refresh, which would repeat forever.
                if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    GlobalDataManager.getInstance().setSessionExpired(true);
                    showSessionExpiredAlert();

                } else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(this).getUserVO().getToken(), response.getResponseRequestType().toString(), this);
                }
            } else if (response != null && response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES)) {
                final long bookId = GlobalDataManager.getInstance().getLocalBookData().getBookID();
                final long userId = UserController.getInstance(this).getUserVO().getUserID();
                // Fall back to the cached class list of this user and book.
                String strResponse = Utils.getSharedPreferenceStringValue(this, "myPrefs", "" + userId + bookId, "");
                if (!strResponse.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        FetchbookClassesServieResponse responseObj = new FetchbookClassesServieResponse();
                        responseObj.setClassesList(com.rentalio.bookreader.utils.Utils.getClassesVoList(jsonObject, this));
                        GlobalDataManager.getInstance().getLocalBookData().setClassListFromResponse(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), responseObj.getClassesList());
                        callDefaultHighlightSettingServiceForTeacher();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (GlobalDataManager.getInstance().getLocalBookData().getClassList().size() <= 0) {
                        UserController.getInstance(this).getUserSettings().broadcastChangeToListeners(false);
                    }

                } else {
                    UserController.getInstance(getApplicationContext()).getUserSettings().broadcastChangeToListeners(false);
                }

            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                // A failed token refresh shows the session-expired toast.
                DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Saves the reading time of the pages visible for the given page.
     *
     * @param previousPageID ID of the page whose reading time is saved.
     */
    public void savePageTrackingData(int previousPageID, boolean isBackPress) {
        // A page ID of -1 means no page is being timed.
        if (previousPageID > -1) {
            int classID = 0;
            if (GlobalDataManager.getInstance().getLocalBookData().getClassList() != null && GlobalDataManager.getInstance().getLocalBookData().getClassList().size() > 0) {
                // Only the first class's ID is recorded. The ID is 0 when the user has no classes.
                classID = Utils.Donullcheck(((IClass) GlobalDataManager.getInstance().getLocalBookData().getClassList().get(0)).getID());
            }
            UserPageVO[] userpageVos = GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(previousPageID);
            if (userpageVos != null) {
                for (UserPageVO userPageVO : userpageVos) {
                    // Seconds since the page's timer started. Pages with ID 0, and pages viewed
                    // for less than a second, are not saved.
                    int timeSpent = (int) Utils.getTimeSpentInSecond(userPageVO.getStartTimeOnPage(), Utils.getDateTime());
                    if (userPageVO.getPageID() > 0 && timeSpent > 0) {
                        userPageVO.setTimeSpent("" + timeSpent);
                        userPageVO.setDateTime(Utils.getDateTime());
                        DBController.getInstance(this).getManager().addUpdatePageTrackingData(UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), classID, userPageVO, this, GlobalDataManager.getInstance().getLocalBookData().getBookID(), GlobalDataManager.getInstance().getLocalBookData().getOpenTimeStamp());
                        // Each saved row also marks the book's user content as changed in the
                        // database.
                        DBController.getInstance(this).getManager().setBookUgcChangedStatus(GlobalDataManager.getInstance().getLocalBookData().getBookID(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), true);
                    }
                }
            }

        }
    }

    /**
     * Flattens an array of point arrays into one list. Each x is multiplied by the global x scale
     * and divided by the global scale, and y likewise, then truncated to int. Example: x 100 with
     * scalex 2 and scale 4 gives 50. A JSON error stops the loop and returns the points read so
     * far.
     */
    public ArrayList<Point> getpoints(JSONArray pointjson) {
        ArrayList<Point> listofpoints1 = new ArrayList<Point>();
        try {
            for (int i = 0; i < pointjson.length(); i++) {
                for (int j = 0; j < pointjson.getJSONArray(i).length(); j++) {
                    Point point = new Point();
                    point.set((int) ((pointjson.getJSONArray(i).getJSONObject(j).getInt("x") * GlobalDataManager.getInstance().getScalex()) / GlobalDataManager.getInstance().getScale()), (int) ((pointjson.getJSONArray(i).getJSONObject(j).getInt("y") * GlobalDataManager.getInstance().getScaley()) / GlobalDataManager.getInstance().getScale()));
                    listofpoints1.add(point);
                }
            }

        } catch (Exception e) {

        }
        return listofpoints1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

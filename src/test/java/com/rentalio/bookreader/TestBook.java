/*
 * Sets up a two-page test book on disk and opens the reader on it, for the reader tests. create
 * writes an optional minimal PDF and a fresh book database (pages, words, links and search text),
 * and registers the test user. open starts the reader with the extras the shelf passes, and idle
 * advances the main looper so animations and delayed posts run. overlay and touchPage reach a
 * page's asset overlay and send it touches in page units. close presses Back and then clears the
 * GlobalDataManager singleton, which create also clears, so each test starts from empty reader
 * state.
 */
package com.rentalio.bookreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.stubs.DistributionServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A two-page book in its folder (PDF and book database, as a downloaded book package holds them), and the
 * reader opened on it with the extras the shelf gives.
 */
public class TestBook {
    public static final long BOOK_ID = 42;
    public static final long USER_ID = 7;

    /** Page 1 words: "Hello" at (50,50)-(100,70), "world" at (110,50)-(160,70). */
    public static File create(boolean withPdf) throws Exception {
        return create(BOOK_ID, withPdf);
    }

    public static File create(long bookId, boolean withPdf) throws Exception {
        // Clears shared reader state left by an earlier test before the book is laid out again.
        GlobalDataManager.getInstance().destroy();
        File folder = new File(Constants.ALLBOOKROOTPATH + bookId);
        new File(folder, "assets/pdf/chapter0").mkdirs();
        new File(folder, "assets/xml-bin").mkdirs();
        if (withPdf) {
            // A minimal PDF whose page tree holds two pages with a 300 by 400 media box, matching
            // the two rows in the Pages table.
            String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                    + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 300 400] >> endobj\n"
                    + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n4 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
                    + "trailer << /Root 1 0 R >>\n%%EOF\n";
            FileOutputStream out = new FileOutputStream(new File(folder, "assets/pdf/chapter0/ebook.pdf"));
            out.write(pdf.getBytes("ISO-8859-1"));
            out.close();
        }
        File dbFile = new File(folder, "assets/xml-bin/xml.sqlite");
        // The old database is deleted before it is reopened. Without this, the CREATE TABLE
        // statements, which have no IF NOT EXISTS, would fail on a second run.
        dbFile.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE Pages (PageID INTEGER, FolioID TEXT, ChapterID INTEGER, ChapterName TEXT)");
        db.execSQL("CREATE TABLE Words (PageID INTEGER, WordID INTEGER, LineID INTEGER, Word TEXT, X REAL, Y REAL, Width REAL, Height REAL)");
        db.execSQL("CREATE TABLE Links (LinkID INTEGER, FolioID TEXT, Type TEXT, Box TEXT, Url TEXT, Tooltip TEXT, Properties TEXT, TeacherExclusive INTEGER)");
        db.execSQL("CREATE TABLE SearchText (PageID INTEGER, FolioID TEXT, Text TEXT)");
        // Both pages belong to chapter 1, named 'One', which the thumbnail strip shows as a
        // heading row.
        db.execSQL("INSERT INTO Pages VALUES (1, '1', 1, 'One'), (2, '2', 1, 'One')");
        // Each word is stored as X, Y, width and height. For example, "Hello" spans 50 to 100
        // across and 50 to 70 down, so (75, 60) is its centre.
        db.execSQL("INSERT INTO Words VALUES (1, 1, 1, 'Hello', 50, 50, 50, 20), (1, 2, 1, 'world', 110, 50, 50, 20)");
        // Only page 1's text contains "Hello", which is why a search for it finds one page.
        db.execSQL("INSERT INTO SearchText VALUES (1, '1', 'Hello world'), (2, '2', 'Second page')");
        db.close();
        // The user ID is set on the shared user controller so data the reader stores or looks up
        // is tied to USER_ID (7).
        UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().setUserID(USER_ID);
        return folder;
    }

    /** Opens the reader and lets its opening animation end. */
    public static ActivityController<KitabooEnterpriseReader> open() throws Exception {
        return open(BOOK_ID, true);
    }

    /** With prepacked false, a class book (class associated) that is synced with the server when the reader closes. */
    public static ActivityController<KitabooEnterpriseReader> open(long bookId, boolean prepacked) throws Exception {
        // Service calls go to the root that the stub server's start returns, rather than to a real
        // server.
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitabooEnterpriseReader.class);
        intent.putExtra("bookid", bookId);
        intent.putExtra("isbn", "9780000000042");
        intent.putExtra("title", "Test book");
        intent.putExtra("booktype", "PORTRAIT");
        intent.putExtra("prepackedbook", prepacked);
        // A prepacked book is never class associated, and the reverse, so a single flag chooses
        // between the two kinds.
        intent.putExtra("classAssociated", !prepacked);
        ActivityController<KitabooEnterpriseReader> controller = Robolectric.buildActivity(KitabooEnterpriseReader.class, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // Two seconds of main-looper time covers the reader's opening and closing animations and
        // anything posted with a delay up to that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The overlay of the page shown at a pager position. */
    public static com.rentalio.bookreader.views.AssetLayout overlay(KitabooEnterpriseReader reader, int position) {
        com.rentalio.bookreader.views.ControlledViewPager pager = reader.findViewById(R.id.pager);
        // The pager's view for a position holds a spread as its first child, and the spread's
        // first child is the PDF page view that owns the overlay.
        android.view.ViewGroup spread = (android.view.ViewGroup) ((android.view.ViewGroup) pager.findViewFromObject(position)).getChildAt(0);
        return ((com.rentalio.bookreader.renderer.PDFPageView) spread.getChildAt(0)).getAssetLayout();
    }

    /** A touch (down, then up after the given time) on the page shown, at a point of the page in page units. */
    public static void touchPage(KitabooEnterpriseReader reader, float pageX, float pageY, long holdMillis) {
        com.rentalio.bookreader.views.AssetLayout overlay = overlay(reader, 0);
        android.view.View page = ((com.rentalio.bookreader.views.ControlledViewPager) reader.findViewById(R.id.pager)).findViewFromObject(0);
        int[] at = new int[2], origin = new int[2];
        overlay.getLocationInWindow(at);
        page.getLocationInWindow(origin);
        float scale = GlobalDataManager.getInstance().getSourceScale();
        // Turns page units into the page view's coordinates: the overlay's offset inside the page
        // view, plus the page point times the source scale. For example, with scale 2 and the
        // overlay 10 across and 20 down from the page view, (75, 60) becomes (160, 140).
        float x = at[0] - origin[0] + pageX * scale, y = at[1] - origin[1] + pageY * scale;
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper is advanced between down and up, so holdMillis decides whether the touch
        // counts as a tap or a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + holdMillis, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Leaves the reader with Back and lets its closing animation end. */
    public static void close(ActivityController<KitabooEnterpriseReader> controller) {
        controller.get().onBackPressed();
        idle();
        // The singleton is destroyed only after the closing animation has run, so the reader does
        // not touch a cleared manager while it closes.
        GlobalDataManager.getInstance().destroy();
    }
}

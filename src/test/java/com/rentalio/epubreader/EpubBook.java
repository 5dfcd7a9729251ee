/*
 * Writes a small EPUB to disk and opens it through InitBook the way the shelf does, with no
 * network. make writes the container, the package, the navigation file, two chapters and a search
 * index into the downloaded-books folder. signedInOffline grants permissions, removes the network
 * and fills in the user's theme and ID. open starts InitBook with initBookIntent, uses waitFor to
 * poll for the intent InitBook starts, and builds PlayerActivity from it.
 */
package com.rentalio.epubreader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** A two-chapter EPUB the tests make, and the shelf's way of opening it, offline. */
final class EpubBook {

    /**
     * The folder name, the intent extras and the signed-in user all use these two IDs, so they
     * must stay in step.
     */
    static final long BOOK_ID = 42;
    static final long USER_ID = 7;

    private EpubBook() {
    }

    /** Unpacks the book where downloaded books lie; without a container when asked. */
    static File make(boolean withContainer) throws Exception {
        // The folder is the book ID appended to ALLBOOKROOTPATH. Deleting it first drops files
        // from an earlier call, such as a container that would otherwise remain when make(false)
        // follows make(true).
        File book = new File(Constants.ALLBOOKROOTPATH + BOOK_ID);
        FileUtils.deleteDirectory(book);
        if (withContainer) {
            // container.xml points to OEBPS/content.opf; make(false) leaves this file out.
            write(book, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
        }
        // The spine orders c1 before c2, and spine toc="ncx" names the navigation file written
        // next.
        write(book, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                + "version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two Chapters</dc:title>"
                + "<dc:language>en</dc:language></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"pic\" href=\"pic.png\" media-type=\"image/png\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        // The second navPoint targets the anchor top, which ch2.xhtml defines on its paragraph.
        write(book, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>First Light</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>Second Wind</text></navLabel><content src=\"ch2.xhtml#top\"/></navPoint>"
                + "</navMap></ncx>");
        write(book, "OEBPS/ch1.xhtml", "<html><head><title>1</title></head><body><p>The lighthouse keeper woke.</p>"
                + "<img id=\"fig1\" src=\"pic.png\" alt=\"Lighthouse\"/></body></html>");
        write(book, "OEBPS/ch2.xhtml", "<html><head><title>2</title></head><body><p id=\"top\">A harbour seal waved.</p></body></html>");
        write(book, "OEBPS/pic.png", "not decoded");
        // The index has one entry per chapter, pairing its TOC title with its file and text; only
        // the second also names the anchor top.
        write(book, "OEBPS/search.json", "[{\"toctitle\":\"First Light\",\"pagename\":\"ch1.xhtml\",\"textData\":\"The lighthouse keeper woke.\"},"
                + "{\"toctitle\":\"Second Wind\",\"pagename\":\"ch2.xhtml\",\"textData\":\"A harbour seal waved.\",\"anchorpoint\":\"top\"}]");
        return book;
    }

    /**
     * Creates any missing parent folders, then writes the text as UTF-8 in place of whatever file
     * was there.
     */
    private static void write(File book, String path, String text) throws Exception {
        File file = new File(book, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in user's theme and storage permission, offline so that no sync is tried. */
    static void signedInOffline() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With a null active network, connectivity checks see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        UserSettingVO theme = UserController.getInstance(app).getUserSettings();
        theme.set_reader_icon_color("#333333");
        theme.set_reader_icon_selected_color("#1565C0");
        theme.set_reader_default_panel_background("#FFFFFF");
        theme.setmKitabooTextColor("#555555");
        theme.setmKitabooLogoColor("#555555");
        theme.set_reader_default_panel_color("#666666");
        theme.set_reader_tab_color("#1565C0");
        theme.set_reader_default_panel_divider("#DDDDDD");
        theme.set_reader_default_panel_metadata("#888888");
        theme.set_reader_default_panel_actions("#1565C0");
        theme.setBookShelfPoweredByKitaboo("#777777");
        theme.setDefaultPanelChapterFontSize("16");
        theme.setDefaultPanelPageFontSize("14");
        theme.setLoginHeaderFontFace("");
        // Matches the id extra that initBookIntent passes.
        UserController.getInstance(app).getUserVO().setUserID(USER_ID);
    }

    /** The extras the shelf starts the EPUB reader with. */
    static Intent initBookIntent() {
        // bookid and id go in as long extras, because BOOK_ID and USER_ID are longs.
        return new Intent(RuntimeEnvironment.getApplication(), InitBook.class)
                .putExtra("bookid", BOOK_ID).putExtra("bookversion", "1").putExtra("booktype", "EPUB")
                .putExtra("title", "Two Chapters").putExtra("id", USER_ID).putExtra("firstName", "Ada")
                .putExtra("lastName", "Reader").putExtra("userName", "ada").putExtra("userToken", "t0k")
                .putExtra("roleName", "LEARNER");
    }

    /** Runs the main looper until the condition holds or ten seconds passed. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper by 100 ms, then checks the condition, then sleeps 50
        // ms of real time. A result posted in the first round is therefore seen without any sleep.
        // Past the ten-second deadline it throws AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Opens the book as the shelf does and returns the reader it starts. */
    static ActivityController<PlayerActivity> open() throws Exception {
        // setup takes InitBook through create, start and resume.
        final Activity init = Robolectric.buildActivity(InitBook.class, initBookIntent()).setup().get();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue as it returns it, so the lambda
        // keeps it in a one-element array; a captured local could not be assigned.
        waitFor(() -> (started[0] = shadowOf(init).getNextStartedActivity()) != null);
        // PlayerActivity is built from exactly the intent InitBook started, extras included, and
        // set up before it is returned.
        return Robolectric.buildActivity(PlayerActivity.class, started[0]).setup();
    }
}

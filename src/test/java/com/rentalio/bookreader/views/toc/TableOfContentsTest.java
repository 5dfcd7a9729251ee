/*
 * Checks the reader's table of contents under Robolectric, in both the tablet and the phone
 * layout. createBook edits the test book's page database so that page 2 starts a second chapter
 * and, when asked, carries a video link. openToc shows the toolbar if needed, taps its TOC button
 * and returns the fragment tagged TOC. The tests then tap chapter, bookmark or resource rows and
 * compare the page in GlobalDataManager, read through currentPage, with the page they expect.
 */
package com.rentalio.bookreader.views.toc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.bookreader.KitabooEnterpriseReader;
import com.rentalio.bookreader.R;
import com.rentalio.bookreader.TestBook;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.bookreader.views.toc.tor.ResourcesMobileViewAdapter;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class TableOfContentsTest {

    /** The test book with its second page in a chapter of its own and a video link there. */
    private static void createBook(boolean withLinks) throws Exception {
        // The edits go straight into the book's xml.sqlite before the reader is opened, and the
        // database is closed before the reader opens the same file.
        File folder = TestBook.create(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Putting page 2 into ChapterID 2, named Two, is what gives the chapters list two rows,
        // the second shown as "2. Two".
        db.execSQL("UPDATE Pages SET ChapterID = 2, ChapterName = 'Two' WHERE PageID = 2");
        if (withLinks) {
            // Adds one VIDEO link titled "A film" on folio 2, which becomes the single resource
            // the tests look for.
            db.execSQL("INSERT INTO Links VALUES (5, '2', 'VIDEO', '10;10;50;50', 'movie.mp4', 'A film', '', 0)");
        }
        db.close();
    }

    /** Taps the toolbar's TOC button (showing the toolbar first by a tap on the page) and gives the dialog it shows. */
    private static Fragment openToc(KitabooEnterpriseReader reader) {
        // A null menu item means the toolbar is hidden. A down and an up touch 50 ms apart at
        // (100, 100) on the current page make the tap that shows it.
        if (shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_book_data) == null) {
            ControlledViewPager pager = reader.findViewById(R.id.pager);
            View page = pager.findViewFromObject(pager.getCurrentItem());
            long t = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            TestBook.idle();
        }
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_book_data).getActionView().performClick();
        TestBook.idle();
        // Returns null when no fragment is tagged TOC, so a caller's later getView fails.
        return reader.getSupportFragmentManager().findFragmentByTag("TOC");
    }

    // Every navigation check compares against this value, the page GlobalDataManager records as
    // current.
    private static int currentPage() {
        return GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID();
    }

    // The tablet TOC has three tabs: chapters at index 0, bookmarks at 1 and resources at 2, as
    // they are selected below.
    @Test
    public void tabletTocGoesToTheTappedChapterBookmarkAndResource() throws Exception {
        createBook(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();

        TOCEnterpriseFragment toc = (TOCEnterpriseFragment) openToc(reader);
        TabHost tabs = toc.getView().findViewById(R.id.toctab);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        ListView chapters = (ListView) tabs.getCurrentView();
        assertEquals(2, chapters.getCount());
        assertEquals("2. Two", chapters.getItemAtPosition(1));
        // Row 1 is chapter Two, whose page is 2.
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        TestBook.idle();
        assertEquals(2, currentPage());
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("TOC"));

        toc = (TOCEnterpriseFragment) openToc(reader);
        tabs = toc.getView().findViewById(R.id.toctab);
        tabs.setCurrentTab(2);
        ExpandableListView resources = (ExpandableListView) tabs.getCurrentView();
        assertEquals(1, resources.getExpandableListAdapter().getGroupCount());
        // The group must be expanded so that flat position 1 is its first child, the video row;
        // position 0 is the group header.
        resources.expandGroup(0);
        View row = resources.getExpandableListAdapter().getChildView(0, 0, true, null, resources);
        assertEquals("A film", ((TextView) row.findViewById(R.id.txttitle)).getText().toString());
        assertEquals(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT, ((TextView) row.findViewById(R.id.imgresourcetype)).getText().toString());
        // The reader is set back to page 1 first, so reaching page 2 shows that the resource tap
        // moved it.
        GlobalDataManager.getInstance().getLocalBookData().setCurrentPageByPageID(1, true, 0);
        resources.performItemClick(row, 1, 0);
        TestBook.idle();
        assertEquals(2, currentPage());

        // The bookmark for page 1 is written straight to the database while the reader is on page
        // 2. The TOC is then reopened before the list is read, and tapping the bookmark must bring
        // the reader back to page 1.
        BookMarkVO bookMark = new BookMarkVO();
        bookMark.setFolioID("1");
        bookMark.setPageID(1);
        DBController.getInstance(reader).getManager().addBookMark(bookMark, TestBook.USER_ID, TestBook.BOOK_ID);
        toc = (TOCEnterpriseFragment) openToc(reader);
        tabs = toc.getView().findViewById(R.id.toctab);
        tabs.setCurrentTab(1);
        ListView bookMarks = (ListView) tabs.getCurrentView();
        assertEquals(1, bookMarks.getCount());
        bookMarks.performItemClick(null, 0, 0);
        TestBook.idle();
        assertEquals(1, currentPage());
        TestBook.close(controller);
    }

    // The MOBILE player type gives TOCMobileFragment, whose tabs are a sliding strip above a
    // ViewPager rather than a TabHost.
    @Test
    public void phoneTocSwitchesTabsAndGoesToAResource() throws Exception {
        createBook(true);
        Utils.insertSharedPrefernceStringValues(RuntimeEnvironment.getApplication(), "myPrefs", "player_type", "MOBILE");
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();

        TOCMobileFragment toc = (TOCMobileFragment) openToc(reader);
        android.support.v4.view.ViewPager pager = toc.getView().findViewById(R.id.viewpager);
        // The first child of sliding_tabs holds one view per tab, so its third child is the
        // resources tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) toc.getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(2).performClick();
        TestBook.idle();
        assertEquals(2, pager.getCurrentItem());
        ListView resources = null;
        // A ViewPager's child index need not match its page index, so the resources list is found
        // by its adapter type. If nothing matches, resources stays null and getCount throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView && ((ListView) pager.getChildAt(i)).getAdapter() instanceof ResourcesMobileViewAdapter) {
                resources = (ListView) pager.getChildAt(i);
            }
        }
        // On the phone the resources list is flat, so row 0 is the video link itself, with no
        // group header before it.
        assertEquals(1, resources.getCount());
        resources.performItemClick(null, 0, 0);
        TestBook.idle();
        assertEquals(2, currentPage());
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("TOC"));
        TestBook.close(controller);
    }

    // Deleting every row of Pages leaves no chapters. The chapters tab then shows alert_no_data in
    // a TextView, and the resources tab also shows a TextView instead of a list.
    @Test
    public void bookWithoutChaptersOrResourcesShowsEmptyLists() throws Exception {
        File folder = TestBook.create(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM Pages");
        db.close();
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        TabHost tabs = openToc(controller.get()).getView().findViewById(R.id.toctab);
        assertEquals(controller.get().getString(R.string.alert_no_data), ((TextView) tabs.getCurrentView()).getText().toString());
        tabs.setCurrentTab(2);
        assertTrue(tabs.getCurrentView() instanceof TextView);
        TestBook.close(controller);
    }
}

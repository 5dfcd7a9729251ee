/*
 * Drives the other reader activity, opened on the two-page test book, through its side bar. The
 * first test opens each tool's page in the tab pager, closes the drawer by pressing the same tool
 * again, and searches a word. It then moves to the found page, turns the pen tool on and leaves
 * through the bookshelf button. The second test stores a learner's answer in the database and
 * submits it through the teacher-sync dialog. Each test destroys the shared GlobalDataManager
 * singleton at its end, so reader state does not carry over to the next test.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.SideBarNavigationView;
import com.rentalio.bookreader.views.analytics.AnalyticsFragment;
import com.rentalio.bookreader.views.mydata.UGCTabletDataFragment;
import com.rentalio.bookreader.views.search.TabletSearchFragment;
import com.rentalio.bookreader.views.thumbnails.PageThumbFragment;
import com.rentalio.bookreader.views.toc.TOCFragment;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.stubs.DistributionServer;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.DatabaseManager;
import com.rentalio.kitaboocloud.controller.UserController;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SideBarReaderTest {

    /**
     * Builds the book with TestBook and points the service root at what the stub server's start
     * call returns. It then starts the reader with the same extras that TestBook.open uses, minus
     * the class-association flag, and idles so the opening animation ends.
     */
    static ActivityController<KitabooBookReader> open() throws Exception {
        TestBook.create(true);
        ServiceConstants.SERVICE_SERVER_ROOT = DistributionServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitabooBookReader.class);
        intent.putExtra("bookid", TestBook.BOOK_ID);
        intent.putExtra("isbn", "9780000000042");
        intent.putExtra("title", "Test book");
        intent.putExtra("booktype", "PORTRAIT");
        intent.putExtra("prepackedbook", true);
        ActivityController<KitabooBookReader> controller = Robolectric.buildActivity(KitabooBookReader.class, intent).setup();
        TestBook.idle();
        return controller;
    }

    /**
     * Presses a side-bar button and returns the fragment shown on the tab pager's current page, or
     * null if none matches.
     */
    private static Fragment tapTool(KitabooBookReader reader, int button) {
        reader.findViewById(button).performClick();
        TestBook.idle();
        ViewPager pager = reader.findViewById(R.id.tabpager);
        // Three conditions must all hold: the fragment's view sits directly in the tab pager, the
        // adapter does not report POSITION_NONE (-2) for it, and its tag ends with ":" plus the
        // current position. This skips pages the pager still holds for neighbouring positions.
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().getParent() == pager
                    && pager.getAdapter().getItemPosition(fragment) != -2
                    && fragment.getTag().endsWith(":" + pager.getCurrentItem())) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void sideBarToolsOpenTheirPages() throws Exception {
        ActivityController<KitabooBookReader> controller = open();
        KitabooBookReader reader = controller.get();
        SideBarNavigationView sideBar = reader.findViewById(R.id.left_drawer);

        // Each button must bring its own page to the front; a wrong fragment type means the button
        // opened a different page or none.
        assertTrue(tapTool(reader, R.id.imgBtnBookData) instanceof TOCFragment);
        assertTrue(sideBar.getIsContentOpen());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tabContent).getVisibility());
        assertTrue(tapTool(reader, R.id.imgBtnUGCData) instanceof UGCTabletDataFragment);
        assertTrue(tapTool(reader, R.id.imgBtnAanalaytics) instanceof AnalyticsFragment);
        assertTrue(tapTool(reader, R.id.imgBtnPageThumbnail) instanceof PageThumbFragment);
        // The same tool again closes the drawer.
        reader.findViewById(R.id.imgBtnPageThumbnail).performClick();
        TestBook.idle();
        assertTrue(!sideBar.getIsContentOpen());
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.tabContent).getVisibility());

        // A highlighted text searched from the page opens the search page with its results.
        reader.setSearchData("Hello");
        TestBook.idle();
        ViewPager pager = reader.findViewById(R.id.tabpager);
        // Position 2 of the tab pager is the search page.
        assertEquals(2, pager.getCurrentItem());
        TabletSearchFragment search = null;
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabletSearchFragment) search = (TabletSearchFragment) fragment;
        }
        // The search page's first child is the query field and its second child is the result
        // list.
        android.view.ViewGroup page = (android.view.ViewGroup) search.getView();
        assertEquals("Hello", ((EditText) page.getChildAt(0)).getText().toString());
        ListView results = (ListView) page.getChildAt(1);
        // Only page 1's row in SearchText contains "Hello", so exactly one result is listed.
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        TestBook.idle();
        // Clicking that result moves the reader to page ID 1.
        assertEquals(1, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());

        reader.findViewById(R.id.imgBtnPenTool).performClick();
        TestBook.idle();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.topPentoolContainer).getVisibility());
        assertEquals(GlobalDataManager.PlayerState.PEN_ENABLE, GlobalDataManager.getInstance().getCurrMode());
        reader.closePentoolbar();
        TestBook.idle();

        // The bookshelf button leaves the reader, so the activity must be finishing.
        reader.findViewById(R.id.imgBtnBookshelf).performClick();
        TestBook.idle();
        assertTrue(reader.isFinishing());
        GlobalDataManager.getInstance().destroy();
    }

    @Test
    public void studentSubmitsTheAnswers() throws Exception {
        ActivityController<KitabooBookReader> controller = open();
        KitabooBookReader reader = controller.get();
        // The learner role is set before the sync button is pressed, so the submission runs as a
        // student.
        UserController.getInstance(reader).getUserVO().setRoleName("LEARNER");
        DatabaseManager db = DBController.getInstance(reader).getManager();
        // Stores one fill-in answer for the test user and book on folio '1', which is the answer
        // the sync is expected to submit.
        db.getWritableDatabase().execSQL("INSERT INTO FibData (UserID, BookID, FolioID, LinkID, Answer) VALUES (?, ?, '1', 1, 'Paris')",
                new Object[]{TestBook.USER_ID, TestBook.BOOK_ID});

        reader.findViewById(R.id.imgBtnTeacherSync).performClick();
        TestBook.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reader.getString(R.string.sync_message), org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBook.idle();

        // After the positive button, the check reports submitted data for the true flag and none
        // for the false flag.
        assertTrue(db.checkForActivitySubmitDAata(TestBook.USER_ID, TestBook.BOOK_ID, true));
        assertTrue(!db.checkForActivitySubmitDAata(TestBook.USER_ID, TestBook.BOOK_ID, false));
        // A newer dialog than the confirmation must have appeared after the submission.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != ask);
        GlobalDataManager.getInstance().destroy();
    }
}

/*
 * Checks the reader's My Data panel under Robolectric. Each test first saves highlights and notes
 * to the book's database with add, then opens the reader. openMyData taps the toolbar button and
 * waits until the panel's loading spinner is gone. The assertions read tab counts through count
 * and rows through the list adapter, switch filters by clicking the panel's buttons, and tap rows
 * to check that the reader moves to that row's page and removes the panel.
 */
package com.rentalio.bookreader.views.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.bookreader.KitabooEnterpriseReader;
import com.rentalio.bookreader.R;
import com.rentalio.bookreader.TestBook;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.toc.RealTabHost;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MyDataTest {

    /** A highlight of "Hello world" on page 1 (or a note where the text is given) made by the user, as the reader saves it. */
    private static HighlightVO add(long createdBy, String folio, String note, boolean important, String status) {
        // The folio must be a numeric string, because the page ID is parsed from it; a folio such
        // as "x" throws NumberFormatException before anything is saved.
        HighlightVO vo = new HighlightVO();
        vo.setFolioID(folio);
        vo.setPageID(Integer.parseInt(folio));
        vo.setStartIndex(1);
        vo.setEndIndex(2);
        vo.setNoteData(note);
        vo.setImportant(important);
        vo.setActionTakenStatus(status);
        vo.setDateTime(Utils.getDateTime());
        // createdBy only sets the creator. The row is always filed under TestBook.USER_ID and
        // TestBook.BOOK_ID, so the phone test's creators 31 and 32 give notes that appear among
        // the ones to accept or reject.
        UserVO user = new UserVO();
        user.setUserID(createdBy);
        vo.setCreatedByUserVO(user);
        DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().addHighlight(vo, TestBook.USER_ID, TestBook.BOOK_ID);
        return vo;
    }

    /** Taps the toolbar's My Data button and waits for its lists to load. */
    private static UGCBaseData openMyData(KitabooEnterpriseReader reader) throws Exception {
        // TestBook.idle lets the fragment transaction run, so findFragmentByTag can see MYDATA.
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_ugc_data).getActionView().performClick();
        TestBook.idle();
        // The fragment's root view is the panel itself. If no fragment carries the MYDATA tag,
        // getView is called on null and the test fails here.
        UGCBaseData data = (UGCBaseData) ((UGCBaseDataFragment) reader.getSupportFragmentManager().findFragmentByTag("MYDATA")).getView();
        waitForData(data);
        return data;
    }

    // Polls at most 250 rounds of 20 ms, about five seconds, while progLoading is visible. It
    // idles the main looper each round so posted results get applied. It never fails on timeout; a
    // list still loading shows up later as a wrong count.
    private static void waitForData(UGCBaseData data) throws Exception {
        for (int i = 0; i < 250 && data.findViewById(R.id.progLoading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This idle runs work already posted even when the spinner was hidden from the start and
        // the loop body never ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Returns the text of the count label in the indicator of the tab at that index, such as "1",
    // so callers compare strings, not numbers.
    private static String count(UGCBaseData data, int tab) {
        TabHost tabs = data.findViewById(R.id.ugctab);
        return ((TextView) tabs.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.count)).getText().toString();
    }

    // Only the page-2 row has note text, so the notes list shows that note alone, while the
    // highlight list holds the page-1 highlight.
    @Test
    public void myNotesAndHighlightsAreFilteredAndLeadToTheirPage() throws Exception {
        TestBook.create(true);
        add(TestBook.USER_ID, "2", "Remember this", false, "Y");
        add(TestBook.USER_ID, "1", "", true, "Y");
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();

        UGCBaseData data = openMyData(reader);
        assertTrue(data instanceof UGCNewData);
        ListView list = data.findViewById(R.id.lstNoteshareAcceptReject);
        assertEquals("1", count(data, 0));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Remember this", ((HighlightVO) list.getAdapter().getItem(0)).getNoteData());

        data.findViewById(R.id.btnHighlight).performClick();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hello world", ((TextView) row.findViewById(R.id.txttitle)).getText().toString());

        // With the important filter on, nothing is left, since the one note was saved with
        // important false. The second click turns the filter off again, so row 0 is the page-2
        // note when it is tapped.
        data.findViewById(R.id.btnNote).performClick();
        data.findViewById(R.id.important).performClick();
        assertEquals("0", count(data, 0));
        assertEquals(0, list.getAdapter().getCount());
        data.findViewById(R.id.important).performClick();

        list.performItemClick(null, 0, 0);
        TestBook.idle();
        assertEquals(2, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("MYDATA"));
        // Another tool of the toolbar opens after it.
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_book_data).getActionView().performClick();
        TestBook.idle();
        assertTrue(reader.getSupportFragmentManager().findFragmentByTag("TOC").isAdded());
        TestBook.close(controller);
    }

    // The MOBILE player type in shared preferences makes the reader build UGCMobileData, whose tab
    // 1 lists the two notes saved with status N.
    @Test
    public void sharedNotesAreAcceptedOrRejectedOnAPhone() throws Exception {
        TestBook.create(true);
        add(31, "1", "From a classmate", false, "N");
        add(32, "2", "From another one", false, "N");
        Utils.insertSharedPrefernceStringValues(RuntimeEnvironment.getApplication(), "myPrefs", "player_type", "MOBILE");
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open(TestBook.BOOK_ID, false);
        KitabooEnterpriseReader reader = controller.get();

        UGCBaseData data = openMyData(reader);
        assertTrue(data instanceof UGCMobileData);
        TabHost tabs = data.findViewById(R.id.ugctab);
        tabs.setCurrentTab(1);
        ListView list = data.findViewById(R.id.lstNoteshareAcceptReject);
        assertEquals(2, list.getAdapter().getCount());
        // The accepted row turns out to be "From another one", which shows that the rejected row 0
        // was the other note. waitForData after each click lets the list reload before the adapter
        // is read again.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnRejectShareId).performClick();
        waitForData(data);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnAcceptShareId).performClick();
        waitForData(data);

        // The tab is selected again so that the list and its count belong to tab 1, whatever tab
        // the reload left showing.
        tabs.setCurrentTab(1);
        assertEquals("1", count(data, 1));
        assertEquals(1, list.getAdapter().getCount());
        HighlightVO accepted = (HighlightVO) list.getAdapter().getItem(0);
        assertEquals("From another one", accepted.getNoteData());
        assertEquals("Y", accepted.getActionTakenStatus());
        list.performItemClick(null, 0, 0);
        TestBook.idle();
        assertFalse(reader.isFinishing());
        assertEquals(2, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("MYDATA"));
        TestBook.close(controller);
    }

    // The note saved with a null action status must be neither counted nor listed, while the
    // page-2 note with status Y still gives a count of 1.
    @Test
    public void aNoteWithoutAnActionStatusLeavesTheOthersCounted() throws Exception {
        TestBook.create(true);
        add(TestBook.USER_ID, "1", "A sticky note", false, null);
        add(TestBook.USER_ID, "2", "Remember this", false, "Y");
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        UGCBaseData data = openMyData(controller.get());
        assertEquals("1", count(data, 0));
        assertEquals(1, ((ListView) data.findViewById(R.id.lstNoteshareAcceptReject)).getAdapter().getCount());
        TestBook.close(controller);
    }

    // With nothing saved, the panel shows the alert_no_data message and a count of "0" on its
    // first tab.
    @Test
    public void bookWithoutNotesSaysSo() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        UGCBaseData data = openMyData(controller.get());
        TextView message = data.findViewById(R.id.txtmessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(controller.get().getString(R.string.alert_no_data), message.getText().toString());
        assertEquals("0", count(data, 0));
        TestBook.close(controller);
    }
}

/*
 * Robolectric tests that drive the reader's highlight, note, search and bookmark features. They
 * call the reader's callbacks directly with the values the page would report, then check two
 * things: the JavaScript the reader last evaluated in its WebView, and the rows it stored through
 * DatabaseManager. Each test starts from the setup, which opens the book and waits until the first
 * chapter's file has loaded. Many steps only finish later, so the tests poll with EpubBook.waitFor
 * instead of asserting at once.
 */
package com.rentalio.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.SearchItemVO;
import com.rentalio.epubreader.toc.BookmarksTabletView;
import com.rentalio.epubreader.uigenerator.UIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotesSearchBookmarksTest {

    private PlayerActivity reader;
    /**
     * Kept so that the first test can pause, stop and destroy this reader before it opens the book
     * a second time.
     */
    private ActivityController<PlayerActivity> controller;

    @Before
    public void openBook() throws Exception {
        EpubBook.signedInOffline();
        EpubBook.make(true);
        controller = EpubBook.open();
        reader = controller.get();
        // Every test assumes chapter one is the page on screen, so setup waits for its URL before
        // any test runs.
        waitForChapter(reader, "ch1.xhtml");
    }

    /**
     * String.valueOf turns a null (no script run yet) into "null", so the startsWith and contains
     * checks return false rather than throwing while polled.
     */
    private static String lastScript(PlayerActivity reader) {
        PullToRefreshWebView2 page = reader.findViewById(R.id.pull_refresh_webview2);
        return String.valueOf(shadowOf(page.getRefreshableView()).getLastEvaluatedJavascript());
    }

    private static void waitForChapter(final PlayerActivity reader, final String chapter) throws Exception {
        final PullToRefreshWebView2 page = reader.findViewById(R.id.pull_refresh_webview2);
        // The check matches the URL's ending, so "ch1.xhtml" fits ".../OEBPS/ch1.xhtml" whatever
        // the path in front of it is; String.valueOf keeps a not-yet-loaded null from throwing.
        EpubBook.waitFor(() -> String.valueOf(shadowOf(page.getRefreshableView()).getLastLoadedUrl()).endsWith("/OEBPS/" + chapter));
    }

    /** The page reports a selection; the highlight pop-up shows over it. */
    private PopupWindow select(String word) throws Exception {
        reader.selectionRect(word, 20, 30, 80, 40, 60, 10);
        // The wait needs the pop-up to be showing, not just to exist, so an earlier pop-up that
        // was dismissed does not satisfy it.
        EpubBook.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private ArrayList<HighlightVO> chapterOneHighlights() {
        // The database is read again on every call, so a waitFor on this method sees rows that
        // were written after the wait started; the last argument is chapter index 0.
        return DatabaseManager.getInstance(reader).getHighlightByChapter(EpubBook.BOOK_ID, EpubBook.USER_ID, 0);
    }

    @Test
    public void highlightAndNoteAreStoredAndDrawnAgainOnReopening() throws Exception {
        PopupWindow popup = select("lighthouse");
        popup.getContentView().findViewById(R.id.colorYelloIB).performClick();
        // A colour tap does not store anything yet; the reader first asks the page for the range,
        // and the test answers with the JSON that follows.
        EpubBook.waitFor(() -> lastScript(reader).startsWith("getSelectionRange("));
        reader.selectionRange("{\"start\":\"2\",\"end\":\"2\"}");
        EpubBook.waitFor(() -> chapterOneHighlights().size() == 1);
        assertEquals("lighthouse", chapterOneHighlights().get(0).getHighlightedText());
        assertFalse(chapterOneHighlights().get(0).getIsImportant());
        // Dismissing is needed because select takes the latest pop-up once one is showing; left
        // open, this pop-up would pass that check and be returned again.
        popup.dismiss();

        popup = select("keeper");
        popup.getContentView().findViewById(R.id.sNotesH).performClick();
        EpubBook.waitFor(() -> lastScript(reader).startsWith("getSelectionRangeForNote("));
        reader.selectionRangeForNote("{\"start\":\"3\",\"end\":\"3\"}", "keeper");
        EpubBook.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog note = ShadowDialog.getLatestDialog();

        // an empty note can't be saved: Save is off until there is text
        assertFalse(note.findViewById(R.id.mobile_note_btnSave).isEnabled());
        ((EditText) note.findViewById(R.id.edtUserNote)).setText("   ");
        // A note of only spaces counts as empty here too.
        assertFalse(note.findViewById(R.id.mobile_note_btnSave).isEnabled());

        ((EditText) note.findViewById(R.id.edtUserNote)).setText("Check the lamp");
        note.findViewById(R.id.mobile_note_btnSave).performClick();
        // The note becomes the second row of chapter one, which is why the next line reads index
        // 1.
        EpubBook.waitFor(() -> chapterOneHighlights().size() == 2);
        assertEquals("Check the lamp", chapterOneHighlights().get(1).getNoteData());
        // The activity is destroyed before the book is reopened, so the reopened reader can only
        // get the highlight and the note from the database.
        controller.pause().stop().destroy();

        PlayerActivity reopened = EpubBook.open().get();
        waitForChapter(reopened, "ch1.xhtml");
        // Reporting the page count is what makes the reopened reader redraw the stored marks in
        // one renderAllHighlight call.
        reopened.onPageCountdone(0, 2);
        EpubBook.waitFor(() -> lastScript(reopened).startsWith("renderAllHighlight("));
        assertTrue(lastScript(reopened).contains("lighthouse"));
        assertTrue(lastScript(reopened).contains("Check the lamp"));
    }

    @Test
    public void selectionOnAPageScaledBelowOneShowsTheHighlightPopUp() throws Exception {
        reader.scaleValueForFixedLayout("0.5");
        assertTrue(select("lighthouse").isShowing());
    }

    @Test
    public void longNoteOpenedAgainAndSavedKeepsAllItsText() throws Exception {
        // Forty NUL chars are each replaced with "Trim the wick. " (15 chars), and trim drops the
        // last space: 15 + 40 × 15 − 1 = 614 chars in all, with a line break.
        String text = "Check the lamp\n" + new String(new char[40]).replace("\0", "Trim the wick. ").trim();
        select("keeper").getContentView().findViewById(R.id.sNotesH).performClick();
        reader.selectionRangeForNote("{\"start\":\"3\",\"end\":\"3\"}", "keeper");
        EpubBook.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edtUserNote)).setText(text);
        note.findViewById(R.id.mobile_note_btnSave).performClick();
        EpubBook.waitFor(() -> chapterOneHighlights().size() == 1);

        // Tapping the stored note at word 3 reopens it in a new dialog; the wait compares against
        // the first dialog so that the old one is not taken.
        reader.noteTaped("3", "3");
        EpubBook.waitFor(() -> ShadowDialog.getLatestDialog() != note && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.mobile_note_btnSave).performClick();
        EpubBook.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Saving the reopened dialog unchanged must write back all 614 chars.
        assertEquals(text, chapterOneHighlights().get(0).getNoteData());
    }

    @Test
    public void tappedHighlightIsMarkedImportantAndDeletedAfterTheConfirmation() throws Exception {
        PopupWindow popup = select("lighthouse");
        popup.getContentView().findViewById(R.id.colorYelloIB).performClick();
        reader.selectionRange("{\"start\":\"2\",\"end\":\"2\"}");
        EpubBook.waitFor(() -> chapterOneHighlights().size() == 1);
        popup.dismiss();

        reader.highlightTaped("lighthouse", "2", "2", 20, 30);
        EpubBook.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.colorRedIB).performClick();
        // Red marks the tapped highlight as important rather than adding a second row.
        EpubBook.waitFor(() -> chapterOneHighlights().get(0).getIsImportant());

        popup.getContentView().findViewById(R.id.deleteH).performClick();
        EpubBook.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // While the confirmation is open, the row must still be in the database.
        assertEquals(1, chapterOneHighlights().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EpubBook.waitFor(() -> chapterOneHighlights().isEmpty());
    }

    @Test
    public void searchFindsTheWordInChapterTwoAndGoesThere() throws Exception {
        reader.findViewById(R.id.btnsearch).performClick();
        reader.onQueryTextSubmit("harbour");
        EpubBook.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != null);
        ListPopupWindow results = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListAdapter hits = results.getListView().getAdapter();
        assertEquals(1, hits.getCount());
        // Of the book's two chapters, only the second contains the word.
        assertEquals("ch2.xhtml", ((SearchItemVO) hits.getItem(0)).get_chapterName());

        results.performItemClick(0);
        waitForChapter(reader, "ch2.xhtml");
        // Once the page count is reported for chapter index 1, the reader runs doSearch with the
        // query, so the hit is found on the loaded page.
        reader.onPageCountdone(1, 2);
        EpubBook.waitFor(() -> lastScript(reader).startsWith("doSearch("));
        assertTrue(lastScript(reader).contains("harbour"));
    }

    @Test
    public void searchWithoutHitShowsTheNoResultRow() throws Exception {
        reader.findViewById(R.id.btnsearch).performClick();
        reader.onQueryTextSubmit("zebra");
        EpubBook.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != null);
        ListAdapter hits = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView().getAdapter();
        assertEquals(1, hits.getCount());
        // With no hits, the list still has one row, and that row carries the "no result" text.
        assertEquals(reader.getString(R.string.no_search_result_found), ((SearchItemVO) hits.getItem(0)).get_pageTextData());
    }

    @Test
    public void searchHitAfterADottedCapitalIIsShownInBold() throws Exception {
        SearchItemVO page = new SearchItemVO();
        page.setTocTitle("Second Wind");
        page.set_chapterName("ch2.xhtml");
        // Lower-casing U+0130 by Java's non-Turkish rules gives two chars, "i" plus a combining
        // dot. A lower-cased copy of this text is therefore one char longer than the original.
        page.set_pageTextData("\u0130zmir harbour lights");
        DatabaseManager.getInstance(reader).insertEncryptedSearch(EpubBook.BOOK_ID, page);
        reader.findViewById(R.id.btnsearch).performClick();
        reader.onQueryTextSubmit("lights");
        EpubBook.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != null);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        Spanned text = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.searchItemText)).getText();
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        // The bold span, read from the text as displayed, must cover exactly "lights", even with
        // the two-char capital in front of it.
        assertEquals("lights", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
    }

    @Test
    public void bookmarkIsAddedListedAndRemoved() throws Exception {
        reader.onBookMarkPageData("p3");
        // The button saves the bookmark at the current page's path, so the test waits until "p3"
        // is in place before it taps.
        EpubBook.waitFor(() -> GlobalDataHolder.getInstance().getCurrentPageVO().getmBookMarkPath().equals("p3"));
        reader.findViewById(R.id.topRightBookMark).performClick();
        EpubBook.waitFor(() -> lastScript(reader).startsWith("saveBookMarkAnchor("));
        // The bookmark is stored under folio "0", the first page of chapter one.
        assertEquals(1, DatabaseManager.getInstance(reader).getBookMarkOnPage(EpubBook.USER_ID, "0", EpubBook.BOOK_ID).size());

        BookmarksTabletView panel = (BookmarksTabletView) UIFactory.getBookMarkView(reader);
        assertEquals(1, ((android.widget.ListView) panel.findViewById(R.id.bookmarksChapterFragment)).getAdapter().getCount());

        reader.findViewById(R.id.topRightBookMark).performClick();
        // A second tap on the same button removes the bookmark again.
        assertEquals(0, DatabaseManager.getInstance(reader).getBookMarkOnPage(EpubBook.USER_ID, "0", EpubBook.BOOK_ID).size());
    }

    @Test
    public void bookmarkOfChapterOneTappedInChapterTwoLoadsItAndJumpsWhenThePageFinishes() throws Exception {
        reader.onBookMarkPageData("p3");
        EpubBook.waitFor(() -> GlobalDataHolder.getInstance().getCurrentPageVO().getmBookMarkPath().equals("p3"));
        reader.findViewById(R.id.topRightBookMark).performClick();
        EpubBook.waitFor(() -> lastScript(reader).startsWith("saveBookMarkAnchor("));
        reader.NextChapter();
        waitForChapter(reader, "ch2.xhtml");

        BookmarksTabletView panel = (BookmarksTabletView) UIFactory.getBookMarkView(reader);
        ((android.widget.ListView) panel.findViewById(R.id.bookmarksFragment)).performItemClick(null, 0, 0);
        waitForChapter(reader, "ch1.xhtml");
        android.webkit.WebView page = ((PullToRefreshWebView2) reader.findViewById(R.id.pull_refresh_webview2)).getRefreshableView();
        // The test fires onPageFinished itself with the loaded URL; the jump to the anchor is
        // expected only once the page has finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        EpubBook.waitFor(() -> lastScript(reader).equals("jumptobookmark(\"p3\")"));
    }
}

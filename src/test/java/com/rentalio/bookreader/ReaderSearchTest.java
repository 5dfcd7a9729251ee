/*
 * Tests full-text search over the Words table of a test book. The action bar's search box is
 * opened, a query is typed, and the results popup is read from the reader's mListPopupWindow
 * field. Choosing a hit turns to its page and puts the book data into search mode with the hit's
 * rectangles. The page then draws a mark over the word, scaled by its source scale. Queries under
 * three characters make no popup, and an absent word gives one "no result" row.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.epubreader.datamodel.SearchItemVO;
import com.rentalio.kitaboo.views.KitabooSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReaderSearchTest {

    /** Shows the bars with a tap on the page, then opens the search box of the action bar. */
    static KitabooSearchView openSearch(KitabooEnterpriseReader reader) {
        ControlledViewPager pager = reader.findViewById(R.id.pager);
        // The tap on the current page shows the bars, so the search item can be clicked.
        ReaderPagesTest.tap(pager.findViewFromObject(pager.getCurrentItem()));
        shadowOf(reader).getOptionsMenu().findItem(R.id.topbar_search).getActionView().performClick();
        // The action bar's custom view is a group whose first child is the search view.
        return (KitabooSearchView) ((ViewGroup) reader.getActionBar().getCustomView()).getChildAt(0);
    }

    /** Types the text, then waits out the one-second pause and the search on the thread pool. */
    static ListPopupWindow type(KitabooEnterpriseReader reader, KitabooSearchView search, String text) throws Exception {
        // Submit is false, so only the text changes and the search starts from that change.
        search.setQuery(text, false);
        TestBook.idle();
        // A real sleep between two idles gives the background search time to finish, so its posted
        // result runs before the popup is read.
        Thread.sleep(300);
        TestBook.idle();
        // The field is read directly and is null while no popup has been made, as the short-query
        // check relies on.
        return ReflectionHelpers.getField(reader, "mListPopupWindow");
    }

    @Test
    public void searchedWordOpensItsPageWithTheHitMarked() throws Exception {
        File folder = TestBook.create(true);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(folder, "assets/xml-bin/xml.sqlite").getPath(), null, 0);
        // Two words on page 2, with word ids 1 and 2; "Second" has its box at x 40, y 60, width 70
        // and height 20, which the drawn mark below must match.
        db.execSQL("INSERT INTO Words VALUES (2, 1, 1, 'Second', 40, 60, 70, 20), (2, 2, 1, 'page', 120, 60, 40, 20)");
        db.close();
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        // The lower-case query matches "Second" and yields one hit, on page "2".
        ListPopupWindow popup = type(reader, openSearch(reader), "second");
        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2", ((SearchItemVO) list.getAdapter().getItem(0)).get_pageNumber());

        list.performItemClick(list.getChildAt(0), 0, 0);
        TestBook.idle();
        LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
        assertEquals(2, book.getCurrentPageID());
        assertTrue(book.isSearchModeEnable());
        assertEquals(2, book.getSerachPageID());
        // One search rect, for word id 1.
        assertEquals(1, book.getSearchRects().size());
        assertEquals(1, book.getSearchRects().get(0).getWordID());
        assertTrue(!popup.isShowing());
        // The page, drawn by its parent, shows the hit's mark over the word.
        PDFPageView page = (PDFPageView) TestBook.overlay(reader, 1).getParent();
        final ArrayList<RectF> marks = new ArrayList<>();
        // The canvas subclass records every RectF given to drawRect, so the list holds exactly the
        // marks the page draws.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                marks.add(rect);
            }
        });
        float scale = page.getSourceScale();
        // Box (40, 60, 70, 20) becomes left 40, top 60, right 40 + 70 = 110 and bottom 60 + 20 =
        // 80, each times the source scale.
        assertEquals(Collections.singletonList(new RectF(40 * scale, 60 * scale, 110 * scale, 80 * scale)), marks);
        TestBook.close(controller);
    }

    @Test
    public void shortTermSearchesNothingAndAMissingWordSaysSo() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        KitabooSearchView search = openSearch(reader);
        // "he" has two characters, so no popup is ever made and the field stays null.
        assertNull(type(reader, search, "he"));

        ListPopupWindow popup = type(reader, search, "zebra");
        ListView list = popup.getListView();
        assertEquals(1, list.getAdapter().getCount());
        // The single row carries the no-result text; clicking it leaves the reader on page 1.
        assertEquals(reader.getString(R.string.no_search_result_found), ((SearchItemVO) list.getAdapter().getItem(0)).get_pageTextData());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());

        // Back under three characters: the results close.
        type(reader, search, "ze");
        assertTrue(!popup.isShowing());
        TestBook.close(controller);
    }
}

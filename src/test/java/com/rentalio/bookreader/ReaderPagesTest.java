/*
 * Checks PDF paging on a two-page test book: how each page view renders, page turns and the stored
 * last visited page, bookmarks that persist across reopening, and a book folder whose PDF was
 * removed. The tap helper here is also used by the other reader tests to show the bars before they
 * reach the action bar.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.bookreader.views.bookmark.BookMarkManagerView;
import com.rentalio.database.controller.DBController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReaderPagesTest {

    private static PDFPageView pageView(ControlledViewPager pager, int position) {
        // Each pager item wraps a spread ViewGroup whose first child is the page view; the casts
        // rely on that layout.
        ViewGroup spread = (ViewGroup) ((ViewGroup) pager.findViewFromObject(position)).getChildAt(0);
        return (PDFPageView) spread.getChildAt(0);
    }

    /** A tap in the middle of the view. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (100,100), 50 ms apart and sharing one downTime, form a single short tap
        // rather than a drag or long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        TestBook.idle();
    }

    @Test
    public void turnsPagesAndReopensOnTheLastPage() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        ControlledViewPager pager = controller.get().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        PDFPageView first = pageView(pager, 0);
        assertEquals(1, first.getPageVO().getPageID());
        // The page is drawn at the PDF page's 3:4 shape.
        assertEquals(first.getPageBitmap().getWidth() * 4 / 3, first.getPageBitmap().getHeight(), 1);

        pager.setCurrentItem(1);
        TestBook.idle();
        assertEquals(2, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
        // The tap shows the bars, so page_number holds the current page's label.
        tap(pager.findViewFromObject(1));
        assertEquals("Page 2 of 2", ((TextView) controller.get().findViewById(R.id.page_number)).getText().toString());

        Activity reader = controller.get();
        // Closing finishes the activity, returns the book id in the result intent and stores page
        // 2 as this user's last visited page of the book.
        TestBook.close(controller);
        assertTrue(reader.isFinishing());
        assertEquals(TestBook.BOOK_ID, org.robolectric.Shadows.shadowOf(reader).getResultIntent().getLongExtra("bookID", 0));
        assertEquals(2, DBController.getInstance(reader).getManager().getLastVisitedPageID((int) TestBook.USER_ID, (int) TestBook.BOOK_ID));

        ActivityController<KitabooEnterpriseReader> again = TestBook.open();
        // Reopening restores that page: page id 2 sits at pager index 1.
        assertEquals(1, ((ControlledViewPager) again.get().findViewById(R.id.pager)).getCurrentItem());
        TestBook.close(again);
    }

    @Test
    public void bookmarkAddedOnAPageIsFoundAgain() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        BookMarkManagerView ribbon = controller.get().findViewById(R.id.topRightBookMark);
        // A click on the ribbon bookmarks page "1" for this user and book.
        ribbon.performClick();
        assertTrue(ribbon.isBookmarked());
        TestBook.close(controller);

        ActivityController<KitabooEnterpriseReader> again = TestBook.open();
        assertNotNull(DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getBookMarkOnPage(TestBook.USER_ID, "1", TestBook.BOOK_ID));
        assertTrue(((BookMarkManagerView) again.get().findViewById(R.id.topRightBookMark)).isBookmarked());
        TestBook.close(again);
    }

    @Test
    public void bookFolderWithoutItsPdfOpensNoDocument() throws Exception {
        File folder = TestBook.create(false);
        // create(false) followed by deleting the PDF leaves the page data but no document: the
        // pager still has two items, and page 0 has no bitmap.
        new File(folder, "assets/pdf/chapter0/ebook.pdf").delete();
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        assertNull(GlobalDataManager.getInstance().getPdfDoc());
        ControlledViewPager pager = controller.get().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNull(pageView(pager, 0).getPageBitmap());
        TestBook.close(controller);
    }
}

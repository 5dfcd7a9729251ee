/*
 * Checks that the thumbnail strip of the two-page test book shows the chapter name and its pages,
 * and that tapping page one's thumbnail brings the reader back to that page. The reader is first
 * moved to pager position 1, so a return to position 0 shows that the tap caused the move.
 */
package com.rentalio.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.ControlledViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReaderThumbnailsTest {

    @Test
    public void thumbnailOfPageOneGoesBackToIt() throws Exception {
        TestBook.create(true);
        ActivityController<KitabooEnterpriseReader> controller = TestBook.open();
        KitabooEnterpriseReader reader = controller.get();
        ControlledViewPager pager = reader.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Lets the page change settle before the page at position 1 is tapped and the thumbnails
        // button is pressed.
        TestBook.idle();
        ReaderPagesTest.tap(pager.findViewFromObject(1));

        reader.findViewById(R.id.btnThumbnails).performClick();
        TestBook.idle();
        ViewGroup strip = reader.findViewById(R.id.thumbnailview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag(ToolsAdapter.TOOL.THUMBNAILS.toString()));
        RecyclerView list = (RecyclerView) strip.getChildAt(0);
        // The list gets a hand-made measure and layout at 2000 by 300 pixels, so its rows exist as
        // children before they are counted and read.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        // The chapter's name, then pages 1 and 2.
        assertEquals(3, list.getChildCount());
        assertEquals("One", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
        // The second row holds page one's thumbnail; its second child is the label showing the
        // folio "1".
        ViewGroup pageOne = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals("1", ((TextView) pageOne.getChildAt(1)).getText().toString());

        pageOne.performClick();
        TestBook.idle();
        // Page ID 1 is the book's first page, which the pager shows at position 0.
        assertEquals(1, GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
        assertEquals(0, pager.getCurrentItem());
        TestBook.close(controller);
    }
}

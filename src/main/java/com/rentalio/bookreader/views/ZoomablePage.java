/*
 * Lays out one page or a two-page spread as a horizontal row inside this frame and routes touches
 * over it. Every touch event reaches a gesture detector first and the row's children second. A
 * confirmed single tap opens or closes the reader's bars. A long press is hit-tested against the
 * row's children and replayed, in that page's coordinates, to the page's asset layout. The refresh
 * callbacks redraw the whole row, and until createView has run they find no row and do nothing.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.listener.PlayerStateChangedListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.database.datamodel.UserPageVO;

/**
 * A page of the pager: the spread of one or two PDF pages (a page ID of 0 is the blank half of a spread), side
 * by side and centred in the pages container. A tap on it in navigation mode opens or closes the reader's bars.
 */
public class ZoomablePage extends FrameLayout implements PlayerStateChangedListener {
    /**
     * The row built by createView; it is null before then, which the long-press loop and the
     * refresh methods check for.
     */
    private LinearLayout mSpread;
    private final GestureDetector mTapDetector;

    public ZoomablePage(Context context) {
        super(context);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
                // The toggle needs a loaded book and default mode; the tap is reported as handled
                // either way.
                if (book != null && GlobalDataManager.getInstance().isInDefaultMode()) {
                    book.setToolbarOpen(!book.isToolbarOpen());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The long press goes to the overlay of the page under the finger, in its own coordinates.
                for (int i = 0; mSpread != null && i < mSpread.getChildCount(); i++) {
                    View child = mSpread.getChildAt(i);
                    // The event is in this frame's coordinates, so the row's and the child's
                    // offsets are subtracted: with the row at left 0 and the second page at left
                    // 540, a press at x 700 lands at x 160 on that page.
                    float x = e.getX() - mSpread.getLeft() - child.getLeft(), y = e.getY() - mSpread.getTop() - child.getTop();
                    // Blank halves are plain views and are skipped; the first page that holds the
                    // point and has an asset layout gets the press, and the loop stops there.
                    if (child instanceof PDFPageView && ((PDFPageView) child).getAssetLayout() != null
                            && x >= 0 && y >= 0 && x < child.getWidth() && y < child.getHeight()) {
                        // A copy gets the page-local location, so the detector's own event is left
                        // unchanged.
                        MotionEvent local = MotionEvent.obtain(e);
                        local.setLocation(x, y);
                        ((PDFPageView) child).getAssetLayout().onLongPress(local);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each event before the children do. Returning true claims even a down
        // event that no child takes, so the later moves and the up of that gesture keep arriving
        // here.
        mTapDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    public void createView(Context context, UserPageVO[] pages, boolean isLaunch, int orientation) {
        mSpread = new LinearLayout(context);
        mSpread.setOrientation(LinearLayout.HORIZONTAL);
        mSpread.setGravity(Gravity.CENTER);
        int width = GlobalDataManager.getInstance().getPagesContainerWidth();
        int height = GlobalDataManager.getInstance().getPagesContainerHeight();
        if (width <= 0 || height <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        // Two entries split the width, so a 1080-pixel container gives two 540-pixel pages; a
        // single entry takes the full width, and each page takes the full height.
        int pageWidth = pages.length > 1 ? width / 2 : width;
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].getPageID() == 0) {
                mSpread.addView(new View(context), new LinearLayout.LayoutParams(pageWidth, height));
            } else {
                PDFPageView pageView = new PDFPageView(context, pages[i], pageWidth, height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageView.getLayoutParams());
                mSpread.addView(pageView, params);
            }
        }
        // A lone half of a spread keeps its side of the screen.
        if (pages.length > 1 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSpread.setGravity(pages[0].getPageID() == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        }
        addView(mSpread, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The page-load listener is told only for the launch page, and only after the row is
        // attached.
        if (isLaunch && GlobalDataManager.getInstance().getLocalBookData() != null) {
            GlobalDataManager.getInstance().getLocalBookData().notifyPageLoadListener();
        }
    }

    @Override
    public void refreshAssets() {
        // Links are reloaded on each PDF page before the redraw; blank halves are skipped.
        for (int i = 0; mSpread != null && i < mSpread.getChildCount(); i++) {
            if (mSpread.getChildAt(i) instanceof PDFPageView) {
                ((PDFPageView) mSpread.getChildAt(i)).loadLinks();
            }
        }
        invalidateAll(mSpread);
    }

    @Override
    public void refreshHighlights() {
        invalidateAll(mSpread);
    }

    private void invalidateAll(View view) {
        if (view == null) return;
        view.invalidate();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                invalidateAll(group.getChildAt(i));
            }
        }
    }
}

/*
 * Builds one equally weighted TextView per adapter page inside an inner horizontal strip. In
 * onDraw it paints the dividers and the selection underline itself, using the position and offset
 * that its ViewPager listener records while the pager scrolls. setViewPager needs the pager to
 * already have an adapter. Calling it again rebuilds the tabs and moves the single listener to the
 * new pager. Nothing extra is painted until a colorizer is set and at least one tab exists.
 */
package com.rentalio.kitaboo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page of a ViewPager (titled by the adapter's page titles): tapping a tab turns the
 * pager to its page; the current page's tab is underlined in the colorizer's indicator colour, with dividers
 * between the tabs in its divider colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** The colours of the indicator under the tab of a page and of the divider after it. */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final LinearLayout mTabStrip;
    private final Paint mPaint = new Paint();
    private TabColorizer mTabColorizer;
    private int mTextColor = Color.BLACK;
    private int mSelectedPosition;
    /**
     * Fraction from 0 toward 1 of the way from the selected tab to the next one, as reported by
     * onPageScrolled; the underline is shifted by this fraction times the tab's width.
     */
    private float mSelectionOffset;
    private ViewPager mViewPager;
    /**
     * Kept so the listener can be removed from the previous pager when setViewPager is called
     * again.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width, so the weight-1 tabs share that width
        // when they fit.
        setFillViewport(true);
        // A scroll view skips its own onDraw by default; without this the dividers and underline
        // would never be painted.
        setWillNotDraw(false);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextColor(int color) {
        // Stored so that tabs built later by setViewPager get the same colour.
        mTextColor = color;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(color);
        }
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        mTabStrip.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setTextColor(mTextColor);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the strip's width evenly among all tabs.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mSelectedPosition = viewPager.getCurrentItem();
        // Detaches the listener from the pager given last time, so an old pager no longer moves
        // this strip.
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe from page 2 to page 3, position stays 2 while the offset grows
                // from 0 toward 1, so the underline slides from tab 2 toward tab 3.
                mSelectedPosition = position;
                mSelectionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                mSelectionOffset = 0;
                View tab = mTabStrip.getChildAt(position);
                if (tab != null) {
                    // Scrolls the strip so the selected tab's left edge sits at the left, as far
                    // as the scroll range allows.
                    smoothScrollTo(tab.getLeft(), 0);
                }
                invalidate();
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager = viewPager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabColorizer == null || mTabStrip.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        // The underline is 3 dp thick, converted to pixels on each draw.
        int thickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        for (int i = 0; i < mTabStrip.getChildCount() - 1; i++) {
            mPaint.setColor(mTabColorizer.getDividerColor(i));
            View tab = mTabStrip.getChildAt(i);
            // A 1-pixel line sits at the right edge of each tab except the last, spanning the
            // middle half of the height; at a height of 48 px it runs from 12 to 36.
            canvas.drawRect(tab.getRight() - 1, height / 4, tab.getRight(), height * 3 / 4, mPaint);
        }
        // The position is clamped to the last tab, so a pager position past the tab count still
        // underlines a tab.
        View selected = mTabStrip.getChildAt(Math.min(mSelectedPosition, mTabStrip.getChildCount() - 1));
        // A selected tab at left 200 with width 100 and offset 0.4 puts the underline from 240 to
        // 340.
        float left = selected.getLeft() + mSelectionOffset * selected.getWidth();
        mPaint.setColor(mTabColorizer.getIndicatorColor(mSelectedPosition));
        canvas.drawRect(left, height - thickness, left + selected.getWidth(), height, mPaint);
    }
}

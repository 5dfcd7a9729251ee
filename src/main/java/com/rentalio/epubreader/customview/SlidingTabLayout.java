/*
 * A horizontal strip of tab titles, one per page of a ViewPager, each given an equal share of the
 * width. setViewPager builds the tabs from the adapter's page titles, listens for page changes and
 * marks the current page. markSelected paints the chosen tab with the colorizer's colour and white
 * text, and resets the rest.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The titles of a pager's pages in a strip; the current one is underlined, a tap shows that page. */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Only getIndicatorColor is read by this class, and only for the selected tab.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final LinearLayout mStrip;
    private TabColorizer mColorizer;
    private int mTextColor;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the strip to the view's width so the weighted tabs fill it.
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        mColorizer = colorizer;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * The pager must already have its adapter, because the tabs are created from its count and
     * titles.
     */
    public void setViewPager(final ViewPager viewPager) {
        mViewPager = viewPager;
        // Earlier tabs are dropped so that a second call does not duplicate them.
        mStrip.removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setTextColor(mTextColor);
            tab.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not dp.
            tab.setPadding(16, 16, 16, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 makes every tab the same width, e.g. 3 tabs on a 900 px
            // strip get 300 px each.
            mStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // The current page is marked at once, since no page-change event fires until the user
        // moves.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            View tab = mStrip.getChildAt(i);
            tab.setSelected(i == position);
            // 0 is a transparent background, so only the selected tab, and only with a colorizer
            // set, is coloured.
            tab.setBackgroundColor(i == position && mColorizer != null ? mColorizer.getIndicatorColor(i) : 0);
            ((TextView) tab).setTextColor(i == position ? 0xFFFFFFFF : mTextColor);
        }
    }
}

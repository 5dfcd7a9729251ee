package com.rentalio.bookreader.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.bookreader.notifier.GlobalDataManager;

import java.util.HashMap;

/**
 * The reader's page pager: swiping turns pages only in navigation mode while fling is enabled (pen, note and
 * highlight touches go to the page), with a page-transition effect named in R.array.jazzy_effects.
 */
public class ControlledViewPager extends ViewPager {

    /** Page-transition effects; the names are the entries of R.array.jazzy_effects. */
    public enum TransitionEffect {
        Standard, ZoomIn, ZoomOut
    }

    private final HashMap<Integer, View> mObjs = new HashMap<Integer, View>();

    public ControlledViewPager(Context context) {
        super(context);
    }

    public ControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(final TransitionEffect effect) {
        setPageTransformer(false, effect == TransitionEffect.Standard ? null : new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float offset = Math.min(1, Math.abs(position));
                float scale = effect == TransitionEffect.ZoomIn ? 1 - 0.2f * offset : 1 + 0.2f * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1 - 0.5f * offset);
            }
        });
    }

    /** Remembers the page view shown at a position. */
    public void setObjectForPosition(View view, int position) {
        mObjs.put(position, view);
    }

    public View findViewFromObject(int position) {
        return mObjs.get(position);
    }

    private boolean isPagingAllowed() {
        GlobalDataManager manager = GlobalDataManager.getInstance();
        return manager.isFlingEnabled() && manager.isInDefaultMode();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingAllowed() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isPagingAllowed() && super.onTouchEvent(event);
    }
}

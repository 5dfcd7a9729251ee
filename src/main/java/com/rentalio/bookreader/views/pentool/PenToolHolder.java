package com.rentalio.bookreader.views.pentool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rentalio.bookreader.notifier.GlobalDataManager;

/**
 * The side-bar reader's place for the pen tool's bar above the pages: opening it shows the bar and turns the pen
 * on, closing it hides the bar and goes back to turning pages.
 */
public class PenToolHolder extends FrameLayout {

    private PenToolActionBar mBar;

    public PenToolHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openPentoolBar() {
        if (mBar == null) {
            mBar = new PenToolActionBar(getContext());
            addView(mBar);
        }
        setVisibility(VISIBLE);
        mBar.startPen();
    }

    public void closePentoolBar() {
        setVisibility(GONE);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
    }
}

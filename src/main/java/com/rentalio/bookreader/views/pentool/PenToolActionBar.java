package com.rentalio.bookreader.views.pentool;

import android.content.Context;
import android.widget.LinearLayout;

import com.rentalio.bookreader.notifier.GlobalDataManager;

/**
 * The pen tool's bar, shown in the action bar while the pen is on.
 */
public class PenToolActionBar extends LinearLayout {

    public PenToolActionBar(Context context) {
        super(context);
    }

    /** Turns the pen on: touches on the page draw. */
    public void startPen() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
    }
}

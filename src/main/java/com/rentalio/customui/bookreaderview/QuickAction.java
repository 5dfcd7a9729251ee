package com.rentalio.customui.bookreaderview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A popup of a link viewer with up and down arrows pointing at its anchor.
 */
public class QuickAction extends com.rentalio.bookreader.views.thumbnails.QuickAction {
    private final ImageView mArrowUp, mArrowDown;

    public QuickAction(Context context) {
        super(context);
        mArrowUp = new ImageView(context);
        mArrowDown = new ImageView(context);
    }

    public ImageView getArrowUp() {
        return mArrowUp;
    }

    public ImageView getArrowDown() {
        return mArrowDown;
    }

    /** Shows the popup below the anchor. */
    public void show(View anchor, Object extra) {
        show(anchor);
    }
}

package com.rentalio.kitaboo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A thin line between list rows. */
public class DividerView extends View {

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The reader's page area: holds the page and is where its pop-ups and alerts are placed. */
public class ActionLayout extends RelativeLayout {

    public ActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The resources panel of the contents: the book's images, audio and video by chapter. */
public abstract class ResourcesBaseView extends LinearLayout {

    public ResourcesBaseView(Context context) {
        super(context);
    }

    public ResourcesBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

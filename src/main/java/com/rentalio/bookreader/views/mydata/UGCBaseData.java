package com.rentalio.bookreader.views.mydata;

import android.content.Context;
import android.widget.RelativeLayout;

/** The My Data panel: the user's notes and highlights, and those shared with the user. */
public abstract class UGCBaseData extends RelativeLayout {

    public UGCBaseData(Context context) {
        super(context);
    }

    public abstract void setUGCHolder(UGCBaseDataFragment holder);

    /** Loads the lists again. */
    public abstract void update();

    public abstract void setUGCpath(String path);

    public abstract void disableAllViews();

    public abstract void enableAllViews();

    public abstract void deSelectAllTabs();

    public abstract void disableButtons();

    public abstract void enableButtons();
}

package com.rentalio.bookreader.views.mydata;

import android.content.Context;

/** The My Data list under its other name. */
public class UGClistAdapter extends NoteNotificationlistAdapter {

    public UGClistAdapter(Context context) {
        super(context);
    }
}

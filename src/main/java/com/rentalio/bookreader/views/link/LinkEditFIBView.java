package com.rentalio.bookreader.views.link;

import android.content.Context;

import com.rentalio.database.interfaces.IDrawableVO;

/**
 * An editable fill-in-the-blank link of a page (placed by AssetLayout): a fill-in-the-blank field of several lines.
 */
public class LinkEditFIBView extends LinkFIBView {

    public LinkEditFIBView(Context context, IDrawableVO data) {
        super(context, data);
    }
}

package com.rentalio.bookreader.views.link;

import android.content.Context;

import com.rentalio.database.interfaces.IDrawableVO;

/**
 * An editable fill-in-the-blank link of a page (placed by AssetLayout); its own view is built with the page links job (README).
 */
public class LinkEditFIBView extends LinkView {

    public LinkEditFIBView(Context context, IDrawableVO data) {
        super(context, data);
    }
}

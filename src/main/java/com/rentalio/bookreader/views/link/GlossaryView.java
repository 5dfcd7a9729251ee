package com.rentalio.bookreader.views.link;

import android.content.Context;

import com.rentalio.database.interfaces.IDrawableVO;

/**
 * A glossary link of a page as AssetLayout handles it; no link type of the code creates one (README).
 */
public class GlossaryView extends LinkView {

    public GlossaryView(Context context, IDrawableVO data) {
        super(context, data);
    }
}

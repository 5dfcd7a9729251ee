package com.rentalio.bookreader.views.link;

import android.content.Context;

import com.rentalio.database.interfaces.IDrawableVO;

/**
 * A glossary link of a page (placed by AssetLayout); its own view is built with the page links job (README).
 */
public class GlossaryView extends LinkView {

    public GlossaryView(Context context, IDrawableVO data) {
        super(context, data);
    }
}

package com.rentalio.bookreader.views.link;

import android.content.Context;

import com.rentalio.database.interfaces.IDrawableVO;

/**
 * An inline video link of a page (placed by AssetLayout); its own view is built with the page links job (README).
 */
public class InlineVideoPlayer extends LinkView {

    public InlineVideoPlayer(Context context, IDrawableVO data) {
        super(context, data);
    }
}

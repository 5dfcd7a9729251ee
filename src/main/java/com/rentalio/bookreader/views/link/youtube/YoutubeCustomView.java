package com.rentalio.bookreader.views.link.youtube;

import com.rentalio.bookreader.views.link.LinkView;

import android.content.Context;

import com.rentalio.database.interfaces.IDrawableVO;

/**
 * A YouTube video link of a page (placed by AssetLayout); its own view is built with the page links job (README).
 */
public class YoutubeCustomView extends LinkView {

    public YoutubeCustomView(Context context, IDrawableVO data) {
        super(context, data);
    }
}

package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.widget.TextView;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.database.interfaces.IDrawableVO;

/**
 * The icon of a link on a page.
 */
public class LinkView extends TextView implements IAssetView {
    private IDrawableVO mData;
    private float mZoom = 1;

    public LinkView(Context context, IDrawableVO data) {
        super(context);
        mData = data;
    }

    @Override
    public IDrawableVO getData() {
        return mData;
    }

    @Override
    public void setZoomScale(float scale) {
        mZoom = scale;
    }

    @Override
    public boolean isZoomable() {
        return false;
    }
}

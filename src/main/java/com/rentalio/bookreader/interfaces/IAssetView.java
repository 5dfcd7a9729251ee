package com.rentalio.bookreader.interfaces;

import com.rentalio.database.interfaces.IDrawableVO;

/**
 * A view placed over a page at its data's page coordinates (AssetLayout); it follows the page zoom.
 */
public interface IAssetView {
    IDrawableVO getData();

    void setZoomScale(float scale);

    boolean isZoomable();
}

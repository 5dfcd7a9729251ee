package com.rentalio.bookreader.interfaces;

/**
 * A view placed over a page at its data's page coordinates (AssetLayout); it follows the page zoom.
 */
public interface IAssetView {
    Object getData();

    void setZoomScale(float scale);

    boolean isZoomable();
}

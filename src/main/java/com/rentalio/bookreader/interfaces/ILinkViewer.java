package com.rentalio.bookreader.interfaces;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.interfaces.ILinkData;

/**
 * A view that shows an interactive link of a page (fill-in-the-blank and the like).
 */
public interface ILinkViewer extends IAssetView {
    ILinkData getData();

    void setData(ILinkData data, boolean isClicked);

    void setBookInfo(KitabooFixedBook book);

    boolean isZoomable();

    void setZoomable(boolean zoomable);

    void setZoomScale(float scale);
}

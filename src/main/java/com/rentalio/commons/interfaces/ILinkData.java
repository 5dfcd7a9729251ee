package com.rentalio.commons.interfaces;

import com.rentalio.database.interfaces.IDrawableVO;

/** The data of an interactive link of a page. */
public interface ILinkData extends IDrawableVO {
    String getProperties();
}

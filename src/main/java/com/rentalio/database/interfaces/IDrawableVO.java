package com.rentalio.database.interfaces;

import com.rentalio.database.datamodel.LinkVO;

/**
 * Something drawn over a page at page coordinates: a link, a note icon.
 */
public interface IDrawableVO {
    float getX();

    void setX(float x);

    float getY();

    void setY(float y);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    LinkVO.LinkType getType();

    boolean isFlexible();

    boolean isInline();

    void setColor(String color);

    String getColor();

    void setIconUrl(String iconUrl);

    String getIconUrl();

    long getLinkID();
}

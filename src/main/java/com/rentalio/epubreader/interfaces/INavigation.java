package com.rentalio.epubreader.interfaces;

/**
 * A place in the book the reader can jump to: a highlight, a page, a TOC entry, a resource or a
 * bookmark.
 */
public interface INavigation {
    int getStartWordId();

    int getEndWordId();

    int getChapterId();

    String getHref();

    String getAnchor();

    String getBaseUrl();
}

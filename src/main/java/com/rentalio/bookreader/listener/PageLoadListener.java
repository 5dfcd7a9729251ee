package com.rentalio.bookreader.listener;

/** Told as a page of the book is loaded. */
public interface PageLoadListener {
    void onPageLoadInit();

    void onPageLoadStart();

    void onPageLoadComplete();
}

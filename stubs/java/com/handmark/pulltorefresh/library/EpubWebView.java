/*
 * Stand-in (see PullToRefreshBase): the web view that hosts a chapter. It keeps the paging state the
 * reader hands it; the page script that would call the EpubPageEvent methods is not part of it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.extras.EpubPageEvent;

public class EpubWebView extends WebView {

    private EpubPageEvent mCallBackEvent;
    private int mTotalPages;
    private int mLayout;
    private int mScrollWidth;
    private boolean mVerticleScrolling;

    public EpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBackEvent(EpubPageEvent callBackEvent) {
        mCallBackEvent = callBackEvent;
    }

    public EpubPageEvent getCallBackEvent() {
        return mCallBackEvent;
    }

    public void setTotalPages(int totalPages) {
        mTotalPages = totalPages;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    /** 1 for a fixed layout book, 0 for a reflowable one. */
    public void setLayout(int layout) {
        mLayout = layout;
    }

    public void setSrollWidth(int scrollWidth) {
        mScrollWidth = scrollWidth;
    }

    public void setVerticleScrolling(boolean verticleScrolling) {
        mVerticleScrolling = verticleScrolling;
    }

    public boolean isVerticleScrolling() {
        return mVerticleScrolling;
    }
}

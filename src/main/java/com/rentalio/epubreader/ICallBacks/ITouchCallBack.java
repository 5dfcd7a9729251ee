package com.rentalio.epubreader.ICallBacks;

/** Touches on the page that the reader handles. */
public interface ITouchCallBack {
    void onFling();

    void onLongPress();

    void onPageChange(int pageno);

    void onTapConfirm();

    void webViewTouched();

    void setX(int x, int y);

    void onResourceClick(boolean isResouceClick);
}

/*
 * Shows a glossary entry, given as HTML, in a popup across the bottom of the screen. showHidePopup
 * toggles the popup. Every dismissal, however it happens, goes through onDismiss, which notifies
 * the glossary listener and the highlight listener, whichever are set.
 */
package com.rentalio.bookreader.views;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.interfaces.GlossaryClosed;
import com.rentalio.bookreader.interfaces.GlossaryHighlightClosed;

/**
 * The glossary popup of a highlighted text: shows its entry (HTML) over the page; closing it tells its listener.
 */
public class DictionaryPopUp implements PopupWindow.OnDismissListener {
    private final Context mContext;
    private final PopupWindow mPopup;
    private GlossaryClosed mListener;
    private GlossaryHighlightClosed mHighlightListener;
    /**
     * Defaults to an empty string, so showing before setData gives an empty popup.
     */
    private String mData = "";

    public DictionaryPopUp(Context context) {
        mContext = context;
        mPopup = new PopupWindow(context);
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
        // The popup reports every dismissal here: outside taps, the toggle, and dismissPopup
        // alike.
        mPopup.setOnDismissListener(this);
    }

    public void setListner(GlossaryClosed listener) {
        mListener = listener;
    }

    public void setGlossaryHighlightListener(GlossaryHighlightClosed listener) {
        mHighlightListener = listener;
    }

    public void setData(String html) {
        mData = html;
    }

    public String getData() {
        return mData;
    }

    /** Shows the entry at the bottom of the screen, or hides it when shown. */
    public void showHidePopup() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
            return;
        }
        // The text view is rebuilt on each show from the current HTML.
        TextView text = new TextView(mContext);
        text.setText(Html.fromHtml(mData));
        text.setPadding(24, 24, 24, 24);
        text.setBackgroundColor(mContext.getResources().getColor(R.color.reader_search_bg));
        mPopup.setContentView(text);
        // The popup spans the full screen width. Its height follows the text.
        mPopup.setWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mPopup.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The context must be an Activity, because it is cast to one to reach the window's decor
        // view as the anchor.
        mPopup.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismissPopup() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Both listeners are notified on each close, and either one may be unset.
        if (mListener != null) {
            mListener.onGlossaryClosed();
        }
        if (mHighlightListener != null) {
            mHighlightListener.onGlossaryHighlightClosed();
        }
    }
}

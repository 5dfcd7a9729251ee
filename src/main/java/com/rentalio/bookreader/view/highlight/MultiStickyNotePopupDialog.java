/*
 * Shows the notes that share one spot as a vertical list in a dropdown under the tapped note icon.
 * setData and setListner must come before showHidePopup, because the list is built from the data
 * when it is shown. Picking a row closes the popup and passes that note to the listener.
 */
package com.rentalio.bookreader.view.highlight;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.views.stickynote.IStickyNoteItemClick;
import com.rentalio.database.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * The list of notes lying on one another, shown by the tapped note; the note picked opens.
 */
public class MultiStickyNotePopupDialog {
    private final Context mContext;
    private final PopupWindow mPopup;
    /**
     * Starts as an empty list, so showing before setData gives an empty popup rather than failing.
     */
    private ArrayList<HighlightVO> mData = new ArrayList<HighlightVO>();
    private IStickyNoteItemClick mListener;

    public MultiStickyNotePopupDialog(Context context) {
        mContext = context;
        mPopup = new PopupWindow(context);
        // With a focusable popup that accepts outside touches, a tap outside it dismisses it.
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(true);
    }

    public void setData(ArrayList<HighlightVO> data) {
        mData = data;
    }

    public void setListner(IStickyNoteItemClick listener) {
        mListener = listener;
    }

    /** Shows the list below the note icon, or hides it when shown. */
    public void showHidePopup(StickyNoteButton anchor) {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
            return;
        }
        // The rows are rebuilt on each show, so changes made with setData appear the next time the
        // list opens.
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(mContext.getResources().getColor(R.color.reader_search_bg));
        for (final HighlightVO vo : mData) {
            TextView row = new TextView(mContext);
            row.setText(vo.getNoteData());
            row.setPadding(16, 16, 16, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs, so whatever the listener opens
                    // is not covered by the list.
                    dismiss();
                    if (mListener != null) {
                        // The picked note is reported through onLinkClick.
                        mListener.onLinkClick(vo);
                    }
                }
            });
            list.addView(row);
        }
        mPopup.setContentView(list);
        mPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopup.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }
}

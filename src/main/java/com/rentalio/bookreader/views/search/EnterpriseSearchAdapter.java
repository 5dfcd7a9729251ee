/*
 * Shows each search hit as one padded TextView, reusing any TextView it is given. The row text is
 * the hit's display number, two spaces, then the page text. The first case-insensitive match of
 * the highlight text is set in bold. The hits and the highlight text come from the base adapter's
 * setters.
 */
package com.rentalio.bookreader.views.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.datamodel.SearchItemVO;

/**
 * Search results of the tablet reader: the page number and the page text with the searched text in bold.
 */
public class EnterpriseSearchAdapter extends SearchBaseAdapter {
    private final Context mContext;

    public EnterpriseSearchAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        SearchItemVO item = mData.get(position);
        String text = item.get_displayNumber() + "  " + item.get_pageTextData();
        SpannableString span = new SpannableString(text);
        // An empty highlight text gets no bold, and only a non-negative index counts as a match.
        // The span starts at the returned index and runs for the length of the highlight text. For
        // example, an index of 4 with "photo" bolds characters 4 to 8 of "12  Photosynthesis".
        int at = mHighlightText.isEmpty() ? -1 : Util.indexOfIgnoreCase(text, mHighlightText);
        if (at >= 0) {
            span.setSpan(new StyleSpan(Typeface.BOLD), at, at + mHighlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        row.setText(span);
        row.setPadding(16, 16, 16, 16);
        return row;
    }
}

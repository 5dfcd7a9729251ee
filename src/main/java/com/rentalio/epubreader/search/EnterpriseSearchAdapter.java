/*
 * Fills each search row from a SearchItemVO, reusing the recycled view when there is one. An
 * ordinary hit shows its chapter title and a window of page text cut around the first match of the
 * search word held by the base class.
 */
package com.rentalio.epubreader.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.datamodel.SearchItemVO;

/** A search hit row: the chapter title and the page text around the word, the word in bold. */
public class EnterpriseSearchAdapter extends SearchBaseAdapter {

    /**
     * Characters of context kept on each side of the match; with no match, the first 2 × 40 = 80
     * characters are shown.
     */
    private static final int CONTEXT_CHARS = 40;
    private final Context mContext;

    public EnterpriseSearchAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.epub_search_item, parent, false);
        }
        SearchItemVO item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.searchItemTitle);
        TextView text = (TextView) convertView.findViewById(R.id.searchItemText);
        // A page number of "noSearchResult" marks a placeholder row: its text is shown whole and
        // its title is hidden.
        boolean noResult = "noSearchResult".equals(item.get_pageNumber());
        title.setText(noResult ? "" : item.getTocTitle());
        title.setVisibility(noResult ? View.GONE : View.VISIBLE);
        text.setText(noResult ? item.get_pageTextData() : excerpt(item.get_pageTextData()));
        return convertView;
    }

    private CharSequence excerpt(String page) {
        // An empty search word skips the lookup and is treated as no match.
        int at = mHighlightText.isEmpty() ? -1 : Util.indexOfIgnoreCase(page, mHighlightText);
        if (at < 0) {
            return page.length() > 2 * CONTEXT_CHARS ? page.substring(0, 2 * CONTEXT_CHARS) : page;
        }
        // Example: the word "cell" at index 100 of a 200-character page gives start 60 and end
        // min(200, 100 + 4 + 40) = 144, an 84-character excerpt.
        int start = Math.max(0, at - CONTEXT_CHARS);
        int end = Math.min(page.length(), at + mHighlightText.length() + CONTEXT_CHARS);
        SpannableString excerpt = new SpannableString(page.substring(start, end));
        // The bold span is shifted by start, so in that example it covers characters 40 to 44 of
        // the excerpt.
        excerpt.setSpan(new StyleSpan(Typeface.BOLD), at - start, at - start + mHighlightText.length(), 0);
        return excerpt;
    }
}

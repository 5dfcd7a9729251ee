/*
 * Holds the result list and the search word that subclasses read when they build their rows. A
 * row's id is its position, and getView is left to each subclass.
 */
package com.rentalio.epubreader.search;

import android.widget.BaseAdapter;

import com.rentalio.epubreader.datamodel.SearchItemVO;

import java.util.ArrayList;

/** The rows of the search results pop-up: the hits, with the searched word marked in each. */
public abstract class SearchBaseAdapter extends BaseAdapter {

    protected ArrayList<SearchItemVO> mData = new ArrayList<SearchItemVO>();
    /**
     * Starts as "" and never becomes null, so subclasses can call isEmpty on it directly.
     */
    protected String mHighlightText = "";

    public void setHighlightText(String text) {
        mHighlightText = text == null ? "" : text;
    }

    public void setData(ArrayList<SearchItemVO> data) {
        // Stores the list as given and does not call notifyDataSetChanged, so the caller must do
        // that to redraw. Null must not be passed, because getCount reads its size.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchItemVO getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

package com.rentalio.bookreader.views.search;

import android.widget.BaseAdapter;

import com.rentalio.epubreader.datamodel.SearchItemVO;

import java.util.ArrayList;

/**
 * Rows of the search results popup: the hits and the searched text to mark in them.
 */
public abstract class SearchBaseAdapter extends BaseAdapter {
    protected ArrayList<SearchItemVO> mData = new ArrayList<SearchItemVO>();
    protected String mHighlightText = "";

    public void setData(ArrayList<SearchItemVO> data) {
        mData = data;
    }

    public void setHighlightText(String text) {
        mHighlightText = text;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

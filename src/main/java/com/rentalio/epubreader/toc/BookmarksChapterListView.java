/*
 * List of bookmarks shown by title. setData keeps the bookmarks and builds a matching list of
 * titles, so each row position points at the same bookmark in mData. A tap passes that bookmark to
 * the listener, if one is set.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentalio.epubreader.datamodel.BookMarkVO;

import java.util.ArrayList;

/** The bookmarks, by chapter title; a tap shows the bookmark in the list beside. */
public class BookmarksChapterListView extends ListView implements AdapterView.OnItemClickListener {

    private OnChapterItemClick mListener;
    /**
     * Starts empty so a tap before setData has nothing to look up; it must stay index-aligned with
     * the adapter's titles.
     */
    private ArrayList<BookMarkVO> mData = new ArrayList<BookMarkVO>();

    public BookmarksChapterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    public void setListner(OnChapterItemClick listener) {
        mListener = listener;
    }

    public void setData(ArrayList<BookMarkVO> data) {
        mData = data;
        // Titles are added in the same order as data, so row 2 shows data.get(2)'s title and a tap
        // on row 2 reports data.get(2).
        ArrayList<String> titles = new ArrayList<String>();
        for (BookMarkVO vo : data) {
            titles.add(vo.getBookmarkTitle());
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.OnItemClick(mData.get(position));
        }
    }
}

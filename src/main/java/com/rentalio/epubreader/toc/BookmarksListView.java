/*
 * Shows the single bookmark chosen in the chapter list. Any tap navigates to that bookmark,
 * whatever row was hit. It then closes the contents, either by finishing the full-screen activity
 * on phones or by removing the fragment tagged "toc".
 */
package com.rentalio.epubreader.toc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.epubreader.uigenerator.GenericActivity;

import java.util.ArrayList;

/** The picked bookmark; a tap goes to it in the book and closes the contents. */
public class BookmarksListView extends ListView implements AdapterView.OnItemClickListener {

    private final BookmarksAdapter mAdapter;
    /**
     * Set by update; onItemClick relies on update having run first.
     */
    private BookMarkVO mBookmark;

    public BookmarksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new BookmarksAdapter(context);
        setOnItemClickListener(this);
    }

    public void update(BookMarkVO bookmark) {
        mBookmark = bookmark;
        mAdapter.setData(bookmark);
        // The adapter is set again after new data so the list redraws with it.
        setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GlobalDataHolder.getInstance().navigate(mBookmark);
        // Inside GenericActivity the contents fill a whole activity, so the activity is finished;
        // anywhere else they are a fragment tagged "toc", which is removed instead.
        if (getContext() instanceof GenericActivity) {
            ((Activity) getContext()).finish();
        } else {
            ArrayList<String> tags = new ArrayList<String>();
            tags.add("toc");
            Util.removeFragements(getContext(), false, tags);
        }
    }
}

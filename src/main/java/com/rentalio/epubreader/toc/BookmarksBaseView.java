/*
 * Base of the bookmarks panel. Subclasses build their views from a layout and then read
 * chapterlist, which updateData loads from the local database for the signed-in user and the open
 * book. GlobalDataHolder must already hold both a user and a book when the panel is created.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookMarkVO;

import java.util.ArrayList;

/** The bookmarks panel of the contents: the user's bookmarks of the open book. */
public abstract class BookmarksBaseView extends LinearLayout {

    protected ArrayList<BookMarkVO> chapterlist = new ArrayList<BookMarkVO>();

    public BookmarksBaseView(Context context, int layoutRes) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutRes, this);
        // initView runs inside this constructor, so chapterlist is still the empty initial list
        // there, and subclass field initializers have not run yet.
        initView(view);
        updateData();
    }

    public abstract void initView(View view);

    /** Reloads the bookmarks. */
    public void updateData() {
        // Replaces the list rather than updating it, so any reference to the old list stays stale.
        chapterlist = DatabaseManager.getInstance(getContext()).getAllBookmarks(
                GlobalDataHolder.getInstance().getUserVO().getUserID(), GlobalDataHolder.getInstance().getBookVO().getBookId());
    }
}

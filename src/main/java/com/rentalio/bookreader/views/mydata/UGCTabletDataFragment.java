/*
 * Fragment that lists highlights and notes in the reader's side drawer. update walks every page of
 * the open book in order, asks the database for the user's highlights on that page, and builds two
 * parallel lists: mItems holds the objects and rows holds their display text. A tapped list
 * position therefore indexes straight into mItems. destroy drops the list, so any later update
 * returns early.
 */
package com.rentalio.bookreader.views.mydata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/**
 * The My Data page of the side bar's drawer: the user's highlights and notes of the book, page by page; a tap
 * turns to the item's page.
 */
public class UGCTabletDataFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mList;
    /**
     * Kept index-aligned with the adapter's rows; update rebuilds both together.
     */
    private final ArrayList<HighlightVO> mItems = new ArrayList<HighlightVO>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        mList.setOnItemClickListener(this);
        // Filled as soon as the view is made; a later reload needs another update call.
        update(null);
        return mList;
    }

    /** Reloads the items from the database. */
    public void update(Object data) {
        // Returns without change until the view exists and the book and its page list are loaded,
        // and again after destroy.
        if (mList == null || GlobalDataManager.getInstance().getLocalBookData() == null
                || GlobalDataManager.getInstance().getLocalBookData().getAllPageColl() == null) {
            return;
        }
        long userID = UserController.getInstance(getActivity()).getUserVO().getUserID();
        long bookID = GlobalDataManager.getInstance().getLocalBookData().getBookID();
        mItems.clear();
        ArrayList<String> rows = new ArrayList<String>();
        for (UserPageVO page : GlobalDataManager.getInstance().getLocalBookData().getAllPageColl()) {
            for (HighlightVO vo : DBController.getInstance(getActivity()).getManager().getHighlighDataOnPage(userID, page.getFolioID(), bookID)) {
                mItems.add(vo);
                // A null or empty note adds nothing; otherwise the note goes on a second line, so
                // folio 12 with text "cell" and note "check" shows "12  cell", then "check".
                String note = vo.getNoteData() == null || vo.getNoteData().isEmpty() ? "" : "\n" + vo.getNoteData();
                rows.add(page.getFolioID() + "  " + (vo.getHighlightedData() == null ? "" : vo.getHighlightedData()) + note);
            }
        }
        // A fresh adapter on each call replaces all the old rows.
        mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns to the tapped item's page by its page ID.
        GlobalDataManager.getInstance().getLocalBookData().setCurrentPageByPageID(mItems.get(position).getPageID(), true, 10);
    }

    /** Lets the items go when the reader closes. */
    public void destroy() {
        mItems.clear();
        mList = null;
    }
}

/*
 * Lists one row per page of the loaded book, giving the page's folio ID and the user's stored
 * reading time on it. onCreateView creates the list and fills it at once. A later call to
 * sendPageTrackingData queries the database again and swaps in a new adapter.
 */
package com.rentalio.bookreader.views.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/**
 * The analytics page of the side bar's drawer: the user's reading time on each page of the book, as the reader
 * keeps it in the database on each page change.
 */
public class AnalyticsFragment extends Fragment {

    private ListView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        sendPageTrackingData(getActivity());
        return mList;
    }

    /** Shows the reading times kept so far. */
    public void sendPageTrackingData(Context context) {
        // Before the view exists, or with no book or page collection loaded, nothing is queried or
        // shown.
        if (mList == null || GlobalDataManager.getInstance().getLocalBookData() == null
                || GlobalDataManager.getInstance().getLocalBookData().getAllPageColl() == null) {
            return;
        }
        long userID = UserController.getInstance(context).getUserVO().getUserID();
        long bookID = GlobalDataManager.getInstance().getLocalBookData().getBookID();
        ArrayList<String> rows = new ArrayList<String>();
        for (UserPageVO page : GlobalDataManager.getInstance().getLocalBookData().getAllPageColl()) {
            int seconds = DBController.getInstance(context).getManager().getPageReadingTime(userID, bookID, page.getPageID());
            // The stored seconds are split into minutes and seconds, so 125 becomes 2 and 5.
            rows.add(context.getString(R.string.analytics_page_time, page.getFolioID(), seconds / 60, seconds % 60));
        }
        // A new adapter replaces the old rows on each call.
        mList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
    }
}

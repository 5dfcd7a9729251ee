/*
 * Builds a single-line search field above a list of results. Every edit trims the text and runs
 * search, which queries the database only from three characters on. search also stores the text as
 * the global search text and passes the hits and the text to the list's EnterpriseSearchAdapter. A
 * tap checks that the hit's page is in the book's page collection, loads that page's highlight
 * rectangles for the stored text, and turns to the hit's display number. Pages not in the
 * collection get a toast instead.
 */
package com.rentalio.bookreader.views.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.datamodel.SearchItemVO;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;

import java.util.ArrayList;

/**
 * The search page of the side bar's drawer: a search field and the pages whose text holds it (from three
 * characters on); a tap on a result marks the found words and turns to its page.
 */
public class TabletSearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    private EditText mSearchField;
    /**
     * Holds the same list object that is handed to the adapter, so a tapped position maps to the
     * hit shown at that position.
     */
    private ArrayList<SearchItemVO> mResults = new ArrayList<SearchItemVO>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mSearchField = new EditText(getActivity());
        mSearchField.setSingleLine(true);
        // The search runs on every edit, including the setText in setSearchString, so once the
        // trimmed text reaches three characters each keystroke runs a query.
        mSearchField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        ListView list = new ListView(getActivity());
        list.setAdapter(new EnterpriseSearchAdapter(getActivity()));
        list.setOnItemClickListener(this);
        root.addView(mSearchField);
        // A height of 0 with weight 1 lets the list take all the space left under the field.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** Searches the given text, as if typed in the field. */
    public void setSearchString(String text) {
        // Before onCreateView there is no field, so the text is dropped.
        if (mSearchField != null) {
            mSearchField.setText(text);
        }
    }

    private void search(String text) {
        // The list is found as the root's second child, matching the order in which onCreateView
        // adds the views.
        ListView list = (ListView) ((ViewGroup) getView()).getChildAt(1);
        EnterpriseSearchAdapter adapter = (EnterpriseSearchAdapter) list.getAdapter();
        // Fewer than three characters (for example "ab") empties the results instead of querying.
        // Even short text still replaces the global search text and the highlight text.
        mResults = text.length() < 3 ? new ArrayList<SearchItemVO>()
                : DBController.getInstance(getActivity()).getManager().getSearchList(text);
        GlobalDataManager.getInstance().setSearchText(text);
        adapter.setHighlightText(text);
        adapter.setData(mResults);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchItemVO item = mResults.get(position);
        // The hit's page number string is parsed into the page ID used both for the lookup and for
        // the highlight rectangles.
        int pageID = Integer.parseInt(item.get_pageNumber());
        if (GlobalDataManager.getInstance().getLocalBookData().getPageCollPageID().contains(pageID)) {
            GlobalDataManager.getInstance().getLocalBookData().setSearchModeEnable(true);
            // Old rectangles are cleared before the new page's rectangles are set. They are
            // fetched with the global search text saved by search, not with the field's current
            // text.
            GlobalDataManager.getInstance().getLocalBookData().cleareSearchHighlightsRects();
            GlobalDataManager.getInstance().getLocalBookData().setSearchHighlightRects(DBController.getInstance(getActivity())
                    .getManager().getPdfExtractForSearchHighlightRecord(GlobalDataManager.getInstance().getSearchText(), pageID));
            GlobalDataManager.getInstance().getLocalBookData().setSerachPageID(pageID);
            GlobalDataManager.getInstance().getLocalBookData().setCurrentPageByDisplayNum(item.get_displayNumber(), true);
        } else {
            DialogUtils.displayToast(getActivity(), getResources().getString(R.string.resource_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }
}

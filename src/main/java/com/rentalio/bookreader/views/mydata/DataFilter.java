/*
 * Filters a list of highlights and notes in one pass and hands the result to the listener.
 * setData, the filter flags and the listener should be set before filter runs, because filter
 * reads all of them and also uses the stored context to look up the signed-in user.
 */
package com.rentalio.bookreader.views.mydata;

import android.content.Context;

import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/**
 * Picks the My Data rows: the user's own (filter by 100) or those shared with the user (200); "notes" or
 * "highlights"; only important ones when asked.
 */
public class DataFilter {

    public interface FilterListener {
        void onFilteringCompleted(ArrayList<HighlightVO> list);
    }

    private ArrayList<HighlightVO> mData = new ArrayList<HighlightVO>();
    private Context mContext;
    private FilterListener mListener;
    private boolean mImpSelected;
    /**
     * 100 keeps the user's own rows; any other value keeps rows created by someone else.
     */
    private int mFilterBy = 100;

    public void setData(ArrayList<HighlightVO> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setlistner(FilterListener listener) {
        mListener = listener;
    }

    public void setImpSelected(boolean impSelected) {
        mImpSelected = impSelected;
    }

    public void setFilterBy(int filterBy) {
        mFilterBy = filterBy;
    }

    public void filter(String type) {
        long me = UserController.getInstance(mContext).getUserVO().getUserID();
        ArrayList<HighlightVO> result = new ArrayList<HighlightVO>();
        for (HighlightVO vo : mData) {
            boolean mine = vo.getCreatedByUserVO().getUserID() == me;
            boolean note = !vo.getNoteData().isEmpty();
            // The first test drops a row whose owner disagrees with mFilterBy: with 100, a row by
            // another user has mine false against true and is skipped; with 200, the user's own
            // rows are skipped. Any type other than "notes" or "highlights" keeps both kinds.
            if (mine != (mFilterBy == 100) || ("notes".equals(type) && !note) || ("highlights".equals(type) && note)
                    || (mImpSelected && !vo.isImportant())) {
                continue;
            }
            result.add(vo);
        }
        // With no listener the filtered list is built and then dropped.
        if (mListener != null) {
            mListener.onFilteringCompleted(result);
        }
    }
}

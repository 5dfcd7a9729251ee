/*
 * Filters an in-memory list of highlights and notes on the calling thread and passes the kept
 * rows, in their original order, to the listener. The setters must run before filter, which reads
 * the user's id from GlobalDataHolder when it is called.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Picks the My Data rows: the user's own (filter by 100) or those shared with the user (200);
 * "notes", "highlights" or "all"; only important ones when asked.
 */
public class DataFilter {

    public interface FilterListener {
        void onFilteringCompleted(ArrayList<HighlightVO> list);
    }

    private ArrayList<HighlightVO> mData = new ArrayList<HighlightVO>();
    private FilterListener mListener;
    private boolean mImpSelected;
    private int mFilterBy = Constants.ALL_DATA;

    public void setData(ArrayList<HighlightVO> data, Context context) {
        mData = data;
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
        long me = GlobalDataHolder.getInstance().getUserVO().getUserID();
        ArrayList<HighlightVO> result = new ArrayList<HighlightVO>();
        for (HighlightVO vo : mData) {
            boolean mine = vo.getCreatedByUserVO() == null || vo.getCreatedByUserVO().getUserID() == me;
            boolean note = !vo.getNoteData().isEmpty();
            // A row stays only if its owner matches the filter. Any mFilterBy other than
            // SHARED_WITH_ME, including the default ALL_DATA, keeps the user's own rows, and a
            // null creator counts as own. SHARED_WITH_ME keeps only other users' rows: there
            // another user's row gives mine=false, and false != false, so it stays. A type other
            // than "notes" or "highlights" drops nothing.
            if (mine != (mFilterBy != Constants.SHARED_WITH_ME)
                    || ("notes".equals(type) && !note) || ("highlights".equals(type) && note)
                    || (mImpSelected && !vo.getIsImportant())) {
                continue;
            }
            result.add(vo);
        }
        if (mListener != null) {
            mListener.onFilteringCompleted(result);
        }
    }
}

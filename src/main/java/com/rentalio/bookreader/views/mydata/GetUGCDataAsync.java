/*
 * AsyncTask that reads from the database every highlight of the signed-in user for the book open
 * in the reader, then passes the list to the completion listener on the UI thread. setUGCData must
 * supply a context before execute, since doInBackground uses it for both lookups.
 */
package com.rentalio.bookreader.views.mydata;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/** Loads the user's notes and highlights of the open book, and those shared with the user, off the UI thread. */
public class GetUGCDataAsync extends AsyncTask<String, Void, ArrayList<HighlightVO>> {

    private UGCDataAsynCompleteListener mListener;
    private Context mContext;
    private boolean mImpSelected;

    public void settaskCompleteListner(UGCDataAsynCompleteListener listener) {
        mListener = listener;
    }

    public void setUGCData(Context context) {
        mContext = context;
    }

    public void setImpSelected(boolean impSelected) {
        mImpSelected = impSelected;
    }

    @Override
    protected ArrayList<HighlightVO> doInBackground(String... displayName) {
        // The user and book are read when the background work runs, not when the task is built.
        return DBController.getInstance(mContext).getManager().getAllHighlights(
                UserController.getInstance(mContext).getUserVO().getUserID(),
                GlobalDataManager.getInstance().getLocalBookData().getBookID());
    }

    @Override
    protected void onPostExecute(ArrayList<HighlightVO> result) {
        // A task with no listener still queries the database, but its result is dropped.
        if (mListener != null) {
            mListener.onTaskCompleted(result);
        }
    }
}

/*
 * An AsyncTask that reads every stored highlight and note for the current book and user from
 * DatabaseManager in the background. It then hands the list to the listener on the UI thread.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;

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
        // The execute arguments are ignored. The book and user ids come from GlobalDataHolder when
        // the task runs, so both, and setUGCData's context, must be set before execute.
        return DatabaseManager.getInstance(mContext).getAllHighlights(GlobalDataHolder.getInstance().getBookVO().getBookId(),
                GlobalDataHolder.getInstance().getUserVO().getUserID());
    }

    @Override
    protected void onPostExecute(ArrayList<HighlightVO> result) {
        // Without a listener the loaded list is dropped.
        if (mListener != null) {
            mListener.onTaskCompleted(result);
        }
    }
}

package com.rentalio.bookreader.views.mydata;

import com.rentalio.database.datamodel.HighlightVO;

import java.util.ArrayList;

/** Told the user's notes and highlights once they are loaded. */
public interface UGCDataAsynCompleteListener {
    void onTaskCompleted(ArrayList<HighlightVO> data);
}

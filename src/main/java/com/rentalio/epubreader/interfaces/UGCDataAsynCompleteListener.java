package com.rentalio.epubreader.interfaces;

import com.rentalio.epubreader.datamodel.HighlightVO;

import java.util.ArrayList;

/** Told the user's notes and highlights once they are loaded. */
public interface UGCDataAsynCompleteListener {
    void onTaskCompleted(ArrayList<HighlightVO> data);
}

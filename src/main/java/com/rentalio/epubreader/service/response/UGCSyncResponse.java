package com.rentalio.epubreader.service.response;

import com.rentalio.epubreader.datamodel.BackGroungSaveUGCVO;
import java.util.ArrayList;
import java.util.Hashtable;
import org.json.JSONObject;

/** The UGC a sync fetched (its items) or saved (the server ids of the items sent, per book). */
public class UGCSyncResponse extends ServiceResponse {

    private Hashtable<Long, BackGroungSaveUGCVO> mListOfUGCItems;
    private ArrayList<JSONObject> mListOfData = new ArrayList<JSONObject>();

    public Hashtable<Long, BackGroungSaveUGCVO> getListOfUGCItems() {
        return mListOfUGCItems;
    }

    public void setListOfUGCItems(Hashtable<Long, BackGroungSaveUGCVO> value) {
        mListOfUGCItems = value;
    }

    public ArrayList<JSONObject> getListOfData() {
        return mListOfData;
    }

    public void setListOfData(ArrayList<JSONObject> value) {
        mListOfData = value;
    }
}

/*
 * Response holding the teachers' notes on the book as raw JSON objects; the list starts empty and
 * the setter replaces it whole.
 */
package com.rentalio.epubreader.service.response;

import java.util.ArrayList;
import org.json.JSONObject;

/** The teachers' notes on the book. */
public class FetchTeacherAnnotationsResponse extends ServiceResponse {

    private ArrayList<JSONObject> mListOfAnnotataion = new ArrayList<JSONObject>();

    public ArrayList<JSONObject> getListOfAnnotataion() {
        return mListOfAnnotataion;
    }

    public void setListOfAnnotataion(ArrayList<JSONObject> value) {
        mListOfAnnotataion = value;
    }
}

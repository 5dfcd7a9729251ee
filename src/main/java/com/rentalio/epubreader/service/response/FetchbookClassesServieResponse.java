/*
 * Response holding the user's classes for the book as UserClassVO items; the list starts empty and
 * the setter swaps in the caller's list.
 */
package com.rentalio.epubreader.service.response;

import com.rentalio.epubreader.datamodel.UserClassVO;
import java.util.ArrayList;

/** The classes the user belongs to for the book. */
public class FetchbookClassesServieResponse extends ServiceResponse {

    private ArrayList<UserClassVO> mClassesList = new ArrayList<UserClassVO>();

    public ArrayList<UserClassVO> getClassesList() {
        return mClassesList;
    }

    public void setClassesList(ArrayList<UserClassVO> value) {
        mClassesList = value;
    }
}

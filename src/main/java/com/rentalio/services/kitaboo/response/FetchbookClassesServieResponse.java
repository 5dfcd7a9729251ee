/*
 * Reply to a request for the classes of a book. The list starts empty, but setClassesList swaps in
 * the caller's list, so getClassesList returns whatever was set last, null included.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/**
 * Reply to the classes-of-a-book request.
 */
public class FetchbookClassesServieResponse extends BaseServiceResponse {
    private ArrayList<IClass> mClassesList = new ArrayList<IClass>();

    public FetchbookClassesServieResponse() {
        super(Constants.SERVICETYPES.FETCHBOOKCLASSES);
    }

    public ArrayList<IClass> getClassesList() {
        return mClassesList;
    }

    public void setClassesList(ArrayList<IClass> classes) {
        mClassesList = classes;
    }
}

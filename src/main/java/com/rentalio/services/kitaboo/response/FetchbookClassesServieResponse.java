package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

/**
 * Reply to the classes-of-a-book request.
 */
public class FetchbookClassesServieResponse implements IServiceResponse {
    private ArrayList<IClass> mClassesList = new ArrayList<IClass>();

    public ArrayList<IClass> getClassesList() {
        return mClassesList;
    }

    public void setClassesList(ArrayList<IClass> classes) {
        mClassesList = classes;
    }

    @Override
    public Constants.SERVICETYPES getResponseRequestType() {
        return Constants.SERVICETYPES.FETCHBOOKCLASSES;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public ServiceException getErrorMessage() {
        return null;
    }
}

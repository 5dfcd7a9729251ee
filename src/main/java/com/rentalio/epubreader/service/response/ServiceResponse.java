/*
 * Shared base of every service response: a success flag, the error when the call failed, and the
 * type of the request it answers. It has no logic of its own. ServiceRequestBase sets the type
 * before anything else, then sets success, and sets the error only on failure.
 */
package com.rentalio.epubreader.service.response;

import com.rentalio.epubreader.service.ServiceException;
import com.rentalio.epubreader.service.interfaces.IServiceResponse;

/** Whether a service call succeeded, its error when it did not, and the request it answers. */
public class ServiceResponse implements IServiceResponse {

    private boolean mSuccess;
    /**
     * Null on success, and also when a failure body could not be parsed.
     */
    private ServiceException mErrorMessage;
    private String mResponseRequestType;

    @Override
    public String getResponseRequestType() {
        return mResponseRequestType;
    }

    public void setResponseRequestType(String requestType) {
        mResponseRequestType = requestType;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public ServiceException getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        mErrorMessage = errorMessage;
    }
}

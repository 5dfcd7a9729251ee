/*
 * Holds the outcome that every reply type shares: the request type fixed at construction, a
 * success flag and an error. Subclasses only pass their type to this constructor and add their own
 * payload fields.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * Success flag and error of a reply of the given request type.
 */
public class BaseServiceResponse implements IServiceResponse {
    private final Constants.SERVICETYPES mRequestType;
    /**
     * Starts false, so a reply that nobody marks as successful is treated as an error by its
     * reader.
     */
    private boolean _isSuccess = false;
    private ServiceException _error;

    public BaseServiceResponse(Constants.SERVICETYPES requestType) {
        mRequestType = requestType;
    }

    public Constants.SERVICETYPES getResponseRequestType() {
        return mRequestType;
    }

    public boolean isSuccess() {
        return _isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        _isSuccess = isSuccess;
    }

    public ServiceException getErrorMessage() {
        return _error;
    }

    public void setErrorMessage(ServiceException error) {
        _error = error;
    }
}

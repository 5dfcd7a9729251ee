package com.rentalio.services.exception;

import com.rentalio.kitaboo.constants.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * A failed request: the server's responseCode and responseMsg, and its invalidFields (field name
 * to error code, in the server's order).
 */
public class ServiceException extends Exception {

    private final int mCode;
    private final Constants.SERVICETYPES mRequestType;
    private final HashMap<String, Integer> mInvalidFields;

    public ServiceException(int code, String message, Constants.SERVICETYPES requestType, HashMap<String, Integer> invalidFields) {
        super(message);
        mCode = code;
        mRequestType = requestType;
        mInvalidFields = invalidFields;
    }

    public int getResponseCode() {
        return mCode;
    }

    public Constants.SERVICETYPES getResponseRequestType() {
        return mRequestType;
    }

    public Map<String, Integer> getInvalidFields() {
        return mInvalidFields;
    }
}

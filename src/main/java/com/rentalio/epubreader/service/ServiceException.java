package com.rentalio.epubreader.service;

import java.util.HashMap;
import java.util.Map;

/** A failed service call: the server's code and message, the request's type and the fields it refused. */
public class ServiceException extends Exception {

    private final int mCode;
    private final String mResponseRequestType;
    private final Map<String, Integer> mInvalidFields;

    public ServiceException(int code, String message, String requestType, HashMap<String, Integer> invalidFields) {
        super(message);
        mCode = code;
        mResponseRequestType = requestType;
        mInvalidFields = invalidFields == null ? new HashMap<String, Integer>() : invalidFields;
    }

    public int getCode() {
        return mCode;
    }

    public String getResponseRequestType() {
        return mResponseRequestType;
    }

    public Map<String, Integer> getInvalidFields() {
        return mInvalidFields;
    }
}

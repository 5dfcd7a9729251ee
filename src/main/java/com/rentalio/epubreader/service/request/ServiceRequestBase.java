/*
 * Base of the reader's REST requests. The constructor sets up a RestClient with JSON headers and
 * the user's token. fillData turns a result body into a fresh response object, and fillError does
 * the same for a failure string. getData hands back whichever of the two ran last, or null before
 * either has run. Subclasses supply the request type, the response class and how to read a body;
 * the client, GET method and no-redirect behaviour are shared unless a subclass overrides them.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.service.ServiceException;
import com.rentalio.epubreader.service.client.RequestMethod;
import com.rentalio.epubreader.service.client.RestClient;
import com.rentalio.epubreader.service.interfaces.IServiceRequest;
import com.rentalio.epubreader.service.interfaces.IServiceResponse;
import com.rentalio.epubreader.service.response.ServiceResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * What the reader's requests share: a client on SERVICE_SERVER_ROOT with the user's token, success
 * as responseCode "200", and the errors read as SaveUGCRequest reads them.
 */
abstract class ServiceRequestBase implements IServiceRequest {

    protected final Context mContext;
    protected final RestClient mClient;
    /**
     * Null until fillData or fillError runs; each of those calls replaces it with a new object, so
     * an earlier result is not kept.
     */
    protected ServiceResponse mResponseObj;

    /**
     * The path is appended to the server root as it stands, with no separator added. Every request
     * sends the token in a "usertoken" header.
     */
    ServiceRequestBase(Context context, String path, String userToken) {
        mContext = context;
        mClient = new RestClient(ServiceConstants.SERVICE_SERVER_ROOT + path, context);
        mClient.addHeader("usertoken", userToken);
        mClient.addHeader("Content-Type", "application/json");
        mClient.addHeader("Accept", "application/json");
    }

    static String deviceId(Context context) {
        return Util.getDeviceId(context);
    }

    /**
     * Form-encodes a value for a query string, so "a b&c" becomes "a+b%26c". Null encodes as "",
     * and so does any encoding failure, so callers never get null back.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stamped on every response and error this request builds, so a caller can tell which request
     * an answer belongs to.
     */
    abstract String getRequestType();

    /** The response object this request fills. */
    abstract ServiceResponse newResponse();

    /** Reads a successful response into the response object. */
    abstract void read(JSONObject json) throws Exception;

    @Override
    public RestClient getClient() {
        return mClient;
    }

    /**
     * Subclasses that post a body override this; the headers above already declare JSON.
     */
    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    /**
     * True only when the body parses as JSON and its "responseCode", read as a string, is "200";
     * org.json turns a numeric 200 into "200" here. A body that is not JSON, or has no such key,
     * gives false.
     */
    @Override
    public boolean isRequestSuccessful(String result) {
        try {
            return new JSONObject(result).getString("responseCode").equalsIgnoreCase("200");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Because this returns false, updateRedirectionUrl below is left empty.
     */
    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {
    }

    /**
     * The response is created and typed before parsing, so even a body that fails to parse leaves
     * a typed response with its success flag set. read is still called when responseCode is not
     * "200", so subclasses must cope with error bodies. An exception in read is only logged, and
     * whatever was filled before it stays in place.
     */
    @Override
    public void fillData(String result) {
        mResponseObj = newResponse();
        mResponseObj.setResponseRequestType(getRequestType());
        try {
            mResponseObj.setSuccess(isRequestSuccessful(result));
            read(new JSONObject(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IServiceResponse getData() {
        return mResponseObj;
    }

    /**
     * The result is either one of three exception names (matched ignoring case), which all get
     * code 1 and a "connectionerror" field, or the server's JSON error body. In that body a
     * missing responseCode becomes 0 and a missing responseMsg becomes "". A body that is not JSON
     * leaves the error message null, with success still false.
     */
    @Override
    public void fillError(String result) {
        mResponseObj = newResponse();
        mResponseObj.setResponseRequestType(getRequestType());
        mResponseObj.setSuccess(false);
        HashMap<String, Integer> fields = new HashMap<String, Integer>();
        if ("ConnectTimeoutException".equalsIgnoreCase(result)) {
            fields.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
            mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), fields));
        } else if ("SocketTimeoutException".equalsIgnoreCase(result)) {
            fields.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
            mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), fields));
        } else if ("Exception".equalsIgnoreCase(result)) {
            fields.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
            mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), fields));
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("invalidFields")) {
                    fields.putAll(Util.jsontoMap(json.getJSONObject("invalidFields")));
                }
                mResponseObj.setErrorMessage(new ServiceException(json.optInt("responseCode"),
                        json.optString("responseMsg"), getRequestType(), fields));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

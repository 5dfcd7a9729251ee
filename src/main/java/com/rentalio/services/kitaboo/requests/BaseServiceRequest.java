/*
 * Builds the NewRestClient and the typed response shared by the requests that extend it. The
 * constructor fixes URL, method and optional JSON body; after the client runs, isRequestSuccessful
 * decides between fillData and fillError. Both create a fresh response through newResponse, so
 * getData returns the result of the latest fill call and null before any.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON call to a path under SERVICE_SERVER_ROOT: success is responseCode 200; an error reply
 * becomes the response's ServiceException. Subclasses read the fields of a successful reply.
 */
public abstract class BaseServiceRequest<R extends BaseServiceResponse> implements IServiceRequest {

    private final NewRestClient mRestClient;
    private final RequestMethod mRequestMethod;
    /**
     * readData writes into this object, so fillData assigns it from newResponse before calling
     * readData.
     */
    protected R mResponseObj;

    protected BaseServiceRequest(Context context, String path, RequestMethod method, JSONObject body) {
        mRestClient = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT + path, context);
        mRequestMethod = method;
        if (body != null) {
            // An empty name makes NewRestClient send the JSON as the raw body, and the
            // Content-Type header is only added when there is a body.
            mRestClient.addBody("", body.toString());
            mRestClient.addHeader("Content-Type", "application/json");
        }
        mRestClient.addHeader("Accept", "application/json");
    }

    /**
     * A JSON object of the given names and values.
     */
    protected static JSONObject json(String... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Arguments are read in pairs, name then value: json("a", "1", "b", "2") gives
            // {"a":"1","b":"2"}.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    protected abstract R newResponse();

    /**
     * Reads the reply of a successful call into mResponseObj.
     */
    protected void readData(JSONObject json) throws JSONException {
    }

    @Override
    public NewRestClient getClient() {
        return mRestClient;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    @Override
    public boolean isRequestSuccessful(String response) {
        try {
            // The code is read with getString and compared to "200" without regard to case; a
            // missing tag or a body that is not JSON counts as failure.
            return new JSONObject(response).getString(ServiceConstants.RESPONSECODE_TAG).equalsIgnoreCase("200");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void updateRedirectionUrl() {

    }

    @Override
    public void fillData(String response) {
        mResponseObj = newResponse();
        try {
            // A JSONException from readData, such as a missing required field, marks the response
            // failed rather than being thrown to the caller.
            readData(new JSONObject(response));
            mResponseObj.setSuccess(true);
        } catch (JSONException e) {
            mResponseObj.setSuccess(false);
        }
    }

    @Override
    public IServiceResponse getData() {
        return mResponseObj;
    }

    @Override
    public void fillError(String errordata) {
        mResponseObj = newResponse();
        mResponseObj.setSuccess(false);
        // The error body and this request's type become the response's ServiceException.
        mResponseObj.setErrorMessage(ServiceUtility.getServiceException(errordata, getRequestType()));
    }
}

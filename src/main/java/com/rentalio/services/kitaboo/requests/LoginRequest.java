package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.utility.ServiceUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in: posts user name and password to authenticateUser, or validates a user token
 * handed over by a web sign-on page. The reply carries the user token and the user.
 */
public class LoginRequest implements IServiceRequest {

    private final NewRestClient mRestClient;
    private final RequestMethod mRequestMethod;
    private LoginResponse mResponseObj;

    public LoginRequest(Context context, String deviceID, String clientID, String userName, String password) {
        String url = ServiceConstants.SERVICE_SERVER_ROOT + (clientID.isEmpty()
                ? String.format(ServiceConstants.SERVICE_USER_LOGIN, deviceID)
                : String.format(ServiceConstants.SERVICE_USER_LOGIN_WITH_CLIENTID, deviceID, clientID));
        mRestClient = new NewRestClient(url, context);
        JSONObject body = new JSONObject();
        try {
            body.put("userName", userName);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRestClient.addBody("", body.toString());
        mRestClient.addHeader("Content-Type", "application/json");
        mRestClient.addHeader("Accept", "application/json");
        mRequestMethod = RequestMethod.POST;
    }

    public LoginRequest(Context context, String deviceID, String userToken) {
        mRestClient = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT
                + String.format(ServiceConstants.SERVICE_VALID_USER_TOKEN, deviceID, userToken), context);
        mRestClient.addHeader("Accept", "application/json");
        mRequestMethod = RequestMethod.GET;
    }

    @Override
    public NewRestClient getClient() {
        return mRestClient;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.LOGINREQUEST;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    @Override
    public boolean isRequestSuccessful(String response) {
        try {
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
        mResponseObj = new LoginResponse();
        try {
            JSONObject json = new JSONObject(response);
            UserVO userVo = new UserVO();
            userVo.setToken(json.getString("userToken"));
            JSONObject user = json.getJSONObject("user");
            userVo.setUserID(user.getLong("id"));
            userVo.setUserName(user.optString("userName"));
            userVo.setFirstName(user.optString("firstName"));
            userVo.setLastName(user.optString("lastName"));
            userVo.setEMail(user.optString("email"));
            JSONArray roles = user.optJSONArray("roles");
            if (roles != null && roles.length() > 0) {
                userVo.setRoleName(roles.getJSONObject(0).optString("name"));
            }
            mResponseObj.setUserVO(userVo);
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
        mResponseObj = new LoginResponse();
        mResponseObj.setSuccess(false);
        mResponseObj.setErrorMessage(ServiceUtility.getServiceException(errordata, getRequestType()));
    }
}

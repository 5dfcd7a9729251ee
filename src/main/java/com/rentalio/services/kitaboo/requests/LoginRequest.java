/*
 * Two constructors pick the sign-in path: one POSTs a JSON body of userName and password, the
 * other GETs a token-validation path with the token formatted into it. Both share readData, which
 * builds a UserVO from userToken and the user object, and neither sends a usertoken header.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.LoginResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in: posts user name and password to authenticateUser, or validates a user token
 * handed over by a web sign-on page. The reply carries the user token and the user.
 */
public class LoginRequest extends BaseServiceRequest<LoginResponse> {

    public LoginRequest(Context context, String deviceID, String clientID, String userName, String password) {
        // An empty client ID picks the plain login path; otherwise the client ID is formatted into
        // the path as well, and clientID must not be null since isEmpty is called on it.
        super(context, clientID.isEmpty()
                ? String.format(ServiceConstants.SERVICE_USER_LOGIN, deviceID)
                : String.format(ServiceConstants.SERVICE_USER_LOGIN_WITH_CLIENTID, deviceID, clientID),
                RequestMethod.POST, json("userName", userName, "password", password));
    }

    public LoginRequest(Context context, String deviceID, String userToken) {
        super(context, String.format(ServiceConstants.SERVICE_VALID_USER_TOKEN, deviceID, userToken), RequestMethod.GET, null);
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.LOGINREQUEST;
    }

    @Override
    protected LoginResponse newResponse() {
        return new LoginResponse();
    }

    @Override
    protected void readData(JSONObject json) throws JSONException {
        UserVO userVo = new UserVO();
        // userToken, user and user.id are required; the other user fields default to empty
        // strings.
        userVo.setToken(json.getString("userToken"));
        JSONObject user = json.getJSONObject("user");
        userVo.setUserID(user.getLong("id"));
        userVo.setUserName(user.optString("userName"));
        userVo.setFirstName(user.optString("firstName"));
        userVo.setLastName(user.optString("lastName"));
        userVo.setEMail(user.optString("email"));
        JSONArray roles = user.optJSONArray("roles");
        // Only the first role's name is kept; with no roles the role name is left unset.
        if (roles != null && roles.length() > 0) {
            userVo.setRoleName(roles.getJSONObject(0).optString("name"));
        }
        mResponseObj.setUserVO(userVo);
    }
}

/*
 * Builds a URL that carries the current token in encoded form and also hands that token to the
 * base class. When the answer is read, it wraps the new token in a UserVO and puts it, together
 * with the type of the call to retry, into the response.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.service.response.RefreshUserTokenResponse;
import com.rentalio.epubreader.service.response.ServiceResponse;
import org.json.JSONObject;

/** Asks for a fresh token for the signed-in user; the request type names the call to retry. */
public class RefreshUserTokenRequest extends ServiceRequestBase {

    private final String mCallbackRequestType;

    public RefreshUserTokenRequest(Context context, String callbackRequestType, String userToken) {
        // The token appears twice, once encoded in the URL and once as the base class's token.
        super(context, String.format(Constants.SERVICE_REFRESH_USER_TOKEN, deviceId(context), encode(userToken)), userToken);
        mCallbackRequestType = callbackRequestType;
    }

    @Override
    String getRequestType() {
        return "RefreshUserToken";
    }

    @Override
    ServiceResponse newResponse() {
        return new RefreshUserTokenResponse();
    }

    @Override
    void read(JSONObject json) throws Exception {
        UserVO user = new UserVO();
        // getString throws when "userToken" is missing, and read passes that on, so the token and
        // retry type below are not set.
        user.setUserToken(json.getString("userToken"));
        ((RefreshUserTokenResponse) mResponseObj).setUserVO(user);
        ((RefreshUserTokenResponse) mResponseObj).setCallbackRequestType(mCallbackRequestType);
    }
}

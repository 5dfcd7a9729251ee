/*
 * GETs the refresh path with the old token formatted into it and no usertoken header. The given
 * request type is set on every response newResponse creates, so it is carried by both fillData and
 * fillError. Only the new token and user ID are read from a successful reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trades an expired user token for a new one (validateUserToken under ext/); the response names the
 * request type that failed, so that its caller can send it again.
 */
public class RefreshUserTokenRequest extends BaseServiceRequest<RefreshUserTokenResponse> {
	/**
	 * Passed to each new response as given; this class does not read it otherwise.
	 */
	private final String mCallbackRequestType;

	public RefreshUserTokenRequest(Context context, String deviceID, String userToken, String callbackRequestType) {
		super(context, String.format(ServiceConstants.SERVICE_REFRESH_USER_TOKEN, deviceID, userToken), RequestMethod.GET, null);
		mCallbackRequestType = callbackRequestType;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.REFRESH_USER_TOKEN;
	}

	@Override
	protected RefreshUserTokenResponse newResponse() {
		RefreshUserTokenResponse response = new RefreshUserTokenResponse();
		response.setCallbackRequestType(mCallbackRequestType);
		return response;
	}

	@Override
	protected void readData(JSONObject json) throws JSONException {
		UserVO userVo = new UserVO();
		userVo.setToken(json.getString("userToken"));
		// The reply's other user fields are ignored.
		userVo.setUserID(json.getJSONObject("user").getLong("id"));
		mResponseObj.setUserVO(userVo);
	}
}

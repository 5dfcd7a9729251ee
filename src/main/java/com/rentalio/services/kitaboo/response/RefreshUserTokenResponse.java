package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * Reply to a token refresh: the user with the new token, and the request that asked for it.
 */
public class RefreshUserTokenResponse extends BaseServiceResponse {
    private UserVO mUserVO;
    private String mCallbackRequestType;

    public RefreshUserTokenResponse() {
        super(Constants.SERVICETYPES.REFRESH_USER_TOKEN);
    }

    public UserVO getUserVO() {
        return mUserVO;
    }

    public void setUserVO(UserVO user) {
        mUserVO = user;
    }

    public String getCallbackRequestType() {
        return mCallbackRequestType;
    }

    public void setCallbackRequestType(String type) {
        mCallbackRequestType = type;
    }
}

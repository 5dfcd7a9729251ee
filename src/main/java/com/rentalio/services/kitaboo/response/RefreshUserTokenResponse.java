package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * Reply to a token refresh: the user with the new token, and the request that asked for it.
 */
public class RefreshUserTokenResponse implements IServiceResponse {
    private UserVO mUserVO;
    private String mCallbackRequestType;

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

    @Override
    public Constants.SERVICETYPES getResponseRequestType() {
        return Constants.SERVICETYPES.REFRESH_USER_TOKEN;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public ServiceException getErrorMessage() {
        return null;
    }
}

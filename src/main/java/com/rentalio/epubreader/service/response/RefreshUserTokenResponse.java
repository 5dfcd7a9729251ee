package com.rentalio.epubreader.service.response;

import com.rentalio.epubreader.datamodel.UserVO;

/** The user with a fresh token, and which request asked for it. */
public class RefreshUserTokenResponse extends ServiceResponse {

    private UserVO mUserVO;
    private String mCallbackRequestType;

    public UserVO getUserVO() {
        return mUserVO;
    }

    public void setUserVO(UserVO value) {
        mUserVO = value;
    }

    public String getCallbackRequestType() {
        return mCallbackRequestType;
    }

    public void setCallbackRequestType(String value) {
        mCallbackRequestType = value;
    }
}

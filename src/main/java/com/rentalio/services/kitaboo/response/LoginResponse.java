/*
 * Reply to a sign-in request that wraps the signed-in user. setPassword and setLoginTime write
 * into that user object, so setUserVO must be called before either of them, or they dereference
 * null.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

public class LoginResponse extends BaseServiceResponse {
    private UserVO mUserVO;

    public LoginResponse() {
        super(Constants.SERVICETYPES.LOGINREQUEST);
    }

    public UserVO getUserVoFromResponse() {
        return mUserVO;
    }

    public void setUserVO(UserVO userVO) {
        mUserVO = userVO;
    }

    /**
     * The password typed at sign-in, which the server does not send back.
     */
    public void setPassword(String password) {
        mUserVO.setUserPassword(password);
    }

    public void setLoginTime(long loginTime) {
        mUserVO.setLoginTime(loginTime);
    }
}

package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class LoginResponse implements IServiceResponse {
    private boolean _isSuccess = false;
    private ServiceException _error;
    private UserVO mUserVO;

    public Constants.SERVICETYPES getResponseRequestType() {
        return Constants.SERVICETYPES.LOGINREQUEST;
    }

    public boolean isSuccess() {
        return _isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        _isSuccess = isSuccess;
    }

    public ServiceException getErrorMessage() {
        return _error;
    }

    public void setErrorMessage(ServiceException error) {
        _error = error;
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

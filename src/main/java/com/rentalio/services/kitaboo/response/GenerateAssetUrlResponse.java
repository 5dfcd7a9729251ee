/*
 * Carries the result of an asset URL request: a success flag, an error, an asset URL and an
 * authentication URL, each set and read through plain accessors. It reports the CAMERA_PICTURE
 * service type, the same one the camera picture response reports.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

public class GenerateAssetUrlResponse implements IServiceResponse {

	/**
	 * Defaults to false, so the response counts as failed until setSuccess(true) is called.
	 */
	private boolean _isSuccess = false;
	private ServiceException _error;

	private String bookID;
	private String pageID;
	private String mAssestUrl;
	private String mAuthenticationUrl;

	public Constants.SERVICETYPES getResponseRequestType()
	{
		return Constants.SERVICETYPES.CAMERA_PICTURE;

	}
	public boolean isSuccess()
	{
		return _isSuccess;
	}

	public void setSuccess(boolean isSuccess)
	{
		_isSuccess = isSuccess;
	}

	public ServiceException getErrorMessage()
	{
		return _error;
	}

	public void setErrorMessage(ServiceException error)
	{
		_error = error;
	}

	public String getAssestUrl() {
		return mAssestUrl;
	}

	public void setAssestUrl(String mAssestUrl) {
		this.mAssestUrl = mAssestUrl;
	}

	public String getAuthenticationUrl() {
		return mAuthenticationUrl;
	}

	public void setAuthenticationUrl(String mAuthenticationUrl) {
		this.mAuthenticationUrl = mAuthenticationUrl;
	}


}

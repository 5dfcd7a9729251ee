/*
 * Holds the result of a camera picture service call: a success flag, an error, the book ID, a
 * folio value kept in pageID, and a list of camera page details. Each value is filled by a setter
 * and read back by its getter, and no other logic runs.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.Views.CameraPageVODetails;

import java.util.ArrayList;

public class CameraPictureActivityResponce implements IServiceResponse{

	/**
	 * Starts false, so the response reads as failed until setSuccess(true) is called.
	 */
	private boolean _isSuccess = false;
	private ServiceException _error;

	private String bookID;
	private String pageID;
	private ArrayList<CameraPageVODetails> mCameraPageVODetailses;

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

	public void setBookID(String bookID)
	{
		this.bookID = bookID;
	}

	/**
	 * Returns the pageID field, which setFolioID writes; no accessor uses the name pageID.
	 */
	public String getFolioID() {
		return pageID;
	}

	public void setFolioID(String displayNum) {
		this.pageID = displayNum;
	}

	public String getBookID() {
		return bookID;
	}

	public ArrayList<CameraPageVODetails> getCameraPageVODetailses() {
		return mCameraPageVODetailses;
	}

	public void setCameraPageVODetailses(ArrayList<CameraPageVODetails> mCameraPageVODetailses) {
		this.mCameraPageVODetailses = mCameraPageVODetailses;
	}





}

package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;

/**
 * Consumes a book's licence on this device after its download (markDeviceConsumed), or releases it
 * when the book is deleted (releaseDevice). The reply carries only its response code.
 */
public class BookLicenceRequest extends BaseServiceRequest<BaseServiceResponse> {
	private final Constants.SERVICETYPES mType;

	public BookLicenceRequest(Context context, String deviceID, String userToken, long bookId, String format, boolean consume) {
		super(context, String.format(consume ? ServiceConstants.KITABOO_MARK_DEVICE_CONSUMED_SERVICE : ServiceConstants.KITABOO_MARK_DEVICE_RELEASE_SERVICE,
				deviceID, format, bookId), RequestMethod.POST, null);
		getClient().addHeader("usertoken", userToken);
		mType = consume ? Constants.SERVICETYPES.BOOK_LICENCE_CONSUMED : Constants.SERVICETYPES.BOOK_LICENCE_RELEASE;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return mType;
	}

	@Override
	protected BaseServiceResponse newResponse() {
		return new BaseServiceResponse(mType);
	}
}

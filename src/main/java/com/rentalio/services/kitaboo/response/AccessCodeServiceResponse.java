/*
 * Reply to an access-code request, carrying only the shared success flag and error.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

public class AccessCodeServiceResponse extends BaseServiceResponse {
    public AccessCodeServiceResponse() {
        super(Constants.SERVICETYPES.ACCESSCODEREQUEST);
    }
}

/*
 * Reply to a registration request, carrying only the shared success flag and error.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

public class RegistrationServiceResponse extends BaseServiceResponse {
    public RegistrationServiceResponse() {
        super(Constants.SERVICETYPES.REGISTRATIONREQUEST);
    }
}

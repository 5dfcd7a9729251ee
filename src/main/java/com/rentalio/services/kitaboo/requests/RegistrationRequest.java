/*
 * POSTs the registration fields as one JSON object to a path built from the device and client IDs;
 * with no readData override, success only marks the response.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;

/**
 * Registers a new user, with an access code or (e-mail only) without one.
 */
public class RegistrationRequest extends BaseServiceRequest<RegistrationServiceResponse> {

    public RegistrationRequest(Context context, String deviceID, String clientID, String accessCode, String email,
                               String firstName, String lastName, String userName, String password) {
        // All six names are always passed to json; a null value, such as no access code, leaves
        // that name out, since JSONObject.put with null removes the mapping.
        super(context, String.format(ServiceConstants.SERVICE_USER_REGISTRATION, deviceID, clientID), RequestMethod.POST,
                json("accessCode", accessCode, "email", email, "firstName", firstName, "lastName", lastName,
                        "userName", userName, "password", password));
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.REGISTRATIONREQUEST;
    }

    @Override
    protected RegistrationServiceResponse newResponse() {
        return new RegistrationServiceResponse();
    }
}

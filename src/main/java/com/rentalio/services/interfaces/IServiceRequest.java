package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;

/**
 * One web-service call: ServiceManager executes its client, then hands the reply body to fillData
 * when isRequestSuccessful accepts it, or to fillError (also given "ConnectTimeoutException",
 * "SocketTimeoutException" or "Exception" when the call itself fails).
 */
public interface IServiceRequest {
    NewRestClient getClient();

    Constants.SERVICETYPES getRequestType();

    RequestMethod getRequestMethod();

    boolean isRequestSuccessful(String response);

    boolean canRedirect();

    void updateRedirectionUrl();

    void fillData(String response);

    IServiceResponse getData();

    void fillError(String errordata);
}

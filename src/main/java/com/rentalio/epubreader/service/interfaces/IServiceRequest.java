package com.rentalio.epubreader.service.interfaces;

import com.rentalio.epubreader.service.client.RequestMethod;
import com.rentalio.epubreader.service.client.RestClient;

/** A call of the reader's services: its client, how to send it, and how to read the answer. */
public interface IServiceRequest {
    RestClient getClient();

    RequestMethod getRequestMethod();

    boolean isRequestSuccessful(String response);

    boolean canRedirect();

    void updateRedirectionUrl();

    void fillData(String response);

    IServiceResponse getData();

    void fillError(String response);
}

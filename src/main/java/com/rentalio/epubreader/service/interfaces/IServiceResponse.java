package com.rentalio.epubreader.service.interfaces;

/** What a service request read from its response, and which request that was. */
public interface IServiceResponse {
    String getResponseRequestType();
}

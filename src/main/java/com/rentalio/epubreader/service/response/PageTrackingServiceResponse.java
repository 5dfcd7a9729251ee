package com.rentalio.epubreader.service.response;

/** The answer to a page tracking upload. */
public class PageTrackingServiceResponse extends ServiceResponse {
}

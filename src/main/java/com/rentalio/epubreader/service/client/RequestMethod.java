/*
 * The two HTTP verbs a request can use; RestClient sends the constant's name as the method.
 */
package com.rentalio.epubreader.service.client;

public enum RequestMethod {
    GET, POST
}

/*
 * The HTTP methods sent; execute passes each constant's name directly.
 */
package com.rentalio.services.client;

public enum RequestMethod {
    GET, POST
}

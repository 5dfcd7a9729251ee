/*
 * Callback that receives a table-of-contents target as a base URL plus a fragment to move to.
 */
package com.rentalio.epubreader.interfaces;

public interface OnTocItemClick {
    void navigate(String baseUrl, String fragment);
}

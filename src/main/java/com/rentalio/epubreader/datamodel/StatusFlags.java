/*
 * Both queries throw NullPointerException through throw null instead of returning a value.
 */
package com.rentalio.epubreader.datamodel;

public class StatusFlags {
    public boolean isLocked() {
        throw null;
    }

    public boolean isReady() {
        throw null;
    }
}

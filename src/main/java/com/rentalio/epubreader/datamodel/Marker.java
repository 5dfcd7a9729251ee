/*
 * Empty marker interface that declares no methods.
 */
package com.rentalio.epubreader.datamodel;

public interface Marker {
}

/*
 * Enumerates four font families, each declared with a lowercase string name.
 */
package com.rentalio.commons.renderClient.action;

public enum FontFamily {
    ANDADA("andada"),
    LATO("lato"),
    LORA("lora"),
    RALEWAY("raleway");

    FontFamily(String name) {
    }
}

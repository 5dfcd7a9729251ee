/*
 * Enumerates three text alignments, each declared with a string alignment code.
 */
package com.rentalio.commons.renderClient.action;

public enum TextAlignment {
    LEFT("leftAlign"),
    RIGHT("rightAlign"),
    CENTER("centerAlign");

    TextAlignment(String alignCode) {
    }
}

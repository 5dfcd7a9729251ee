package com.rentalio.epubreader.Utility;

/** A book that can't be read: a missing or malformed container, package or chapter file. */
public class EbookException extends Exception {

    public EbookException(String message) {
        super(message);
    }

    public EbookException(String message, Throwable cause) {
        super(message, cause);
    }
}

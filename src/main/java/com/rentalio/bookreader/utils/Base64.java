package com.rentalio.bookreader.utils;

/**
 * Base64 text of bytes (standard alphabet, with padding).
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}

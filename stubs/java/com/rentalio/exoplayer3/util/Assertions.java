// Stand-in for the maker's media player library (not served): the null check the player code calls.
package com.rentalio.exoplayer3.util;

public final class Assertions {
    private Assertions() {}

    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }
}

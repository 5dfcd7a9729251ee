/*
 * Wraps one boolean set by the constructor and read through getValue.
 */
package com.rentalio.commons.renderClient.action;

public final class BooleanHolder {
    private boolean value;

    public BooleanHolder(boolean v) {
        this.value = v;
    }

    public final boolean getValue() {
        return value;
    }
}

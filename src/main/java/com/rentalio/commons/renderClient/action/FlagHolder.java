/*
 * Holds a single boolean given to the constructor, read through getValue.
 */
package com.rentalio.commons.renderClient.action;

public final class FlagHolder {
    private boolean value;

    public FlagHolder(boolean v) {
        this.value = v;
    }

    public final boolean getValue() {
        return value;
    }
}

/*
 * Wraps one boolean fixed at construction; getValue is its only accessor.
 */
package com.rentalio.commons.renderClient.action;

public final class ToggleHolder {
    private boolean value;

    public ToggleHolder(boolean v) {
        this.value = v;
    }

    public final boolean getValue() {
        return value;
    }
}

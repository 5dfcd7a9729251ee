/*
 * Wraps one boolean fixed at construction; getValue is its only accessor.
 */
package com.rentalio.commons.renderClient.action;

public final class ActiveHolder {
    private boolean value;

    public ActiveHolder(boolean v) {
        this.value = v;
    }

    public final boolean getValue() {
        return value;
    }
}

/*
 * Wraps one int fixed at construction; getValue is its only accessor.
 */
package com.rentalio.commons.renderClient.action;

public final class PositionHolder {
    private int value;

    public PositionHolder(int v) {
        this.value = v;
    }

    public final int getValue() {
        return value;
    }
}

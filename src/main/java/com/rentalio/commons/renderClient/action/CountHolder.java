/*
 * Wraps one int set at construction and read back through getValue.
 */
package com.rentalio.commons.renderClient.action;

public final class CountHolder {
    private int value;

    public CountHolder(int v) {
        this.value = v;
    }

    public final int getValue() {
        return value;
    }
}

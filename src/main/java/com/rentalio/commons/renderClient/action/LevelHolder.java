/*
 * Holds a single int given to the constructor, read through getValue.
 */
package com.rentalio.commons.renderClient.action;

public final class LevelHolder {
    private int value;

    public LevelHolder(int v) {
        this.value = v;
    }

    public final int getValue() {
        return value;
    }
}

/*
 * Pairs two ints fixed at construction and read through getFirst and getSecond; nothing requires
 * first to be below second.
 */
package com.rentalio.commons.renderClient.action;

public final class RangeHolder {
    private int first;
    private int second;

    public RangeHolder(int f, int s) {
        this.first = f;
        this.second = s;
    }

    public final int getSecond() {
        return second;
    }

    public final int getFirst() {
        return first;
    }
}

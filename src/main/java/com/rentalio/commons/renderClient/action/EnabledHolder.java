/*
 * Wraps one boolean fixed at construction, exposed only through getValue.
 */
package com.rentalio.commons.renderClient.action;

public final class EnabledHolder {
    private boolean value;

    public EnabledHolder(boolean v) {
        this.value = v;
    }

    public final boolean getValue() {
        return value;
    }
}

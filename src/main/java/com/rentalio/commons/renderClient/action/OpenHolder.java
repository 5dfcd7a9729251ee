/*
 * Exposes a single private boolean through getValue, with no constructor or setter.
 */
package com.rentalio.commons.renderClient.action;

public final class OpenHolder {
    private boolean value;

    public final boolean getValue() {
        return value;
    }
}

/*
 * Callback that reports a toggle by passing its new boolean state.
 */
package com.rentalio.commons.interfaces;

public interface BooleanCallback { void onToggled(boolean newState); }

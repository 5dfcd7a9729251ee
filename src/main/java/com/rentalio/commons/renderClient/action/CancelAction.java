/*
 * Empty marker class; with no fields or methods, only its type distinguishes it.
 */
package com.rentalio.commons.renderClient.action;

public final class CancelAction {
}

/*
 * Wraps a mode string in its own immutable type.
 */
package com.rentalio.commons.renderClient.action

class ModeHolder(val mode: String)

/*
 * Wraps a font name string in its own immutable type.
 */
package com.rentalio.commons.renderClient.action

class FontNameHolder(val fontName: String)

/*
 * Carries a margin value, kept as a string rather than a number.
 */
package com.rentalio.commons.renderClient.action

class MarginHolder(val margin: String)

/*
 * Wraps a spacing value, kept as a string, in its own type.
 */
package com.rentalio.commons.renderClient.action

class SpaceHolder(val space: String)

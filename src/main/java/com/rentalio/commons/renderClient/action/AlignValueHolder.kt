/*
 * Wraps a single alignment string in its own immutable type.
 */
package com.rentalio.commons.renderClient.action

class AlignValueHolder(val alignValue: String)

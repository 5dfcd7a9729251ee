/*
 * Wraps a page mode string in its own immutable type.
 */
package com.rentalio.commons.renderClient.action

class PageModeHolder(val pageMode: String)

/*
 * Wraps a HighlightActionView reference in a dedicated immutable holder.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.popup.HighlightActionView

class HighlightActionHolder(val highlightActionView: HighlightActionView)

/*
 * Wraps a DragRectView reference in a dedicated immutable holder.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.views.DragRectView

class DragRectViewHolder(val drawView: DragRectView)

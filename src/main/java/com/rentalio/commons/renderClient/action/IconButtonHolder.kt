/*
 * Wraps an IconButton reference in a dedicated immutable holder.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.iconify.IconButton

class IconButtonHolder(val button: IconButton)

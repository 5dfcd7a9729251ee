/*
 * Wraps an IPage value in a dedicated immutable holder.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.commons.datamodel.IPage

class PageVoHolder(val pageVo: IPage)

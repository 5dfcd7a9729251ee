/*
 * Groups an audio URL, thumbnail, duration, two boolean flags and an optional audiobook model into
 * one immutable value.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel

class AudioBookEntry(
        val audioUrl: String,
        val enabledFlag: Boolean,
        val imageThumbnail: String,
        val duration: Long,
        val continuousFlag: Boolean,
        val audioBookModel: HDAudioBookModel?)

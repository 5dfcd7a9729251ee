/*
 * Maps each key to its localized heading. Any other key, selectVideoFrame included, falls to the
 * video quality heading, so the when needs no branch for it.
 */
package com.rentalio.bookreader.views.audiobook

import android.content.Context
import com.rentalio.epubreader.R

/** Headings of the video option sheets, by key. */
object StringValues {
    const val selectAudioTrack = "selectAudioTrack"
    const val selectSubTitle = "selectSubTitle"
    const val subTitle = "subTitle"
    const val selectVideoFrame = "selectVideoFrame"

    fun getValue(context: Context, key: String): String = context.getString(
        when (key) {
            selectAudioTrack -> R.string.audio_select_audio_track
            selectSubTitle -> R.string.audio_select_subtitle
            subTitle -> R.string.audio_subtitle
            else -> R.string.audio_select_video_quality
        }
    )
}

package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.ui.SimpleExoPlayerView
import java.util.concurrent.TimeUnit

class CustomAudioBookPlayers
    : RelativeLayout, View.OnClickListener, Player.EventListener {

    lateinit var mContext: Context
    private var simpleExoPlayer: SimpleExoPlayer? = null

    private var playingChapterPosition = 0
    private var isPlayingSong = 0
    private var isMediaAudio = false
    private var isPlaying = false
    private var lastPlayedPosition = 0
    private var speedPosition = 2

    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel

    private fun onMediaReady() {
        Log.e("TAG", "Service onMediaReady ")
        if (!isMediaAudio) {
            var playerView = findViewById<SimpleExoPlayerView>(R.id.videoView)
            playerView.player = simpleExoPlayer

            val relativeLayout = findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout)
            relativeLayout.visibility = View.VISIBLE

            // Height is passed before width.
            HDKitabooAudioBookController.updateMediaAspectRatio(
                findViewById<SimpleExoPlayerView>(R.id.videoView).height,
                findViewById<SimpleExoPlayerView>(R.id.videoView).width
            )

            updatePlayerButtonVisibility(false)
        }

        // Deferred to the next loop pass so the seek, seek bar and titles run after this callback
        // returns. Must be called on a thread with a Looper, or the !! throws.
        Handler(Looper.myLooper()!!).post {
            initSeekBar()
            setProgress()

            // Start over when the saved position is past the end
            if (lastPlayedPosition >= simpleExoPlayer!!.duration) {
                lastPlayedPosition = 0
            }

            simpleExoPlayer!!.seekTo(lastPlayedPosition.toLong())
            // Only 1 or -1 resumes playback. Any other value, such as the default 0, restores the
            // position paused.
            isPlaying = isPlayingSong == -1
                    || isPlayingSong == 1
            setAudioSpeed(speedPosition)
            setPlayPause(isPlaying)
            // Positions are kept in milliseconds, but the progress UI and controller take whole
            // seconds, e.g. 95400 ms gives 95.
            doProgressChange(lastPlayedPosition / 1000, false)
            HDKitabooAudioBookController.audioSeekBarDragged(
                lastPlayedPosition / 1000,
                false
            )

            if (isMediaAudio) {
                // playingChapterPosition is 1-based, so entry n is toc[n - 1]. Position 0 leaves
                // the titles unchanged.
                if (this::hdAudioBookModel.isInitialized
                    && playingChapterPosition > 0
                    && playingChapterPosition < hdAudioBookModel.toc.size
                ) {
                    findViewById<TextView>(R.id.audioTitleTextView).text =
                        hdAudioBookModel.toc[playingChapterPosition - 1].name
                    findViewById<TextView>(R.id.chapterOfTextView).text = mContext.getString(
                        R.string.chapter_of, playingChapterPosition,
                        hdAudioBookModel.toc.size
                    )
                }

            } else {
                // Same 1-based rule as the audio branch, applied to the video content list.
                if (this::hdVideoBookModel.isInitialized
                    && playingChapterPosition > 0
                    && playingChapterPosition < hdVideoBookModel.content.size
                ) {
                    findViewById<TextView>(R.id.videoTitleTextView).text =
                        hdVideoBookModel.content[playingChapterPosition - 1].title

                    findViewById<TextView>(R.id.chapterOfVideoTextView).text = mContext.getString(
                        R.string.chapter_of, playingChapterPosition,
                        hdVideoBookModel.content.size
                    )
                }
            }
        }

    }

    private fun onTimeElapsed(millisUntilFinished: Long) {

        // Each field drops the units already counted in the larger one, e.g. 3725000 ms gives
        // "01:02:05".
        val timeC =
            String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                        ),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        ))

        findViewById<TextView>(R.id.tvSleepTime).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSleepTime).text = convertString(timeC)
        com.rentalio.exoplayer3.util.Log.d("tick", "visible")
        var sleepHours = 0
        var sleepMins = 0
        var sleepSecs = 0

        // The string is split back into numbers, e.g. "01:02:05" gives 1, 2 and 5. The hours field
        // can be longer than two digits and still parses.
        if (timeC.split(":")[0] == "00") {
            sleepHours = 0
        } else {
            sleepHours = timeC.split(":")[0].toInt()
        }
        if (timeC.split(":")[1] == "00") {
            sleepMins = 0
        } else {
            sleepMins = timeC.split(":")[1].toInt()
        }
        if (timeC.split(":")[2] == "00") {
            sleepSecs = 0
        } else {
            sleepSecs = timeC.split(":")[2].toInt()
        }

        // Store the remaining sleep time as hours, minutes and seconds
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_hours",
            "sleep_hours",
            sleepHours
        )
        // Each value goes to a preference file with the same name as its key.
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_mins",
            "sleep_mins",
            sleepMins
        )

        Utils.insertSharedPrefernceIntValues(
            mContext,
            "sleep_secs",
            "sleep_secs",
            sleepSecs
        )

    }
}

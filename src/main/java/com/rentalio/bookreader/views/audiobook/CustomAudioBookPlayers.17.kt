package com.rentalio.bookreader.views.audiobook

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.source.TrackGroupArray
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray
import com.rentalio.exoplayer3.ui.SimpleExoPlayerView
import java.util.Formatter
import java.util.Locale

class CustomAudioBookPlayers @JvmOverloads constructor(
    context: Context,
) : RelativeLayout(context), View.OnClickListener, Player.EventListener {
    // Sleep timer
    private lateinit var countDownTimer: CountDownTimer
    private lateinit var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    private lateinit var audioSeekBar: AudioBookSeekBar

    var isManualPause: Boolean? = false

    private var playingChapterPosition = 0

    private var isMediaAudio = false
    private var bookMarkVOs: ArrayList<BookMarkVO>? = null

    private var isPlaying: Boolean = false
    private var isMediaLoadingCompleted = false

    lateinit var mContext: Context

    private fun setSleepTimer(
        hr: Int,
        mins: Int,
        seconds: Int,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        // Cancels any running timer first, so only one countdown exists at a time.
        stopCountDownTimer()

        // The chosen duration is stored in preferences, and stopTimeOnExoStateEnd zeroes these
        // same keys.
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", hr)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", mins)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", seconds)


        setCountDownTimer(hr, mins, seconds, true, sleepTimerSetListener)
    }


    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    fun setRTLDirection(view: View) {
        // The language check is case-insensitive, and only "ar" switches the view to
        // right-to-left.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            view.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            view.layoutDirection = LAYOUT_DIRECTION_LTR
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            textView.textDirection = TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = TEXT_ALIGNMENT_VIEW_START
            textView.gravity = Gravity.END
        } else {
            textView.textDirection = TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    companion object {

        /**
         * This flag lives in the companion object, so every player instance shares one mute state.
         */
        var isSoundMute = false

    }

    var mAudioManager: AudioManager? = null
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var simpleExoPlayer: SimpleExoPlayer? = null

    lateinit var typeFace: Typeface

    fun speedSetCancel() {
        Log.e("used in future", "")
    }

    /**
     * Cancel the current sleep timer, if it was set.
     */
    fun stopCountDownTimer() {
        // The timer is lateinit and is created only once a sleep timer is set, so it must be
        // checked before cancel.
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
            Log.d("tick", "cancelled")
        }
    }

    fun stopTimeOnExoStateEnd() {
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        Log.d("tick", "cancelled")

        // The sleep-time label may be absent from the current layout, so a missing view is
        // skipped.
        if (findViewById<TextView?>(R.id.tvSleepTime) != null) {
            findViewById<TextView>(R.id.tvSleepTime).visibility = GONE
        }
        // Resets the saved sleep duration and the saved position to zero, so no timer is restored
        // later.
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
        // The listener is told only if a timer was ever set, because reading an uninitialized
        // lateinit throws.
        if (::sleepTimerSetListener.isInitialized) {
            sleepTimerSetListener.isTimeSet(false)
        }
    }

    /**
     * Splits milliseconds into h/m/s by truncating division, so the sub-second remainder is
     * dropped. For example, 3725000 gives 1:02:05 and 65000 gives 01:05. The hours field appears
     * only when it is non-zero.
     */
    fun stringForTime(timeMs: Int): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())
        var totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        totalSeconds /= 60
        val minutes = totalSeconds % 60
        totalSeconds /= 60
        val hours = totalSeconds
        formatBuilder.setLength(0)
        return if (hours > 0) {
            convertString(formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString())
        } else {
            convertString(formatter.format("%02d:%02d", minutes, seconds).toString())
        }
    }


    /**
     * A selected chapter toggles between play and pause. Any other chapter starts playing and
     * jumps to its own start time.
     */
    fun tapOnPlayPause(content: TocItem, position: Int, selected: Boolean) {
        if (selected && isPlaying) {
            setPlayPause(false)
        } else if (selected && !isPlaying) {
            setPlayPause(true)
        } else {
            setPlayPause(true)
            // The chapter url carries its start time in seconds after "="
            val startTime = content.url.split("=")
            // Uses the part after the first "=" as whole seconds and converts it to milliseconds.
            // A url with no "=" or a non-numeric value there throws. This also throws if the
            // player has not been created.
            simpleExoPlayer!!.seekTo(startTime[1].toLong()*1000)
            playingChapterPosition = position
            if (isMediaAudio)
            {   findViewById<TextView>(R.id.audioTitleTextView).text = content.name
                // The displayed chapter number is the stored position, and the total is the TOC
                // size.
                findViewById<TextView>(R.id.chapterOfTextView).text = resources.getString(R.string.chapter_of, playingChapterPosition,hdAudioBookModel.toc.size)
            }
        }

    }

    fun tapOnVideoPlayPause(content: Content, position: Int, selected: Boolean) {
        if (selected && isPlaying) {
            setPlayPause(false)
        } else if (selected && !isPlaying) {
            setPlayPause(true)
        } else {
            setPlayPause(true)
            simpleExoPlayer!!.seekTo(content.seek_time.toLong()*1000)
            playingChapterPosition = position

            findViewById<TextView>(R.id.videoTitleTextView).text = content.title
            findViewById<TextView>(R.id.chapterOfVideoTextView).text = resources.getString(R.string.chapter_of, playingChapterPosition,hdVideoBookModel.content.size)
        }


    }

    fun updateBookmark() {
        // The bookmarks must be reloaded before they are passed to the controller and used to draw
        // the seek bar ticks.
        fetchAndSetBookMarkFromDB(true)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }

    fun updatePlayAndProgress(
        playPauseAction: Boolean,
        playPause: Boolean,
        seekTime: Long,
        nextPreviousIndex: Int
    ) {
        // -1 and -2 are codes for next and previous chapter, and every other value is treated as a
        // play/pause update.
        if (nextPreviousIndex == -1) {
            nextChapter()
        } else if (nextPreviousIndex == -2) {
            // Previous is ignored on chapter position 1, so the first chapter has nothing before
            // it.
            if (playingChapterPosition != 1) {
                previousChapter()
            }

        } else {
            if (playPauseAction) {
                setPlayPause(playPause)
            } else {
                // When no explicit action is requested, the player's current playWhenReady state
                // is applied again.
                if (simpleExoPlayer!!.playWhenReady) {
                    setPlayPause(true)
                } else {
                    setPlayPause(false)
                }
            }
        }

    }

    fun updatePlayerButtonVisibility(disable: Boolean) {

        findViewById<LinearLayout>(R.id.llCcLayout).visibility = if (disable) GONE else VISIBLE
        findViewById<TextView>(R.id.videoBookMarkImageView).visibility =
            if (disable) GONE else VISIBLE
        findViewById<TextView>(R.id.videoSpeedTextView).visibility = if (disable) GONE else VISIBLE
        findViewById<TextView>(R.id.videoMoreTextView).visibility = if (disable) GONE else VISIBLE
        findViewById<RelativeLayout>(R.id.player_controller_layout).visibility =
            if (disable) GONE else VISIBLE
        findViewById<RelativeLayout>(R.id.videoBottomRelativeLayout).visibility =
            if (disable) GONE else VISIBLE
        // The seek bar is lateinit and may not exist yet when visibility is toggled.
        if (::audioSeekBar.isInitialized) {
            audioSeekBar.visibility = if (disable) GONE else VISIBLE
        }

    }


    fun onPlayerError(fromPlayer: Boolean) {
        if (fromPlayer) {
            if (simpleExoPlayer != null && !isMediaAudio) {
                findViewById<SimpleExoPlayerView>(R.id.videoView).player = simpleExoPlayer
                updatePlayerButtonVisibility(true)
                findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = VISIBLE
            }
            updatePlayerButtonVisibility(true)
            findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = VISIBLE
            progreesbar.visibility = VISIBLE

        }
        // Loading is marked incomplete for every error, whether or not it came from the player.
        isMediaLoadingCompleted = false
    }


    private lateinit var progreesbar: ProgressBar
}

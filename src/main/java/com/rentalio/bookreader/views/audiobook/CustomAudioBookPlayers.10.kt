package com.rentalio.bookreader.views.audiobook

import sdk.common.device.util.DeviceUtils
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.util.ArrayList

/**
 * View that drives one player's controls; isMediaAudio decides whether the audio or the video set
 * of views is updated.
 */
class CustomAudioBookPlayers(context: Context) : RelativeLayout(context),
    View.OnClickListener,
    Player.EventListener {

    private lateinit var audioSeekBar: AudioBookSeekBar
    lateinit  var mContext: Context
    private var bookMarkVOs: ArrayList<BookMarkVO> = ArrayList()
    private var isPlaying = false
    private var isMediaAudio = false
    private var preMode = 0
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var mAudioManager: AudioManager? = null
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo

    private var handlers: Handler? = null
    private var countDownTimer: CountDownTimer? = null




    private fun setIconForBookMark(currentTime: Long) {

        Log.e("currentprogress", currentTime.toString() + "")

        var isBookMarkFind = false
        // A bookmark within one unit of the current time counts as a match
        val minPos = currentTime - 1
        val maxPos = currentTime + 1
        // For currentTime 10 the inclusive range is 9..11, so a bookmark at 9, 10 or 11 matches;
        // the scan stops at the first hit.
        for (i in bookMarkVOs.indices) {
            val bookMarkVO = bookMarkVOs[i]
            if (bookMarkVO.currentTime in minPos..maxPos) {
                isBookMarkFind = true
                break
            }
        }
        if (isMediaAudio) {
            if (isBookMarkFind) {
                findViewById<TextView>(R.id.audioBookMarkTextViewView).text = "\u018f"
                findViewById<TextView>(R.id.audioBookMarkTextViewView).setTextColor(
                    Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.selectedIconBg)
                )
                Log.e("set", "blue")
            } else {
                findViewById<TextView>(R.id.audioBookMarkTextViewView).text =
                    "\u04bc"
                findViewById<TextView>(R.id.audioBookMarkTextViewView).setTextColor(
                    Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor)
                )
                Log.e("set", "app_main_color")
            }
        } else {
            // In video mode both states use iconsColor, so only the glyph shows whether a bookmark
            // is at this position.
            if (isBookMarkFind) {
                findViewById<TextView>(R.id.videoBookMarkImageView).text = "\u018f"
                findViewById<TextView>(R.id.videoBookMarkImageView).setTextColor(
                    Color.parseColor(
                        audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
                    )
                )
                Log.e("set", "blue")
            } else {
                val eh = "\u04bc"
                findViewById<TextView>(R.id.videoBookMarkImageView).text =eh
                findViewById<TextView>(R.id.videoBookMarkImageView).setTextColor(
                    Color.parseColor(
                        audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
                    )
                )
                Log.e("set", "app_main_color")
            }
        }
    }

    private fun setPlayPause(isPlay: Boolean) {
        // isPlaying must be set before setProgress runs, because the polling runnable only keeps
        // posting itself while isPlaying is true.
        isPlaying = isPlay
        // simpleExoPlayer must already be set; a null player throws here before any view changes.
        simpleExoPlayer!!.playWhenReady = isPlay

        if (!isPlaying) {
            if (isMediaAudio) {
                findViewById<TextView>(R.id.audioPlayPauseButtonTextView).text = PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT
            } else {
                findViewById<TextView>(R.id.videoPlayPauseTextView).text = PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT
            }

            // The position is in milliseconds and the seek bar counts whole seconds, so 75500 ms
            // gives progress 75.
            val currentPosition: Int = simpleExoPlayer!!.currentPosition.toInt() / 1000
            audioSeekBar.progress = currentPosition
        } else {
            setProgress()
            importantForAccessibility
            if (isMediaAudio) {
                findViewById<TextView>(R.id.audioPlayPauseButtonTextView).text = PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            } else {
                findViewById<TextView>(R.id.videoPlayPauseTextView).text = PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            }

        }
        updateChaptersInFragment()

    }

    private fun setPreviousMode() {

        // Portrait-only devices always return to portrait mode, whatever preMode holds.
        if (DeviceUtils.isPortraitOnly(mContext)) {
            HDKitabooAudioBookController.setPortMode()
        } else if (preMode == Configuration.ORIENTATION_PORTRAIT) {
            HDKitabooAudioBookController.setPortMode()
        } else {
            // Only the landscape path shows the chapter titles panel and applies RTL direction to
            // it.
            HDKitabooAudioBookController.setLandHalfMode()
            findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = View.VISIBLE
            setRTLDirection(findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout))
            Log.e("visible", "yaha se")
        }
    }

    private fun setProgress() {
        // The maximum is also in whole seconds so it matches the progress values set from
        // currentPosition / 1000.
        audioSeekBar.max = simpleExoPlayer!!.duration.toInt() / 1000

        if (isMediaAudio) {
            findViewById<TextView>(R.id.currentTimeTextView).text =
                stringForTime(simpleExoPlayer!!.currentPosition.toInt())
            findViewById<TextView>(R.id.endTimeTextView).text = stringForTime(simpleExoPlayer!!.duration.toInt())
        } else {
            findViewById<TextView>(R.id.videoStartTime).text = stringForTime(simpleExoPlayer!!.currentPosition.toInt())
            findViewById<TextView>(R.id.videoEndTime).text = stringForTime(simpleExoPlayer!!.duration.toInt())
        }

        // One Handler is created lazily and reused across calls; every call posts a new runnable
        // onto it.
        if (handlers == null) handlers = Handler()
        // Refreshes the seek bar and time labels every 300 ms while playing
        handlers!!.post(object : Runnable {

            override fun run() {
                // Once isPlaying is false the runnable does not repost itself, so the loop ends;
                // only another setProgress call restarts it.
                if (isPlaying) {
                    val currentPosition: Int = simpleExoPlayer!!.currentPosition.toInt() / 1000
                    audioSeekBar.progress = currentPosition
                    if (isMediaAudio) {
                        findViewById<TextView>(R.id.currentTimeTextView).text =
                            stringForTime(simpleExoPlayer!!.currentPosition.toInt())
                        findViewById<TextView>(R.id.endTimeTextView).text = stringForTime(simpleExoPlayer!!.duration.toInt())
                    } else {
                        findViewById<TextView>(R.id.videoStartTime).text = stringForTime(simpleExoPlayer!!.currentPosition.toInt())
                        findViewById<TextView>(R.id.videoEndTime).text = stringForTime(simpleExoPlayer!!.duration.toInt())

                    }
                    handlers!!.postDelayed(this, 300)
                }
            }
        })
    }

    /**
     * A value of 0 cancels the timer, clears the stored hours, minutes, seconds and position, and
     * reports that no timer is set.
     */
    private fun setSleepTimer(
        hVO: AudioSleepTimerModel,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        when {
            hVO.value == 0 -> {
                countDownTimer?.cancel()
                Log.d("tick", "cancelled")
                findViewById<TextView>(R.id.tvSleepTime).visibility = GONE
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
                Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
                sleepTimerSetListener.isTimeSet(false)
            }
            hVO.value != 0 -> {
                // Any running timer is stopped first. The value is stored as minutes with hours
                // and seconds at 0, so 15 is saved and counted down as 0 h 15 min 0 s.
                stopCountDownTimer()
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "sleep_mins",
                    "sleep_mins",
                    hVO.value
                )
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
                setCountDownTimer(0, hVO.value.toString().toInt(), 0, true, sleepTimerSetListener)
            }
        }

    }

    /**
     * The volume is saved under last_audio_volume before muting, so the stored value is the level
     * from before the mute.
     */
    @SuppressLint("InlinedApi")
    private fun setSoundOff() {
        isSoundMute = true
        val currentVolume =
            mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        Utils.insertSharedPrefernceIntValues(
            mContext,
            "kitabooSDKPreference",
            "last_audio_volume",
            currentVolume
        )
        // API 23 and later mute with ADJUST_MUTE and flag 0, which shows no volume UI; older
        // versions use the deprecated setStreamMute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE,
                0
            )
        } else {
            @Suppress("DEPRECATION")
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, true)
        }
    }

    @SuppressLint("InlinedApi")
    private fun setSoundOn() {
        isSoundMute = false
        // Unmuting passes FLAG_SHOW_UI, so on API 23 and later the system volume UI appears,
        // unlike when muting.
        if (Build.VERSION.SDK_INT >= 23) {
            mAudioManager!!.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE,
                AudioManager.FLAG_SHOW_UI
            )
        } else {
            @Suppress("DEPRECATION")
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, false)
        }
        mAudioManager!!.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC),
            0
        )
    }

    companion object {
        /**
         * Being in the companion object, this flag is shared by every instance in the process.
         */
        private var isSoundMute = false
    }
}

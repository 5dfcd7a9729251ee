package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.renderClient.action.NextChapterAction
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.ExoPlaybackException
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer

import java.io.File
import java.util.ArrayList

import org.apache.commons.io.FilenameUtils

// Handles audiobook and video playback controls: chapter navigation, click handling,
// bookmarks, subtitles, sound and playback state changes.
class CustomAudioBookPlayers(context: Context) : RelativeLayout(context), View.OnClickListener,
    Player.EventListener {
    lateinit var mContext: Context
    private lateinit var audioSeekBar: AudioBookSeekBar
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var isMediaLoadingCompleted = false
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var playingChapterPosition = 0
    private var isPlaying = false
    private var isMediaAudio = false
    private var intent: Intent? = null
    private var mAudioBookService: AudioBookService? = null
    private var isSubsTitleOn: Boolean = false
    private var isManualPause: Boolean? = false
    private lateinit var progreesbar: ProgressBar
    private var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener? = null
    private var bookMarkVOs: ArrayList<BookMarkVO> = ArrayList()
    private var rxBus: RxBus? = null
    private var mMediaUrl: String = ""
    fun nextChapter() {

        if (isMediaAudio) {
            // playingChapterPosition is the 1-based number of the current chapter, so
            // toc[playingChapterPosition] is the next one. Position 0 and the last chapter do
            // nothing.
            if (playingChapterPosition > 0 && playingChapterPosition < hdAudioBookModel.toc.size) {
                if (!isPlaying) {
                    // Chapter start is the number after "=" in the TOC url, read as seconds;
                    // "x=90" seeks to 90000 ms. Missing "=" throws.
                    simpleExoPlayer!!.seekTo(hdAudioBookModel.toc[playingChapterPosition].url.split("=")[1].toLong() * 1000)
                    if (playingChapterPosition < hdAudioBookModel.toc.size)
                        playingChapterPosition++
                    findViewById<TextView>(R.id.audioTitleTextView).text =
                        hdAudioBookModel.toc[playingChapterPosition - 1].name
                    findViewById<TextView>(R.id.chapterOfTextView).text =
                        mContext.getString(R.string.chapter_of, playingChapterPosition, hdAudioBookModel.toc.size)

                    // The seek bar works in whole seconds, while the player reports milliseconds.
                    audioSeekBar.progress = (simpleExoPlayer!!.currentPosition.toInt()) / 1000

                    updateChaptersInFragment()


                } else {

                    simpleExoPlayer!!.seekTo(hdAudioBookModel.toc[playingChapterPosition].url.split("=")[1].toLong() * 1000)

                }
            }
            // Audio always posts NextChapterAction, even when no seek happened, and only when
            // something is subscribed. Video never posts it.
            if (rxBus != null && rxBus!!.hasObservers()) {
                rxBus!!.send(NextChapterAction())
            }
        } else {
            if (playingChapterPosition > 0 && playingChapterPosition < hdVideoBookModel.content.size) {
                if (!isPlaying) {
                    simpleExoPlayer!!.seekTo(hdVideoBookModel.content[playingChapterPosition].seek_time.toLong() * 1000)
                    if (playingChapterPosition < hdVideoBookModel.content.size)
                        playingChapterPosition++
                    findViewById<TextView>(R.id.videoTitleTextView).text =
                        hdVideoBookModel.content[playingChapterPosition - 1].title
                    findViewById<TextView>(R.id.chapterOfVideoTextView).text =
                        mContext.getString(R.string.chapter_of, playingChapterPosition, hdVideoBookModel.content.size)

                    audioSeekBar.progress = (simpleExoPlayer!!.currentPosition.toInt()) / 1000

                    updateChaptersInFragment()

                } else {
                    simpleExoPlayer!!.seekTo(hdVideoBookModel.content[playingChapterPosition].seek_time.toLong() * 1000)
                }
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.e("playerState", "Service " + "onPlayerStateChanged " + playbackState)
        // 2, 3 and 4 are ExoPlayer's buffering, ready and ended states.
        when (playbackState) {
            // buffering
            2 -> {
                progreesbar.visibility = View.VISIBLE
            }

            // ready
            3 -> {
                // READY repeats after every buffering or seek. The flag limits onMediaReady and
                // prepareVideoData to the first one.
                if (!isMediaLoadingCompleted) {
                    onMediaReady()
                    isMediaLoadingCompleted = true
                    prepareVideoData()
                }
                progreesbar.visibility = View.GONE
                setProgress()

            }

            // ended
            4 -> {
                setPlayPause(false)
                updateChaptersInFragment()
                // Playback end also clears the sleep timer and tells the listener no timer is set.
                sleepTimerSetListener?.isTimeSet(false)
                sleepTimeFinished()
                stopTimeOnExoStateEnd()
            }
        }
    }

    fun onRestoreInstanceState(isPlaying: Boolean, speedPos: Int, pLastPlayedPosition: Int) {
        // Does nothing until a player exists.
        if (simpleExoPlayer != null) {
            setPlayPause(isPlaying)
            setAudioSpeed(speedPos)
        }
    }

    fun isManualPause(): Boolean? {
        return isManualPause
    }

    fun onStopCalled() {
        // Only video pauses on stop. Audio keeps playing.
        if (!isMediaAudio && simpleExoPlayer != null) simpleExoPlayer?.playWhenReady = false
    }

    fun onResume() {
        if (mAudioBookService != null)
            // Syncs the play/pause state with the service, which may have changed while this view
            // was hidden.
            setPlayPause(mAudioBookService!!.playStatus)
    }

    fun onSleepTimerClicked(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        openSleepTimer(sleepTimerSetListener)
        this.sleepTimerSetListener = sleepTimerSetListener

    }

    fun onOffSubtitle(isSubOn: Boolean) {
        if (isSubOn)
            setSubtitleOn()
        else
            setSubtitleOff()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.audioBookMarkTextViewView, R.id.videoBookMarkImageView -> {
                val time = simpleExoPlayer!!.currentPosition
                Log.e("tickToAdd", "" + time)
                // No bookmark at position 0.
                if (time == 0L) {
                    return
                }
                var isBookMarkContainsCurrentTime = false
                for (book in bookMarkVOs) {
                    // A tap within one second of an existing bookmark counts as a duplicate. A
                    // bookmark at 42 s blocks taps at 41, 42 and 43 s.
                    if ((time.toInt() / 1000) == book.currentTime) {
                        isBookMarkContainsCurrentTime = true
                        break
                    } else if ((time.toInt() / 1000) == book.currentTime - 1) {
                        isBookMarkContainsCurrentTime = true
                        break
                    } else if ((time.toInt() / 1000) == book.currentTime + 1) {
                        isBookMarkContainsCurrentTime = true
                        break
                    }
                }
                if (isBookMarkContainsCurrentTime) {
                    Toast.makeText(mContext, mContext.getString(R.string.audio_book_bookmark_already_exist), Toast.LENGTH_SHORT).show()
                    return
                }
                val progress = stringForTime(simpleExoPlayer!!.currentPosition.toInt())!!
                navigateToBookMarkPopUp(progress, simpleExoPlayer!!.currentPosition.toInt())
            }

            R.id.audioPlayPauseButtonTextView, R.id.videoPlayPauseTextView -> {
                // A manual pause is recorded only for video that is playing, and before the
                // toggle, while isPlaying still shows the old state.
                if (!isMediaAudio && isPlaying) {
                    isManualPause = true
                }
                HDKitabooAudioBookController.playAndPause()
            }

            R.id.audioForwardTextViewView, R.id.videoForwardTextView -> {
                // For Arabic, the forward and rewind buttons swap actions. The video next/previous
                // buttons below do the same.
                if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                    HDKitabooAudioBookController.rewind()
                } else {
                    HDKitabooAudioBookController.forward()
                }
            }

            R.id.audioRewindTextView, R.id.rewindVideoTextView -> {
                if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                    HDKitabooAudioBookController.forward()
                } else {
                    HDKitabooAudioBookController.rewind()
                }
            }

            R.id.audioSpeedTextView, R.id.videoSpeedTextView -> {

                navigateToSpeedUpPopUp()
            }

            R.id.nextChapVideoTextView, R.id.nextAudioTextView -> {
                HDKitabooAudioBookController.playNextChapter()
            }

            R.id.prevPosVideoTextView, R.id.previousAudioTextView -> {
                HDKitabooAudioBookController.playPreviousChapter()
            }


            R.id.videoNextTextView -> {
                if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                    HDKitabooAudioBookController.playPreviousVideo()
                } else {
                    HDKitabooAudioBookController.playNextVideo()
                }
            }

            R.id.prevVideoTextView -> {
                if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                    HDKitabooAudioBookController.playNextVideo()
                } else {
                    HDKitabooAudioBookController.playPreviousVideo()
                }
            }
            R.id.videoMoreTextView -> {
                val moreView = findViewById<TextView>(R.id.videoMoreTextView)
                showMoreVideoOptionPopupMenu(moreView)
            }
            R.id.videoCCTextView -> {
                if (isSubsTitleOn) {
                    isSubsTitleOn = false
                    HDKitabooAudioBookController.onOffSubtitle(isSubsTitleOn)
                } else {
                    isSubsTitleOn = true
                    HDKitabooAudioBookController.onOffSubtitle(isSubsTitleOn)
                }
            }
            R.id.btn_sound -> {
                val btn_sound = findViewById<TextView>(R.id.btn_sound)
                // Sound state is read from the button's own text, so the label must match
                // PlayerUIConstants exactly.
                if (btn_sound.text == PlayerUIConstants.SOUND_ON) {
                    setSoundOff()
                    findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_OFF
                } else {
                    setSoundOn()
                    findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_ON
                }
            }


            R.id.backButtonTextView -> {
                HDKitabooAudioBookController.backButtonPressed()
            }

            R.id.fullscreen -> {
                setFullScreenforVideo()
            }

        }
    }

    fun onDestroyCalled(isChangingConfigurations: Boolean) {

        // On a real destroy, deletes the "_encrypt" file next to the media. "book.mp3" maps to
        // "book_encrypt.mp3". It is kept across configuration changes.
        if (!isChangingConfigurations) {
            val fileDecrypt = File(FilenameUtils.removeExtension(mMediaUrl) + "_encrypt" + "." + FilenameUtils.getExtension(mMediaUrl))
            if (fileDecrypt.exists()) fileDecrypt.delete()
        }


        // Unbinds on every destroy, but stops the service only on a real destroy, so playback
        // survives rotation.
        unbindService()
        if (!isChangingConfigurations && intent != null) {
            mContext.stopService(intent)
        }

        // On a configuration change only the countdown stops. On a real destroy the timer is
        // dissolved.
        if (isChangingConfigurations)
            stopCountDownTimer()
        else
            dissolvedTimer()

    }

    fun mirrorText(textView: TextView) {

        val sdkManager = SDKManager.getInstance()
        if (sdkManager.selectedLanguage.equals("ar", ignoreCase = true)) {
            // A horizontal flip for Arabic. Other languages keep the view's current transform.
            textView.scaleX = -1f
            textView.scaleY = 1f
            textView.translationX = 1f
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // Passes every playback error to the boolean overload with true.
        onPlayerError(true)
    }

}

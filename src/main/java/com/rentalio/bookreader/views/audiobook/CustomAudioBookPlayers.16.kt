package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.renderClient.action.ChapterChangeAction
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.PlaybackParameters
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.util.concurrent.TimeUnit

// This file holds part of the class CustomAudioBookPlayers: the volume, bookmark,
// playback, chapter navigation, speed, sleep timer and fragment handling code.
// Members used here but declared in other parts of the class:
//   private fun playMedia()
//   private fun setIconForBookMark(currentTime: Long)
//   private fun setPlayPause(play: Boolean)
//   private fun setSoundOff()
//   private fun setSoundOn()
//   private fun updateBookMarksInFragment()
//   private fun updateChaptersInFragment()
//   fun convertString(str: String): String
//   fun getDateTime(): String
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {

    lateinit var mContext: Context
    private var simpleExoPlayer: SimpleExoPlayer? = null
    lateinit var folioTimeIndexList: List<FolioTimeIndex>
    private var playingChapterPosition: Int = 0
    private lateinit var audioSeekBar: AudioBookSeekBar
    private var isMediaAudio: Boolean = false
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var bookId: Long = 0
    private var bookMarkVOs = ArrayList<BookMarkVO>()
    private var currentFragment: Fragment? = null
    private var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener? = null
    private var isPlaying: Boolean = false
    private var mIsFullScreenClicked = false
    private var fileName: String? = null
    private var countDownTimer: CountDownTimer? = null
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo
    private var rxBus: RxBus? = null
    private var speedPosition: Int = 2


    fun onVolumeDown(audioManager: AudioManager?) {
        // The volume is taken as a fraction of the stream maximum, and only exactly zero switches
        // the player to sound off.
        val volume_level: Float = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        if (volume_level == 0F) {
            setSoundOff()
            findViewById<TextView>(R.id.btn_sound)!!.text = PlayerUIConstants.SOUND_OFF
        }

    }


    fun onVolumeUp() {

        // The button label doubles as the mute state, so sound is restored only when it currently
        // reads SOUND_OFF.
        if (findViewById<TextView>(R.id.btn_sound)!!.text == PlayerUIConstants.SOUND_OFF) {
            setSoundOn()
            findViewById<TextView>(R.id.btn_sound)!!.text = PlayerUIConstants.SOUND_ON

        }
    }


    fun playBookMark(bookMark: BookMarkVO) {
        if (simpleExoPlayer != null) {
            // A paused player is started before the seek, so jumping to a bookmark always resumes
            // playback.
            if (!isPlaying) {
                simpleExoPlayer!!.playWhenReady = true
                isPlaying = true
            }
            setPlayPause(isPlaying)
            // Bookmark times are stored in seconds and are scaled back to milliseconds here.
            simpleExoPlayer!!.seekTo(bookMark.currentTime.toLong() * 1000)
        }
    }


    fun playPause() {

        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()

        }

        setPlayPause(!isPlaying)
    }


    fun previousChapter() {
        if (isMediaAudio) {
            // playingChapterPosition is 1-based, so the chapter's list index is position - 1. The
            // lower bound of 2 keeps the first chapter from stepping back to index -1.
            if (playingChapterPosition > 1 && playingChapterPosition <= hdAudioBookModel.toc.size) {
                playingChapterPosition--
                if (!isPlaying) {
                    // The chapter start is stored in the TOC url as seconds after the "=" sign and
                    // is scaled to milliseconds for seekTo.
                    simpleExoPlayer!!.seekTo(((hdAudioBookModel.toc[playingChapterPosition - 1] as TocItem).url.split("=")[1]).toLong() * 1000)
                    findViewById<TextView>(R.id.audioTitleTextView).text = (hdAudioBookModel.toc[playingChapterPosition - 1] as TocItem).name
                    findViewById<TextView>(R.id.chapterOfTextView).text = mContext.getString(com.rentalio.epubreader.R.string.chapter_of, playingChapterPosition, hdAudioBookModel.toc.size)
                    // The seek bar counts whole seconds, so milliseconds are divided by 1000.
                    audioSeekBar.progress = simpleExoPlayer!!.currentPosition.toInt() / 1000
                    updateChaptersInFragment()
                } else {
                    simpleExoPlayer!!.seekTo(((hdAudioBookModel.toc[playingChapterPosition - 1] as TocItem).url.split("=")[1]).toLong() * 1000)
                }
            }
            // Only the audio branch posts ChapterChangeAction, and it does so even when the
            // position did not change. It is skipped when nothing observes the bus.
            if (rxBus != null && rxBus!!.hasObservers()) {
                rxBus!!.send(ChapterChangeAction())
            }
        } else {

            // Same 1-based rule as the audio branch, using each Content entry's seek_time in
            // seconds.
            if (playingChapterPosition > 1 && playingChapterPosition <= hdVideoBookModel.content.size) {
                playingChapterPosition--
                if (!isPlaying) {
                    simpleExoPlayer!!.seekTo((hdVideoBookModel.content[playingChapterPosition - 1] as Content).seek_time.toLong() * 1000)
                    findViewById<TextView>(R.id.videoTitleTextView).text = (hdVideoBookModel.content[playingChapterPosition - 1] as Content).title
                    findViewById<TextView>(R.id.chapterOfVideoTextView).text = mContext.getString(com.rentalio.epubreader.R.string.chapter_of, playingChapterPosition, hdVideoBookModel.content.size)
                    audioSeekBar.progress = simpleExoPlayer!!.currentPosition.toInt() / 1000
                    updateChaptersInFragment()
                } else {
                    simpleExoPlayer!!.seekTo((hdVideoBookModel.content[playingChapterPosition - 1] as Content).seek_time.toLong() * 1000)
                }
            }

        }
    }


    fun retryPlaying() {
        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()

        }
        playMedia()
    }

    fun rewindChapter() {
        // This rewinds 15 s only past the 16 s mark, so the new position stays above 1 s. At 16 s
        // or earlier nothing happens.
        if (simpleExoPlayer!!.currentPosition > 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition - 15000)
            if (!isPlaying) {
                audioSeekBar.progress = simpleExoPlayer!!.currentPosition.toInt() / 1000
            }
        }
    }


    /**
     * method to save the book mark data
     * @param title
     * @param folioId
     * @param timeInInt
     */
    fun saveBookMarkData(title: String, folioId: String, timeInInt: Int) {
        val bookMarkVO = BookMarkVO()
        bookMarkVO.bookmarkTitle = title
        if (isMediaAudio) {
            // A position of 0 means no chapter is selected yet, so the bookmark is attributed to
            // the first entry.
            bookMarkVO.chaptername = hdAudioBookModel.toc.get(if (playingChapterPosition == 0) 0 else playingChapterPosition - 1).name
        } else {
            bookMarkVO.chaptername = hdVideoBookModel.content.get(if (playingChapterPosition == 0) 0 else playingChapterPosition - 1).title
        }

        bookMarkVO.fileName = fileName
        // timeInInt is in milliseconds and is stored as whole seconds. For example, 125900 becomes
        // 125, and playBookMark later seeks to 125000.
        bookMarkVO.setCurrentTime(timeInInt / 1000)
        bookMarkVO.dateTime = getDateTime()
        bookMarkVO.mode = "N"
        bookMarkVO.folioID = folioId
        bookMarkVO.bookmarkPageID = folioId.toInt()
        bookMarkVO.isSyncStatus = false
        val bookMarkId = DatabaseManager.getInstance(mContext).insertBookMark(bookMarkVO, HDKitabooAudioBookController.getUserId(), bookId)
        // An insert result of -1 means nothing was saved. In that case there is no toast and the
        // list, tick marks and icon are left unchanged.
        if (bookMarkId.toInt() != -1) {
            bookMarkVO.setLocalID(bookMarkId)
            Toast.makeText(mContext, mContext.getString(com.rentalio.epubreader.R.string.audio_book_bookmark_saved), Toast.LENGTH_SHORT).show()
            bookMarkVOs.add(bookMarkVO)
            audioSeekBar.setTickMarkCount(bookMarkVOs)
            HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
            setIconForBookMark(bookMarkVO.currentTime.toLong())
            updateBookMarksInFragment()
        }
    }

    fun setAudioSpeed(position: Int) {
        // -1 keeps the current speedPosition, which starts at index 2, so the call only reapplies
        // the existing speed.
        if (position != -1) {
            this.speedPosition = position
        }
        if (simpleExoPlayer != null) {
            val playbackParameters = PlaybackParameters.DEFAULT
            // speedPosition indexes the narration speed list, and the same entry supplies the
            // label text below.
            var speed: Float = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(this.speedPosition).speedInfo.toFloat()
            simpleExoPlayer!!.playbackParameters = PlaybackParameters(speed)
        }
        //updating the speed label
        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioSpeedTextView).text = convertString(HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(this.speedPosition).speed)
        } else {
            findViewById<TextView>(R.id.videoSpeedTextView).text = convertString(HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(this.speedPosition).speed)
        }
    }


    fun setCountDownTimer(hours: Int, minutes: Int, seconds: Int, isUserStarted: Boolean, sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        this.sleepTimerSetListener = sleepTimerSetListener
        // Long arithmetic keeps large hour values from overflowing Int. For example, 1 h 30 m 5 s
        // gives 5405 s, which is 5405000 ms.
        val totalTimeInSeconds = hours * 60L * 60L + minutes * 60L + seconds
        val timorPeriod = totalTimeInSeconds * 1000
        Log.d("tick", "new")
        // Any running timer is cancelled first so only one sleep countdown exists at a time.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = object : CountDownTimer(timorPeriod, 1000L) {
            override fun onFinish() {
                // The listener is told of expiry before playback is paused. Pausing happens only
                // if the player is set to play, and any exception there is ignored.
                sleepTimerSetListener.onSleepTimerExpire()
                try {
                    if (simpleExoPlayer!!.playWhenReady) {
                        setPlayPause(false)
                    }
                } catch (e: Exception) {
                }

            }

            override fun onTick(millisUntilFinished: Long) {

                when {
                    // The full-screen label takes priority over the audio and video labels. Each
                    // shows hours, minutes and seconds; for example, 5405000 ms reads "01:30:05".
                    mIsFullScreenClicked -> {
                        val textView = findViewById<View>(com.rentalio.epubreader.R.id.timerText) as TextView
                        textView.text = "" + String.format("%02d:%02d:%02d ", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),

                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes(millisUntilFinished)))
                    }
                    isMediaAudio -> {
                        val audioSleepTimerTextView = findViewById<TextView>(com.rentalio.epubreader.R.id.audioSleepTimerTextView)
                        audioSleepTimerTextView.visibility = View.VISIBLE
                        audioSleepTimerTextView.text = "" + String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                        )
                    }
                    else -> {
                        val videoSleepTimerTextView = findViewById<TextView>(com.rentalio.epubreader.R.id.videoSleepTimerTextView)
                        videoSleepTimerTextView.visibility = View.VISIBLE
                        videoSleepTimerTextView.text = "" + String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                        )
                    }
                }
            }
        }
        countDownTimer!!.start()
        // Only a user-started timer also starts playback; otherwise the play state is left as it
        // is.
        if (isUserStarted) {
            setPlayPause(true)
        }
    }

    fun setCurrentFragmentData(fragment: Fragment) {
        currentFragment = fragment
        // Only the bookmark fragment is refreshed with the current bookmarks; other fragments are
        // just stored.
        if (currentFragment is AudioBookMarkFragment) {
            HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
            (currentFragment as AudioBookMarkFragment).updateBookMarks()
        }
    }

    fun setFullScreenIcon() {
        // The zoom-out icon is set only in landscape; the portrait icon is left untouched.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenIconToZoomOut()
        }
    }

    fun setFullScreenIconToZoomOut() {
        findViewById<TextView>(R.id.fullscreen)!!.text = "("
    }

    fun setFullScreenValue(value: Boolean) {
        // This flag decides which label the sleep timer writes to on each tick.
        this.mIsFullScreenClicked = value
    }

}

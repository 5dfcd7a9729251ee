package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.commons.renderClient.action.ChapterChangeAction
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.util.ArrayList

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {

    lateinit var mContext: Context
    private var rxBus: RxBus? = null
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo
    private var bookMarkVOs: ArrayList<BookMarkVO> = ArrayList()
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private lateinit var audioSeekBar: AudioBookSeekBar
    private var isPlaying: Boolean = false
    private var playingChapterPosition = 0
    private var currentFragment: Fragment? = null
    private var isMediaAudio: Boolean = false

    fun changeAudio(lang: Int) {
        changeAudioTrack(lang)
    }

    fun changeMediaQuality(quality: Int) {
        setVideoFrame(quality)
    }

    fun changeSubTitle(lang: Int) {
        setSubtitles(lang)
    }

    fun convertString(str: String): String {
        // Only when the selected language is "ar", in any case, are the ASCII digits 0-9 swapped
        // for Arabic-Indic digits. Other text and other languages come back unchanged.
        return if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            return str.replace("1", "١", ignoreCase = false)
                .replace("2", "٢", ignoreCase = false)
                .replace("3", "٣", ignoreCase = false)
                .replace("4", "٤", ignoreCase = false)
                .replace("5", "٥", ignoreCase = false)
                .replace("6", "٦", ignoreCase = false)
                .replace("7", "٧", ignoreCase = false)
                .replace("8", "٨", ignoreCase = false)
                .replace("9", "٩", ignoreCase = false)
                .replace("0", "٠", ignoreCase = false)
        } else {
            str
        }
    }

    /**
     * The bookmark is removed before the icon is refreshed at its time, so the icon reflects the
     * removal. The controller and the seek bar ticks are then rebuilt from the same list. If the
     * bookmark is not in the list, nothing is removed, but everything is still re-synced.
     */
    fun deleteBookMark(bookMark: BookMarkVO) {
        bookMarkVOs.remove(bookMark)
        Log.e("after delete", "" + bookMarkVOs.size)
        setIconForBookMark(bookMark.currentTime)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar!!.setTickMarkCount(bookMarkVOs)
    }

    fun doProgressChange(progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress is in whole seconds and the player seeks in milliseconds, so 75 becomes
            // 75000. The bar is set only for user moves, because other progress values come from
            // the bar itself.
            simpleExoPlayer!!.seekTo((progress * 1000).toLong())
            audioSeekBar.progress = progress
        }
        val tempTimeInSeconds = progress.toLong()
        // isMediaAudio selects which model drives chapter tracking. Each branch does nothing until
        // its model has been set.
        if (isMediaAudio) {
            if (this::hdAudioBookModel.isInitialized) {
                // An empty toc throws here. Each toc url must contain "=", and the text after the
                // first "=" is read as that chapter's start in seconds. At or before the first
                // chapter's start, the chapter list is updated with -1.
                if (tempTimeInSeconds <= hdAudioBookModel.toc[0].url.split("=")[1].toLong()) {
                    if (currentFragment is AudioChaptersFragment) {
                        (currentFragment as AudioChaptersFragment).updateList(
                            -1,
                            isPlaying
                        )
                    }
                }
                for (i in 0 until hdAudioBookModel.toc.size) {
                    // One second is taken off so the exact start second still matches. A start of
                    // 120 becomes 119, so progress 120 passes the strict > test.
                    val startTime = hdAudioBookModel.toc[i].url.split("=")[1].toLong() - 1
                    var endTime: Long = 0
                    if (i != hdAudioBookModel.toc.size - 1) {
                        endTime = hdAudioBookModel.toc[i + 1].url.split("=")[1].toLong()
                    }
                    // An endTime of 0 marks the last entry, whose range has no upper end. With
                    // starts 0, 120 and 300, progress 150 matches i = 1 and gives chapter 2.
                    if (tempTimeInSeconds > startTime && (endTime == 0L || tempTimeInSeconds < endTime)) {
                        // Stored 1-based so it can go straight into the "chapter of" text and be
                        // compared with the toc size.
                        playingChapterPosition = i + 1
                        findViewById<TextView>(
                            R.id.audioTitleTextView
                        ).text = hdAudioBookModel.toc[i].name
                        findViewById<TextView>(
                            R.id.chapterOfTextView
                        ).text = mContext.getString(
                            R.string.chapter_of,
                            playingChapterPosition,
                            hdAudioBookModel.toc.size
                        )
                        // The action is sent only when something subscribes. Every call that lands
                        // inside a chapter sends it, even when the chapter has not changed.
                        if (rxBus != null && rxBus!!.hasObservers()) {
                            rxBus!!.send(ChapterChangeAction())
                        }
                        updateChaptersInFragment()
                        setIconForBookMark(tempTimeInSeconds)
                    }
                }

                // If no range matched, playingChapterPosition keeps its last value, and the arrows
                // follow that value.
                if (playingChapterPosition == 1) {
                    findViewById<TextView>(
                        R.id.previousAudioTextView
                    ).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.disabledNavigationArrowColor))
                } else {
                    findViewById<TextView>(
                        R.id.previousAudioTextView
                    ).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
                }

                if (playingChapterPosition == hdAudioBookModel.toc.size) {
                    findViewById<TextView>(
                        R.id.nextAudioTextView
                    ).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.disabledNavigationArrowColor))
                } else {
                    findViewById<TextView>(
                        R.id.nextAudioTextView
                    ).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
                }
            }
        } else {
            val tempTime = tempTimeInSeconds

            if (this::hdVideoBookModel.isInitialized) {
                // An empty content list throws here. seek_time is read as seconds, the same way
                // the audio toc is.
                if (tempTime <= hdVideoBookModel.content[0].seek_time.toLong()) {
                    if (currentFragment is AudioChaptersFragment) {
                        (currentFragment as AudioChaptersFragment).updateList(
                            -1,
                            isPlaying
                        )
                    }
                }
                for (i in 0 until hdVideoBookModel.content.size) {
                    val startTime = hdVideoBookModel.content[i].seek_time.toLong() - 1
                    var endTime: Long = 0
                    if (i != hdVideoBookModel.content.size - 1) {
                        endTime = hdVideoBookModel.content[i + 1].seek_time.toLong()
                    }
                    if (tempTime > startTime && (endTime == 0L || tempTime < endTime)) {
                        playingChapterPosition = i + 1
                        findViewById<TextView>(
                            R.id.videoTitleTextView
                        ).text = hdVideoBookModel.content[i].title
                        findViewById<TextView>(
                            R.id.chapterOfVideoTextView
                        ).text = mContext.getString(
                            R.string.chapter_of,
                            playingChapterPosition,
                            hdVideoBookModel.content.size
                        )
                        if (rxBus != null && rxBus!!.hasObservers()) {
                            rxBus!!.send(ChapterChangeAction())
                        }
                        updateChaptersInFragment()
                        // In the video branch, the bookmark icon is not refreshed during the first
                        // 2 seconds.
                        if (tempTime > 2) {
                            setIconForBookMark(
                                tempTime
                            )
                        }
                    }
                }

                if (playingChapterPosition == 1) {
                    findViewById<TextView>(
                        R.id.prevPosVideoTextView
                    ).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.disabledNavigationArrowColor))
                } else {
                    findViewById<TextView>(
                        R.id.prevPosVideoTextView
                    ).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
                }

                if (playingChapterPosition == hdVideoBookModel.content.size) {
                    findViewById<TextView>(
                        R.id.nextChapVideoTextView
                    ).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.disabledNavigationArrowColor))
                } else {
                    findViewById<TextView>(
                        R.id.nextChapVideoTextView
                    ).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
                }
            }
        }
    }

}

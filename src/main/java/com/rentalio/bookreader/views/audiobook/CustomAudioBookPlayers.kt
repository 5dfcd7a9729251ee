package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.media.AudioManager
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.model.ContentItem
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.util.Assertions

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener,
        Player.EventListener {


    var _videoFrameList: ArrayList<String>? = null
    var _audioList: ArrayList<String>? = null
    var _ccList: ArrayList<String>? = null
    private var rxBus: RxBus? = null
    private var fullScreen: Int = 0
    var audioVideoBookTheme: AudioVideoBookThemeVo
    private var isFullScreen: Boolean = false

    private var fileName: String? = null
    private var isPlayingSong: Int = 0
    private var isSubsTitleOn: Boolean = false
    private var bookId: Long = 0

    private lateinit var countDownTimer: CountDownTimer

    private var intent: Intent? = null

    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel

    lateinit var mContext: Context
    private var isMediaAudio: Boolean = false

    var typeFace: Typeface


    private var mIsFullScreenClicked: Boolean = false

    private var preMode: Int = 0
    private var selectedMode: Int = 0
    lateinit var folioTimeIndexList: List<FolioTimeIndex>

    private var mAudioBookService: AudioBookService? = null
    private var handlers: Handler? = null

    private lateinit var connection: ServiceConnection
    private var currentFragment: Fragment? = null

    private var audioController: RelativeLayout? = null
    private lateinit var audioSeekBar: AudioBookSeekBar
    var currentAudioPos: Int = 0
    var currentQualityPos: Int = 0
    var currentSubtitlePos: Int = 0
    private var hasNullCC: Boolean = false
    private var isMediaLoadingCompleted: Boolean = false
    private var isOnlineVideoPlaying: Boolean = false
    private var isPlaying: Boolean = false
    private var lastPlayedPosition: Int = 0
    private var mAudioManager: AudioManager? = null
    private var progreesbar: ProgressBar? = null
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var speedPosition: Int = 2
    private var mMediaUrl: String = ""
    private var audioImageUrl: String = ""

    /* Book mark start*/
    private var bookMarkVOs: ArrayList<BookMarkVO>? = null

    /* Book mark end*/

    /* Sleep Timer variables start */

    private lateinit var sleepTimeModel: AudioSleepTimerModel
    private lateinit var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    private var defaultTimerSelectedPosition: Int = 0
    private var isManualPause: Boolean? = false
    private var playingChapterPosition: Int = 0

    /* Sleep Timer variables end */

    companion object {
        /**
         * Shared by every instance, so muting one player is seen by all.
         */
        var isSoundMute: Boolean = false
    }


    public constructor(mContext: Context, audioVideoBookTheme: AudioVideoBookThemeVo, isAudio: Boolean, typeFace: Typeface) : super(mContext) {
        this.mContext = mContext
        this.audioVideoBookTheme = audioVideoBookTheme
        this.typeFace = typeFace

        // The audio or video layout is chosen once, at construction.
        if (isAudio) {
            initAudioLayoutView()
        } else {
            initVideoLayoutView()
        }

        bookMarkVOs = ArrayList()
    }

    /**
     * [addExoplayerControlListener] is used to add Audio/Video book players listener
     */
    private fun addExoplayerControlListener() {
        // Throws if simpleExoPlayer has not been created yet.
        simpleExoPlayer!!.addListener(this)
    }

    /**
     * [changeAudioTrack] is to change audio language on fly.
     */
    private fun changeAudioTrack(track: Int) {
        try {
            currentAudioPos = track
            // checkNotNull throws while no tracks are mapped yet. The catch below then ends the
            // call quietly, after currentAudioPos has already been updated but before the
            // preference is written.
            val mappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val parametersBuilder = trackSelector!!.parameters.buildUpon()

            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                // 1 is the audio renderer type
                if (mappedTrackInfo.getRendererType(rendererIndex) == 1) {
                    // Existing overrides are cleared and the renderer re-enabled first, so an
                    // earlier override or a disabled state does not carry over.
                    parametersBuilder.clearSelectionOverrides(rendererIndex).setRendererDisabled(rendererIndex, false)
                    // track selects the track group of the audio renderer, and within that group
                    // track 0 is always chosen.
                    parametersBuilder.setSelectionOverride(rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex), DefaultTrackSelector.SelectionOverride(currentAudioPos, *intArrayOf(0)))
                }
            }
            trackSelector!!.setParameters(parametersBuilder)

            // The choice is stored per book, e.g. bookId 42 is saved under key "AUDIO_TRACK_42".
            Utils.insertSharedPrefernceIntValues(mContext, "currentAudioTrack", "AUDIO_TRACK_" + bookId, track)
        } catch (e: Exception) {
        }
    }

    /**
     * Cancels the sleep timer, hides its label and resets the stored sleep timer values
     */
    private fun dissolvedTimer() {
        stopCountDownTimer()
        Log.d("tick", "cancelled")
        // The label is looked up first because the current layout might not contain it.
        if (findViewById<TextView>(R.id.tvSleepTime) != null){
            findViewById<TextView>(R.id.tvSleepTime).visibility = View.GONE
        }

        if (mContext != null) {
            // All four stored sleep timer values are reset to 0 together, so a later read finds no
            // pending timer.
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
        }
    }

    private fun fetchAndSetBookMarkFromDB(afterResponse: Boolean) {
        // A non-empty cached list is reused unless afterResponse is true, which forces a reload
        // from the database.
        bookMarkVOs = if (null != bookMarkVOs && bookMarkVOs!!.isNotEmpty()
                && !afterResponse) {
            bookMarkVOs
        } else {
            DatabaseManager.getInstance(mContext)
                    .getBookMarks(HDKitabooAudioBookController.userId, bookId)
        }
    }

    /**
     * [fetchFolioFromTime] returns the folio of the playing chapter's content entry
     * whose time range matches [currentTime], or "0" when none is found.
     * */
    private fun fetchFolioFromTime(currentTime: Int): String {

        val chapterName: String?

        if (isMediaAudio) {
            // playingChapterPosition is read as 1-based, so positions 0 and 1 both resolve to the
            // first chapter.
            chapterName = hdAudioBookModel.toc[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].name
        } else {
            chapterName = hdVideoBookModel.content[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].title
        }

        val list = ArrayList<FolioTimeIndex>()
        for (item in folioTimeIndexList) {
            if (item.chapterTitle == chapterName) {
                list.add(item)
            }
        }

        // Only the first entry whose chapterTitle matches is used. Only its first content item is
        // checked for a non-empty folio and a dash-separated time before the items are parsed.
        if (list.isNotEmpty() && !TextUtils.isEmpty(list[0].content?.get(0)?.folio)
                && !TextUtils.isEmpty(list[0].content?.get(0)?.time)
                && (list[0].content?.get(0)?.time?.contains("-"))!!
        ) {

            val content = list[0].content
            var mList: ArrayList<ContentItem?>? = null

            if (null != content) {
                mList = ArrayList()
                for (item in content) {
                    if (item?.time?.split("-")!![0].toInt() >= (currentTime) && item!!.time!!.split("-")[1].toInt() <= (currentTime)) {
                        mList.add(item)
                    }
                }
            }

            if (null != mList && mList.isNotEmpty()) {
                // The first matching content item decides the folio.
                return mList[0]?.folio!!
            }
        }
        // The fallback is the string "0", not null, so callers always get a folio value.
        return "0"
    }


    /**
     * [getCurrentQuality] returns the index of the first video quality entry containing
     * [currentBitRate], or -1 when there is none.
     */
    private fun getCurrentQuality(currentBitRate: String): Int {
        // Matching uses contains, so the first entry that includes currentBitRate as a substring
        // wins, e.g. "720" matches "720p". A null list throws.
        _videoFrameList!!.forEachIndexed { index, value ->
            if (value.contains(currentBitRate)) {
                return index
            }
        }
        return -1
    }


    /**
     * [getCurrentAudioLang] returns the index of the first audio entry containing
     * [currentAudioLang], or -1 when there is none.
     */
    private fun getCurrentAudioLang(currentAudioLang: String): Int {
        // Same substring rule as getCurrentQuality: the first entry containing currentAudioLang
        // wins. A null list throws.
        _audioList!!.forEachIndexed { index, value ->
            if (value.contains(currentAudioLang)) {
                return index
            }
        }
        return -1
    }


}

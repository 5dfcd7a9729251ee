package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.graphics.Typeface
import android.media.AudioManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * Player view for audio and video books. It shows the play controls, speed, bookmarks and
 * previous/next buttons, and receives player events.
 */
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {

    private var bookId: Long = 0
    private var isMediaAudio = false
    private var isMediaLoadingCompleted = false
    private var isPlayingSong: Int = 0
    /**
     * Index into the narration speed list. It applies when no speed is passed (-1).
     */
    private var speedPosition = 2
    private var lastPlayedPosition: Int = 0
    private var isPlaying = false
    private var isOnlineVideoPlaying: Boolean = false
    private var isSubsTitleOn: Boolean = false
    private var fileName: String = ""
    private lateinit var progreesbar: ProgressBar

    private var mMediaUrl: String = ""
    private var audioImageUrl: String = ""
    private var fullScreen: Int = 0

    private var preMode: Int = 0
    lateinit var mContext: Context

    private lateinit var audioSeekBar: AudioBookSeekBar
    var mAudioManager: AudioManager? = null

    var currentQualityPos: Int = 0
    var currentAudioPos: Int = 0
    var currentSubtitlePos: Int = 0

    lateinit var _ccList: ArrayList<String>
    lateinit var _videoFrameList: ArrayList<String>
    lateinit var _audioList: ArrayList<String>

    lateinit var folioTimeIndexList: List<FolioTimeIndex>
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var mAudioBookService: AudioBookService? = null

    private var simpleExoPlayer: SimpleExoPlayer? = null
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo

    lateinit var typeFace: Typeface

    private var bookMarkVOs: ArrayList<BookMarkVO> = ArrayList()

    fun forwardChapter() {
        // Skips only when at least 16 s (15 s jump plus 1 s margin) remain. For example, with a
        // 120000 ms duration the position must be below 104000, so a jump from 103999 lands at
        // 118999.
        if (simpleExoPlayer!!.getCurrentPosition() < simpleExoPlayer?.duration!!
                .toInt() - 15000 - 1000
        ) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.getCurrentPosition() + 15000)
            // The seek bar counts whole seconds (ms / 1000). It is set here only while paused.
            if (!isPlaying) audioSeekBar.setProgress(simpleExoPlayer!!.getCurrentPosition().toInt() / 1000)
        }
    }

    fun initAudio(
        bookId: Long,
        isOnlinePlaying: Boolean,
        lastPlayedPosition: Int,
        mediaUrl: String,
        audioImageUrl: String?,
        isPlayingSong: Int,
        speed: Int,
        isAudio: Boolean,
        lastBookMarkVOs: ArrayList<BookMarkVO>,
        hdAutoBookModel: HDAudioBookModel,
        folioTimeIndexList: List<FolioTimeIndex>,
        typeFace: Typeface
    ) {

        this.isMediaAudio = isAudio
        this.bookId = bookId
        this.isOnlineVideoPlaying = isOnlinePlaying
        this.mMediaUrl = mediaUrl
        // Throws if audioImageUrl is null, despite the nullable parameter.
        this.audioImageUrl = audioImageUrl!!
        this.isPlayingSong = isPlayingSong
        this.lastPlayedPosition = lastPlayedPosition
        this.bookMarkVOs = lastBookMarkVOs
        this.hdAudioBookModel = hdAutoBookModel
        this.folioTimeIndexList = folioTimeIndexList
        isMediaLoadingCompleted = false

        // -1 keeps the previous speed index. Any other value must be a valid index into the
        // narration speed list read below.
        if (speed != -1) {
            speedPosition = speed
        }
        if (isPlayingSong != -1) {
            this.isPlayingSong = isPlayingSong
        }

        // Controller bookmarks and seek-bar ticks are built from bookMarkVOs after
        // fetchAndSetBookMarkFromDB, so this order must stay.
        fetchAndSetBookMarkFromDB(false)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)

        this.findViewById<TextView>(R.id.audioSpeedTextView).text =
            HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)
                .get(speedPosition).speed

        Picasso.with(mContext).load(audioImageUrl).placeholder(R.drawable.placeholder)
            .into(findViewById<View>(R.id.chapterThumbnailImageView) as ImageView)

        // Keeps the text after the last '/', so ".../ch1.mp3" gives "ch1.mp3". With no '/',
        // lastIndexOf returns -1 and the whole URL is kept.
        fileName = mMediaUrl.substring(mMediaUrl.lastIndexOf("/")+1,mMediaUrl.length)
        startAndInflateService()
    }

    fun initVideo(
        disablePrevious: Boolean, disableNext: Boolean, playNextPrev: Int,
        bookId: Long,
        isOnlinePlaying: Boolean,
        lastPlayedPosition: Int,
        mAudioUrl: String, audioImageUrl: String?,
        isPlayingSong: Int, speed: Int, fullScreen: Int,
        isAudio: Boolean,
        lastBookMarkVOs: ArrayList<BookMarkVO>,
        hdVideoBookModel: HDVideoBookModel,
        videoTimeIndexItem: List<FolioTimeIndex>,
        typeFace: Typeface
    ) {

        Log.e("TAG", "playNextPrev: $playNextPrev isPlayingSong: $isPlayingSong")

        progreesbar.visibility = View.VISIBLE

        this.isMediaAudio = isAudio
        this.bookId = bookId
        this.isOnlineVideoPlaying = isOnlinePlaying
        this.mMediaUrl = mAudioUrl
        this.audioImageUrl = audioImageUrl!!
        this.isPlayingSong = isPlayingSong
        this.bookMarkVOs = lastBookMarkVOs
        this.hdVideoBookModel = hdVideoBookModel
        this.folioTimeIndexList = videoTimeIndexItem
        this.fullScreen = fullScreen
        isMediaLoadingCompleted = false
        this.lastPlayedPosition = lastPlayedPosition
        // Track, subtitle and quality lists are recreated per video, so entries from the previous
        // video do not carry over.
        _audioList = ArrayList()
        _ccList = ArrayList()
        _videoFrameList = ArrayList()

        // Selections are stored per book id. Index 0 and subtitles off are used when nothing was
        // saved.
        currentSubtitlePos = Utils.getSharedPreferenceIntValue(
            mContext,
            "currentSubTitle",
            "AUDIO_SUBTITLE_" + bookId,
            0
        )
        currentQualityPos = Utils.getSharedPreferenceIntValue(
            mContext,
            "currentVideoFrame",
            "VIDEO_FRAME_" + bookId,
            0
        )
        currentAudioPos = Utils.getSharedPreferenceIntValue(
            mContext,
            "currentAudioTrack",
            "AUDIO_TRACK_" + bookId,
            0
        )
        isSubsTitleOn = Utils.getSharedPreferenceBooleanValue(
            mContext,
            "SUBTITLE_STATUS_" + bookId,
            false
        )

        if (speed != -1) {
            speedPosition = speed
        }
        if (isPlayingSong != -1) {
            this.isPlayingSong = isPlayingSong
        }
        // Only 1 turns zoom on. Other values leave zoom and preMode as they were.
        if (fullScreen == 1) {
            HDKitabooAudioBookController.setZoomInOutStatus(true)
            preMode = 1
        }

        // In right-to-left (Arabic) layout the previous/next meaning of the flags is mirrored
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            // In Arabic the flag is read inverted: true enables the button.
            if (disablePrevious) {
                findViewById<TextView>(R.id.prevVideoTextView).alpha = 1f
                findViewById<TextView>(R.id.prevVideoTextView).isEnabled = true
                findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(this)
            } else {
                findViewById<TextView>(R.id.prevVideoTextView).alpha = 0.5f
                findViewById<TextView>(R.id.prevVideoTextView).isEnabled = false
                findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(null)
            }
        } else {
            if (disablePrevious) {
                findViewById<TextView>(R.id.prevVideoTextView).alpha = 0.5f
                findViewById<TextView>(R.id.prevVideoTextView).isEnabled = false
                findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(null)
            } else {
                findViewById<TextView>(R.id.prevVideoTextView).alpha = 1f
                findViewById<TextView>(R.id.prevVideoTextView).isEnabled = true
                findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(this)
            }
        }

        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            if (disableNext) {
                findViewById<TextView>(R.id.videoNextTextView).alpha = 1f
                findViewById<TextView>(R.id.videoNextTextView).isEnabled = true
                findViewById<TextView>(R.id.videoNextTextView).setOnClickListener(this)
            } else {
                findViewById<TextView>(R.id.videoNextTextView).alpha = 0.5f
                findViewById<TextView>(R.id.videoNextTextView).isEnabled = false
                findViewById<TextView>(R.id.videoNextTextView).setOnClickListener(null)
            }
        } else {
            if (disableNext) {
                findViewById<TextView>(R.id.videoNextTextView).alpha = 0.5f
                findViewById<TextView>(R.id.videoNextTextView).isEnabled = false
                findViewById<TextView>(R.id.videoNextTextView).setOnClickListener(null)
            } else {
                findViewById<TextView>(R.id.videoNextTextView).alpha = 1f
                findViewById<TextView>(R.id.videoNextTextView).isEnabled = true
                findViewById<TextView>(R.id.videoNextTextView).setOnClickListener(this)
            }
        }

        this.findViewById<TextView>(R.id.videoSpeedTextView).text =
            HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)
                .get(speedPosition).speed

        fetchAndSetBookMarkFromDB(false)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)

        fileName = mMediaUrl.substring(mMediaUrl.lastIndexOf("/")+1,mMediaUrl.length)
        // 0 starts the service for the first load. Any other value plays the new item through
        // playMedia instead.
        if (playNextPrev == 0) {
            startAndInflateService()
        } else {
            playMedia()
        }
    }

    /**
     * The service's status wins when it exists. Otherwise the player's playWhenReady is used, and
     * false when there is no player.
     */
    fun getPlaying(): Boolean {
        if (mAudioBookService != null) {
            return (mAudioBookService!!.getPlayStatus())
        } else {
            return (simpleExoPlayer?.playWhenReady ?: false)
        }
    }

    fun getSpeed(): Int {
        return speedPosition
    }


    /**
     * A non-empty list is returned as the same instance, so callers' changes reach this view. An
     * empty list yields a fresh one.
     */
    fun getBookMarkList(): ArrayList<BookMarkVO> {
        if (bookMarkVOs.isNotEmpty()) {
            return bookMarkVOs
        } else {
            return ArrayList<BookMarkVO>()
        }
    }

    fun getDateTime(): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val date = cal.time
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        // Formatting a Date uses the formatter's own zone, not the Calendar's, so UTC must be set
        // here too.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")

        return dateFormat.format(date)
    }

    fun getCurrentPosition(): Long {
        // Returns 0 when no player has been created.
        return simpleExoPlayer?.getCurrentPosition() ?: 0
    }
}

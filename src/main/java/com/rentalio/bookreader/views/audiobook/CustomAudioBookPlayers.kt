/*
 * Builds and drives the on-screen controls of an audio book or video book player inside a
 * RelativeLayout, while playback itself runs in AudioBookService. The four-argument constructor
 * inflates the audio or video layout; initAudio, or initVideo with playNextPrev 0, then stores the
 * book data, loads bookmarks and binds the service, whose binder hands back the player and track
 * selector in onServiceConnected. Player callbacks reach onPlayerStateChanged, which on the first
 * ready state of each load runs onMediaReady and prepareVideoData, and setProgress refreshes the
 * seek bar and time labels every 300 ms while isPlaying is true. doProgressChange turns a time in
 * seconds into playingChapterPosition, a 1-based chapter index shared by the chapter, bookmark and
 * folio code, and the sleep timer keeps its remaining time and mode in shared preferences. Methods
 * that use simpleExoPlayer with !! expect the service to have connected first.
 */
package com.rentalio.bookreader.views.audiobook

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.util.LayoutDirection
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.PopupWindow.OnDismissListener
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter
import com.rentalio.bookreader.views.audiobook.adapter.SleepTimerAdapter
import com.rentalio.bookreader.views.audiobook.adapter.VideoCCAndFrameAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookMarkController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.ContentItem
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.renderClient.action.AudioBookEntry
import com.rentalio.commons.renderClient.action.ChapterChangeAction
import com.rentalio.commons.renderClient.action.NextChapterAction
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.C
import com.rentalio.exoplayer3.ExoPlaybackException
import com.rentalio.exoplayer3.PlaybackParameters
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.source.TrackGroupArray
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.trackselection.MappingTrackSelector
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray
import com.rentalio.exoplayer3.ui.SimpleExoPlayerView
import com.rentalio.exoplayer3.util.Assertions
import com.rentalio.kitaboo.constants.utils.Utils as DeviceUtils
import com.squareup.picasso.Picasso
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.apache.commons.io.FilenameUtils

/**
 * Implements View.OnClickListener so every control button routes through one onClick, and
 * Player.EventListener so the player bound from the service reports state changes and errors
 * straight to this view.
 */
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener,
        Player.EventListener {


    /**
     * Video quality labels such as "720p", one per video track, built by prepareVideoData from
     * track heights. It stays null until initVideo sets it to an empty list, and its order is the
     * track order that setVideoFrame uses as an index.
     */
    var _videoFrameList: ArrayList<String>? = null
    /**
     * Labels of the audio track groups, one per group, skipping groups whose first format has an
     * empty or "null" label. It is reset to empty by initVideo so that prepareVideoData rebuilds
     * it for the new media.
     */
    var _audioList: ArrayList<String>? = null
    /**
     * Labels of the text (subtitle) track groups; a group without a usable label is left out and
     * sets hasNullCC instead, which shifts the group index used when subtitles are switched on.
     */
    var _ccList: ArrayList<String>? = null
    /**
     * Event bus taken in onServiceConnected; it is null until the service connects, so playMedia
     * uses a safe call and the chapter code checks it before sending.
     */
    private var rxBus: RxBus? = null
    /**
     * Value passed to initVideo; 1 marks the player as zoomed at start, which also sets preMode to
     * 1 so setPreviousMode later restores portrait.
     */
    private var fullScreen: Int = 0
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo
    private var isFullScreen: Boolean = false

    /**
     * Last path segment of the media URL, stored on each saved bookmark; for a URL ending in
     * "/book/ch1.mp3" it holds "ch1.mp3".
     */
    private var fileName: String? = null
    /**
     * Start-up play flag from initAudio or initVideo; onMediaReady starts playback when it is -1
     * or 1 and leaves the player paused for any other value.
     */
    private var isPlayingSong: Int = 0
    /**
     * Whether subtitles are shown. initVideo restores it per book from the SUBTITLE_STATUS_
     * preference, the CC button and the subtitle switches flip it, and prepareVideoData applies it
     * once tracks are known.
     */
    private var isSubsTitleOn: Boolean = false
    /**
     * Book identifier appended to every per-book preference key and passed to the database and the
     * service.
     */
    private var bookId: Long = 0

    /**
     * The one running sleep countdown; setCountDownTimer cancels any earlier timer before
     * replacing it, so at most one is active.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Kept after startBoundService so that onDestroyCalled can stop the same service it started.
     */
    private var intent: Intent? = null

    /**
     * Audio book model with the table of contents; only initAudio sets it, so code reached from
     * the video path checks isInitialized before reading it.
     */
    lateinit var hdAudioBookModel: HDAudioBookModel
    /**
     * Video book model with the chapter list and seek times; only initVideo sets it, and shared
     * code guards it with isInitialized.
     */
    lateinit var hdVideoBookModel: HDVideoBookModel

    lateinit var mContext: Context
    /**
     * Selects between the audio and the video layout ids throughout the class. The constructor
     * does not set it; it stays false until initAudio or initVideo stores the real value.
     */
    private var isMediaAudio: Boolean = false

    lateinit var typeFace: Typeface


    /**
     * Full-screen toggle state flipped by setFullScreenforVideo and setFullScreenValue; while it
     * is true the sleep countdown writes to the timerText view instead of the normal sleep label.
     */
    private var mIsFullScreenClicked: Boolean = false

    /**
     * Orientation recorded when entering full screen: 0 after landscape and 1 after portrait.
     * setPreviousMode compares it with Configuration.ORIENTATION_PORTRAIT, whose value is 1.
     */
    private var preMode: Int = 0
    /**
     * Index in the sleep timer mode list last tapped in the sleep dialog; the apply buttons store
     * it under the "position" preference.
     */
    private var selectedMode: Int = 0
    /**
     * Per-chapter index entries whose content items carry "start-end" time ranges in seconds and a
     * folio, read by fetchFolioFromTime when a bookmark is added.
     */
    lateinit var folioTimeIndexList: List<FolioTimeIndex>

    /**
     * Bound service instance set in onServiceConnected; getPlaying and onResume ask it for the
     * play status when it is present.
     */
    private var mAudioBookService: AudioBookService? = null
    /**
     * Handler created on the first setProgress call and reused to post the 300 ms refresh
     * runnables.
     */
    private var handlers: Handler? = null

    /**
     * Set by startAndInflateService; unbindService checks isInitialized so it does nothing when no
     * connection was ever made.
     */
    private lateinit var connection: ServiceConnection
    /**
     * Fragment currently shown beside the player; it receives chapter highlights or bookmark
     * refreshes depending on its type.
     */
    private var currentFragment: Fragment? = null

    /**
     * Root controller layout whose layout direction follows the selected language.
     */
    private lateinit var audioController: RelativeLayout
    private lateinit var audioSeekBar: AudioBookSeekBar
    /**
     * Audio track group index, restored per book from AUDIO_TRACK_ and saved again by
     * changeAudioTrack.
     */
    var currentAudioPos: Int = 0
    /**
     * Index into _videoFrameList of the chosen quality, restored per book from VIDEO_FRAME_ and
     * saved by setVideoFrame.
     */
    var currentQualityPos: Int = 0
    /**
     * Index into _ccList of the chosen subtitle, restored per book from AUDIO_SUBTITLE_ and saved
     * by setSubtitles.
     */
    var currentSubtitlePos: Int = 0
    /**
     * True when at least one text track group had no usable label, so _ccList indices sit one
     * below the track group indices when that group comes first.
     */
    private var hasNullCC: Boolean = false
    /**
     * False after each init and after a player error. The ready state runs onMediaReady and
     * prepareVideoData only while it is false, then sets it, so they run once per load; the
     * more-options menu stays closed until it is true.
     */
    private var isMediaLoadingCompleted: Boolean = false
    private var isOnlineVideoPlaying: Boolean = false
    private var isPlaying: Boolean = false
    /**
     * Resume position in milliseconds; onMediaReady seeks to it and divides it by 1000 for the
     * seconds-based seek bar and chapter lookup.
     */
    private var lastPlayedPosition: Int = 0
    /**
     * Music stream audio manager; only initVideoLayoutView assigns it, and the sound on/off
     * methods dereference it with !!.
     */
    private var mAudioManager: AudioManager? = null
    private lateinit var progreesbar: ProgressBar
    /**
     * Player handed over by the service binder; every method that dereferences it with !! needs
     * the service to have connected first.
     */
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Index into the narration speed list, 2 by default; initAudio and initVideo replace it unless
     * they receive -1.
     */
    private var speedPosition: Int = 2
    private var mMediaUrl: String = ""
    private var audioImageUrl: String = ""

    /* Book mark start*/
    private var bookMarkVOs: ArrayList<BookMarkVO> = ArrayList()

    /* Book mark end*/

    /* Sleep Timer variables start */

    private lateinit var sleepTimeModel: AudioSleepTimerModel
    /**
     * Listener given with the latest sleep timer request; the ended state and
     * stopTimeOnExoStateEnd tell it the timer is no longer set.
     */
    private var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener? = null
    /**
     * Sleep mode index handed to the timer adapter when the dialog opens, updated after a
     * successful apply.
     */
    private var defaultTimerSelectedPosition: Int = 0
    /**
     * Only set to true, and only when the user pauses a video that is playing; read through
     * isManualPause().
     */
    private var isManualPause: Boolean? = false
    /**
     * 1-based index of the chapter being played, 0 until a chapter has matched. Lookups use index
     * 0 when it is 0 and playingChapterPosition - 1 otherwise.
     */
    private var playingChapterPosition: Int = 0

    /* Sleep Timer variables end */

    companion object {
        /**
         * Held in the companion object, so the mute state is shared by every player instance.
         */
        var isSoundMute: Boolean = false

        /**
         * Prefix of the per-book subtitle on/off preference; the book id is appended, giving
         * "SUBTITLE_STATUS_42" for book 42.
         */
        private const val SUBTITLE_PREFERENCE = "SUBTITLE_STATUS_"
        private const val SUBTITLE_LANGUAGE = "AUDIO_SUBTITLE_"
        private const val VIDEO_FRAME = "VIDEO_FRAME_"
    }

    /**
     * Inflates the audio or the video layout into this view according to isAudio; the theme and
     * typeface must be set before that, because both layout builders read them. The three shorter
     * constructors inflate nothing and leave mContext and the theme unset.
     */
    public constructor(mContext: Context, audioVideoBookTheme: AudioVideoBookThemeVo, isAudio: Boolean, typeFace: Typeface) : super(mContext) {
        this.mContext = mContext
        this.audioVideoBookTheme = audioVideoBookTheme
        this.typeFace = typeFace

        if (isAudio) {
            initAudioLayoutView()
        } else {
            initVideoLayoutView()
        }

        bookMarkVOs = ArrayList()
    }
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * [addExoplayerControlListener] is used to add Audio/Video book players listener
     */
    private fun addExoplayerControlListener() {
        // Registers this view for player events so onPlayerStateChanged and onPlayerError fire;
        // called once for each service connection.
        simpleExoPlayer!!.addListener(this)
    }

    /**
     * [changeAudioTrack] is to change audio language on fly.
     */
    private fun changeAudioTrack(track: Int) {
        // Any failure, for example no mapped track info before the media is prepared, is caught
        // and dropped; currentAudioPos is already updated by then but the preference is not
        // written.
        try {
            currentAudioPos = track
            // checkNotNull throws while the track selector has not mapped any tracks yet, which
            // lands in the catch below.
            val mappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val parametersBuilder = trackSelector!!.parameters.buildUpon()

            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                // 1 is the audio renderer type
                if (mappedTrackInfo.getRendererType(rendererIndex) == 1) {
                    // Earlier overrides on the audio renderer are cleared and the renderer
                    // re-enabled before the new choice is set, so only one override is active.
                    parametersBuilder.clearSelectionOverrides(rendererIndex).setRendererDisabled(rendererIndex, false)
                    // The override picks track group currentAudioPos and track 0 inside it; track
                    // 1, for instance, plays the first track of the second audio group.
                    parametersBuilder.setSelectionOverride(rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex), DefaultTrackSelector.SelectionOverride(currentAudioPos, *intArrayOf(0)))
                }
            }
            trackSelector!!.setParameters(parametersBuilder)

            // Saved under AUDIO_TRACK_ plus the book id, the key initVideo reads back on the next
            // load.
            Utils.insertSharedPrefernceIntValues(mContext, "currentAudioTrack", "AUDIO_TRACK_" + bookId, track)
        } catch (e: Exception) {
        }
    }

    /**
     * Cancels the sleep timer, hides its label and resets the stored sleep timer values
     */
    private fun dissolvedTimer() {
        // Cancels the countdown first so no further tick can show the label again after it is
        // hidden.
        stopCountDownTimer()
        Log.d("tick", "cancelled")
        // The label id depends on isMediaAudio, and findViewById returns null when the current
        // layout lacks that view, hence the check.
        if (findViewById<TextView>(sleepTimerTextId) != null){
            findViewById<TextView>(sleepTimerTextId).visibility = View.GONE
        }

        if (mContext != null) {
            // Zeroes the stored remaining time and the stored mode, so the custom timer pickers
            // and the mode list open at their defaults next time.
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
        }
    }

    /**
     * Keeps the in-memory bookmarks when the list is non-empty and afterResponse is false;
     * otherwise, including after a sync response, it replaces the list with the database rows for
     * the current user and book.
     */
    private fun fetchAndSetBookMarkFromDB(afterResponse: Boolean) {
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
            // Chapter name for the playing chapter; playingChapterPosition 0 is treated as the
            // first chapter, so the table of contents must not be empty.
            chapterName = hdAudioBookModel.toc[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].name
        } else {
            chapterName = hdVideoBookModel.content[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].title
        }

        // Collects the index entries of that chapter, though only the first one is searched below.
        val list = ArrayList<FolioTimeIndex>()
        for (item in folioTimeIndexList) {
            if (item.chapterTitle == chapterName) {
                list.add(item)
            }
        }

        // The search runs only when the first content item of the first entry has a folio and a
        // time containing "-"; any other shape returns "0".
        if (list.isNotEmpty() && !TextUtils.isEmpty(list[0].content?.get(0)?.folio)
                && !TextUtils.isEmpty(list[0].content?.get(0)?.time)
                && (list[0].content?.get(0)?.time?.contains("-"))!!
        ) {

            val content = list[0].content
            var mList: ArrayList<ContentItem?>? = null

            if (null != content) {
                mList = ArrayList()
                for (item in content) {
                    // Each time is "start-end" in seconds and both ends are inclusive: with
                    // "120-185" a currentTime of 150, 120 or 185 matches. A time without "-" in a
                    // later item throws on index 1.
                    if (item?.time?.split("-")!![0].toInt() <= (currentTime) && item!!.time!!.split("-")[1].toInt() >= (currentTime)) {
                        mList.add(item)
                    }
                }
            }

            if (null != mList && mList.isNotEmpty()) {
                // The first matching item wins when ranges overlap.
                return mList[0]?.folio!!
            }
        }
        return "0"
    }


    /**
     * [getCurrentQuality] returns the index of the first video quality entry containing
     * [currentBitRate], or -1 when there is none.
     */
    private fun getCurrentQuality(currentBitRate: String): Int {
        // Substring match: "720" matches "720p", and the first such entry's index is returned. The
        // list must be non-null.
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
        // Same substring search over the audio labels; the first label containing the given text
        // wins.
        _audioList!!.forEachIndexed { index, value ->
            if (value.contains(currentAudioLang)) {
                return index
            }
        }
        return -1
    }



    /**
     * Inflates the audio controller into this view and styles it from the theme. Every
     * Color.parseColor call throws IllegalArgumentException when a theme color string is
     * malformed, so the theme must be fully filled before construction.
     */
    private fun initAudioLayoutView() {
        val audioPlayerView: View
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val orientation = resources.configuration.orientation
        // Phones get their own portrait and landscape layouts; other devices use the tablet layout.
        if (DeviceUtils.isMobile(mContext)) {
            audioPlayerView = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                inflater.inflate(R.layout.custom_audio_book_controller_view_mob_land, this)
            } else {
                inflater.inflate(R.layout.custom_audio_book_controller_view, this)
            }
        } else {
            audioPlayerView = inflater.inflate(R.layout.custom_audio_book_controller_view_tab, this)
        }
        audioController = audioPlayerView.findViewById(R.id.audioControlRelativeLayout)
        val sdkManager = SDKManager.getInstance()
        val language = sdkManager.selectedLanguage
        // Arabic mirrors the whole control row; every other language is laid out left to right.
        if (language.equals("ar", true)) {
            audioController.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            audioController.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        audioSeekBar = audioPlayerView.findViewById(R.id.audioSeekBar)
        // The progress drawable is tinted with the theme slider color; the !! throws if the
        // drawable resource cannot be loaded.
        val wrappedDrawable = ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable)!!
        wrappedDrawable.setColorFilter(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.sliderColor), PorterDuff.Mode.SRC_ATOP)
        audioSeekBar.setProgressDrawable(wrappedDrawable)
        progreesbar = audioPlayerView.findViewById(R.id.videoProgressbar)
        // Each control forwards its taps to onClick, which tells them apart by view id.
        findViewById<TextView>(R.id.audioBookMarkTextViewView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioForwardTextViewView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioRewindTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioSpeedTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.nextAudioTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.previousAudioTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioForwardTextViewView).typeface = typeFace
        findViewById<TextView>(R.id.audioRewindTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioBookMarkTextViewView).typeface = typeFace
        findViewById<TextView>(R.id.nextAudioTextView).typeface = typeFace
        findViewById<TextView>(R.id.previousAudioTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioForwardTextViewView).text = "\u04b8"
        findViewById<TextView>(R.id.audioRewindTextView).text = "\u04b4"
        findViewById<TextView>(R.id.audioBookMarkTextViewView).text = "\u04bc"
        findViewById<TextView>(R.id.audioBookMarkTextViewView).setTextColor(ContextCompat.getColor(context, R.color.kitaboo_main_color))
        findViewById<TextView>(R.id.audioSpeedTextView).text = convertString(HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(speedPosition).speed)
        findViewById<TextView>(R.id.audioSpeedTextView).text = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(2).speed
        findViewById<TextView>(R.id.previousAudioTextView).text = PlayerUIConstants.AUDIO_BOOK_PREV_CHAPTER
        // In Arabic the chapter arrows are flipped horizontally by mirrorText so they point the
        // mirrored way.
        mirrorText(findViewById(R.id.previousAudioTextView))
        findViewById<TextView>(R.id.nextAudioTextView).text = PlayerUIConstants.AUDIO_BOOK_NEXT_CHAPTER
        mirrorText(findViewById(R.id.nextAudioTextView))
        // The time labels, title and chapter counter take their colors from the slider section of
        // the theme.
        findViewById<TextView>(R.id.endTimeTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.defaultTimetextColor))
        findViewById<TextView>(R.id.currentTimeTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.currentTimetextColor))
        findViewById<TextView>(R.id.audioTitleTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.chapterTitleColor))
        findViewById<TextView>(R.id.chapterOfTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.chapterCountTextColor))
        findViewById<TextView>(R.id.nextAudioTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
        findViewById<TextView>(R.id.previousAudioTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.selectedIconColor))
        findViewById<TextView>(R.id.audioBookMarkTextViewView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor))
        findViewById<TextView>(R.id.audioForwardTextViewView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor))
        findViewById<TextView>(R.id.audioRewindTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor))
        findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor))
        // The circle background is set first and then cast to GradientDrawable, so
        // audio_play_circle must be a shape drawable or the cast throws.
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setBackgroundResource(R.drawable.audio_play_circle)
        (findViewById<TextView>(R.id.audioPlayPauseButtonTextView).background as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.selectedIconBg))
    }

    /**
     * Sets the seek bar up once the duration is known, which is why onMediaReady calls it. The bar
     * counts whole seconds: a duration of 185,400 ms gives a maximum of 185.
     */
    private fun initSeekBar() {

        audioSeekBar.requestFocus()
        audioSeekBar.setOnSeekBarChangeListener(InitSeekBarListener())
        audioSeekBar.setProgress(0)
        audioSeekBar.setMax(simpleExoPlayer!!.getDuration().toInt() / 1000)
        // Draws a tick for every bookmark currently in the list.
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }

    /**
     * Seek bar listener that maps second-based progress onto player positions in milliseconds.
     */
    private inner class InitSeekBarListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            // Only user drags seek; progress set by the refresh loop or by code arrives with
            // fromUser false and is ignored, so it never seeks back into the player.
            if (fromUser) {
                // Progress is in seconds, so 42 seeks to 42,000 ms.
                simpleExoPlayer!!.seekTo(progress.toLong() * 1000)
                setAudioTimeLabel()
                audioSeekBar.setProgress(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // While paused no delayed refresh is scheduled.
            if (!simpleExoPlayer!!.playWhenReady) {
                return
            }

            // Schedules one time-label refresh one second after the drag starts; the runnable
            // posts only an empty runnable after itself, so the refresh happens once.
            val handler = Handler(Looper.getMainLooper())
            val runnable = Runnable {
                if (simpleExoPlayer != null) {
                    setAudioTimeLabel()
                    handler.postDelayed(Runnable { }, 1000)
                }
            }
            handler.postDelayed(runnable, 1000)

        }

        /**
         * Re-applies the final thumb position once the finger lifts.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            audioSeekBar.setProgress(seekBar.progress)
        }
    }

    /**
     * Shows the add-bookmark dialog at the bottom of the screen, prefilled with the playing
     * chapter's name. progress is the already formatted time shown in the dialog and time is the
     * position in milliseconds.
     */
    private fun navigateToBookMarkPopUp(progress: String, time: Int) {

        // Nothing is shown before the service has connected.
        if (simpleExoPlayer != null) {
            val inflater = LayoutInflater.from(mContext)
            val alertDialog = Dialog(mContext, R.style.Theme_Dialog)

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val dialogLayoutView = inflater.inflate(R.layout.audio_bookmark_dialog_layout, null)

            //Making the Dialog background transparent so that the margins around the dialog are transparent
            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            // A transparent background inset by 20 px leaves a see-through margin round the
            // dialog.
            val insetDrawable = InsetDrawable(colorDrawable, 20)
            if (alertDialog.getWindow() != null)
                alertDialog.getWindow()!!.setBackgroundDrawable(insetDrawable)

            alertDialog.setContentView(dialogLayoutView)
            alertDialog.setCanceledOnTouchOutside(true)

            val title = dialogLayoutView.findViewById<TextView>(R.id.bookMarkTextView)
            setTextDirection(title)
            title.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))

            val txtName = dialogLayoutView.findViewById<EditText>(R.id.audioBookMarkEditText)
            setTextDirection(txtName)
            txtName.setHintTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.hintTextColor))
            txtName.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.inputTextColor))

            val cancelBtn = dialogLayoutView.findViewById<Button>(R.id.cancelBookMarkButton)
            cancelBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
            cancelBtn.setBackgroundResource(R.drawable.roundedwhitebuttons)
            val cancelBgShape = cancelBtn.background as GradientDrawable
            cancelBgShape.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))

            val addBtn = dialogLayoutView.findViewById<Button>(R.id.addBookMarkButton)
            addBtn.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
            addBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
            addBtn.setBackgroundResource(R.drawable.blue_rounded_square)
            val addBgShape = addBtn.background as GradientDrawable
            addBgShape.setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

            val bookMarkDurationTextView = dialogLayoutView.findViewById<TextView>(R.id.audioBookMarkDurationTextView)
            bookMarkDurationTextView.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.timeTextColor))

            // Default bookmark name is the chapter title, with position 0 treated as the first
            // chapter.
            if (isMediaAudio)
                txtName.setText(hdAudioBookModel.toc[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].name)
            else
                txtName.setText(hdVideoBookModel.content[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].title)

            txtName.requestFocus()

            // Time text goes through convertString, so Arabic shows Arabic-Indic digits.
            bookMarkDurationTextView.setText(convertString(progress))

            cancelBtn.setOnClickListener(DismissDialogListener(alertDialog))
            addBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    HDAudioBookMarkController.addBookMark(txtName.text.toString(),
                            fetchFolioFromTime(time / 1000), time)
                    alertDialog.dismiss()
                }
            })

            // Throws NullPointerException when the dialog has no window, before anything is shown.
            val wmlp = alertDialog.getWindow()?.getAttributes() ?: throw NullPointerException()
            wmlp.gravity = Gravity.BOTTOM
            val sdkInstance = SDKManager.getInstance()
            // Arabic mirrors the dialog's decor view; every other language is laid out left to
            // right.
            if (sdkInstance.selectedLanguage.equals("ar", ignoreCase = true))
                alertDialog.getWindow()?.decorView?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            else
                alertDialog.getWindow()?.decorView?.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            alertDialog.show()
        }

    }

    /**
     * Shared listener that only closes the dialog it was given.
     */
    private inner class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Shows the narration speed list as a bottom dialog. Tapping a row only moves the adapter's
     * highlight; Apply copies that index into speedPosition and hands it to
     * HDNarrationSpeedController.applySpeed, while Cancel leaves speedPosition unchanged.
     */
    private fun navigateToSpeedUpPopUp() {
        val dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // both branches currently use the same speed pop-up layout
        val popupView: View = if (!DeviceUtils.isMobile(mContext)) {
            View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null)
        } else {
            View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null)
        }
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        dialog.setContentView(popupView)
        dialog.setCanceledOnTouchOutside(true)
        val speedTitleTextView: TextView = popupView.findViewById(R.id.speedTitleTextView)
        setTextDirection(speedTitleTextView)
        speedTitleTextView.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val speedRecyclerView: RecyclerView = popupView.findViewById(R.id.speedRecyclerView)
        // The speed list is mirrored for Arabic like the other lists.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            speedRecyclerView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            speedRecyclerView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        val cancelSpeedButton: Button = popupView.findViewById(R.id.cancelSpeedButton)
        cancelSpeedButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelSpeedButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        val cancelBackground = cancelSpeedButton.background as GradientDrawable
        cancelBackground.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val applySpeedButton: Button = popupView.findViewById(R.id.applySpeedButton)
        applySpeedButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        // setBackgroundResource below replaces this plain color, so the theme color is painted
        // onto the rounded shape afterwards.
        applySpeedButton.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        applySpeedButton.setBackgroundResource(R.drawable.blue_rounded_square)
        val applyBackground = applySpeedButton.background as GradientDrawable
        applyBackground.setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        speedRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // The same list supplies the label text elsewhere, so speedPosition must stay a valid
        // index into it.
        val narrationSpeedList: ArrayList<AudioNarrationSpeedModel> =
            HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)
        val adapter = NarrationSpeedAdapter(
            this,
            narrationSpeedList,
            speedPosition,
            audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup
        )
        speedRecyclerView.adapter = adapter
        adapter.setOnSpeedClick(object : NarrationSpeedAdapter.NarrationSpeedsClick {
            override fun onSpeedClick(position: Int, audioNarrationSpeedModel: AudioNarrationSpeedModel) {
                // The dialog keeps its pending choice in the adapter, not in speedPosition, until
                // Apply is pressed.
                adapter.speedPosition = position
                adapter.notifyDataSetChanged()
            }
        })
        cancelSpeedButton.setOnClickListener { dialog.dismiss() }
        applySpeedButton.setOnClickListener {
            speedPosition = adapter.speedPosition
            HDNarrationSpeedController.applySpeed(speedPosition)
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        val dialogWindow: Window? = dialog.window
        val attributes: WindowManager.LayoutParams? = dialogWindow?.attributes
        // The !! throws when the dialog has no window.
        attributes!!.gravity = Gravity.BOTTOM
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        dialog.show()
    }

    /**
     * Bottom dialog for one of three track lists, chosen by viewType: 0 audio language, 1 video
     * quality, any other value subtitles. dataList supplies the rows and currentPos the
     * highlighted row.
     */
    internal fun navigateVideoCcFrameUpPopUp(viewType: Int, dataList: ArrayList<String>, currentPos: Int) {
        val videoQualityDialog = android.app.Dialog(mContext, R.style.Theme_Dialog)
        videoQualityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = View.inflate(mContext, R.layout.cc_videoframe_pop_up_layout, null)
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        videoQualityDialog.window?.setBackgroundDrawable(insetDrawable)
        videoQualityDialog.setContentView(inflater)
        videoQualityDialog.setCanceledOnTouchOutside(true)
        val textTv = inflater.findViewById<TextView>(R.id.speedTitleTextView)
        val colors = audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup
        textTv.setTextColor(Color.parseColor(colors.titleTextColor))
        // Quality gets its own title; audio language and subtitles share "Select Language".
        textTv.text = if (viewType == 1) "Quality" else "Select Language"
        // Only the subtitle variant shows the on/off switch row.
        if (viewType == 2) {
            val cc = inflater.findViewById<View>(R.id.switch_cc) as SwitchCompat
            val tv = inflater.findViewById<TextView>(R.id.ccStatus)
            val llSwitch = inflater.findViewById<LinearLayout>(R.id.llSubtitleLayout)
            llSwitch.visibility = View.VISIBLE
            // The first state matches an unchecked switch through the negated attribute and the
            // second a checked one; ColorStateList uses the first state that matches.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            )
            // Thumb colors for the off and on states
            val colorsd = intArrayOf(
                Color.WHITE,
                ContextCompat.getColor(mContext, R.color.kitaboo_main_color)
            )
            // The thumb is white when off and the main theme color when on; the track is gray when
            // off and a transparent version of the main color when on.
            DrawableCompat.setTintList(
                DrawableCompat.wrap(cc.thumbDrawable),
                ColorStateList(states, colorsd)
            )
            DrawableCompat.setTintList(
                DrawableCompat.wrap(cc.trackDrawable),
                ColorStateList(
                    states,
                    intArrayOf(
                        Color.GRAY, // Track color when switch is off
                        resources.getColor(R.color.transparent_kitaboo_main_color)
                    )
                )
            )
            // The switch starts from isSubsTitleOn, and the listener changes that flag as soon as
            // it is flipped, before Apply is pressed, so a cancelled dialog keeps the new flag.
            cc.isChecked = isSubsTitleOn
            tv.text = if (isSubsTitleOn) "ON" else "OFF"
            cc.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isChecked) {
                    isSubsTitleOn = true
                    // Setting isChecked to the value it already has does not fire the listener
                    // again.
                    cc.isChecked = true
                } else {
                    isSubsTitleOn = false
                    cc.isChecked = false
                }
                tv.text = if (isSubsTitleOn) "ON" else "OFF"
            }
        }
        val mRecycler: RecyclerView = inflater.findViewById(R.id.speedRecyclerView)
        val cancelButton = inflater.findViewById<Button>(R.id.cancelSpeedButton)
        val cancel = colors.actionButton.cancel
        cancelButton.setTextColor(android.graphics.Color.parseColor(cancel.textColor))
        cancelButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        val gradientDrawable = cancelButton.background as GradientDrawable
        gradientDrawable.setStroke(3, Color.parseColor(cancel.borderColor))
        val applyButton = inflater.findViewById<Button>(R.id.applySpeedButton)
        val apply = colors.actionButton.main
        applyButton.setTextColor(android.graphics.Color.parseColor(apply.textColor))
        applyButton.setBackgroundColor(Color.parseColor(apply.background))
        applyButton.setBackgroundResource(R.drawable.blue_rounded_square)
        val gradientDrawable2 = applyButton.background as GradientDrawable
        gradientDrawable2.setColor(Color.parseColor(apply.background))
        mRecycler.layoutManager = LinearLayoutManager(mContext)
        // The adapter keeps the selected row itself; the click callback only redraws the list.
        val adapter = VideoCCAndFrameAdapter(this, dataList, currentPos, colors)
        mRecycler.adapter = adapter
        adapter.setOnClick { adapter.notifyDataSetChanged() }
        cancelButton.setOnClickListener { videoQualityDialog.dismiss() }
        applyButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Apply sends the selection to the matching controller call; for subtitles with
                // the switch off it turns subtitles off directly instead of choosing a track.
                when (viewType) {
                    1 -> {
                        currentQualityPos = adapter.getSelectedPosition()
                        HDKitabooAudioBookController.changeQuality(currentQualityPos)
                    }

                    0 -> {
                        currentAudioPos = adapter.getSelectedPosition()
                        HDKitabooAudioBookController.changeAudioLanguage(currentAudioPos)
                    }

                    else -> {
                        if (isSubsTitleOn) {
                            currentSubtitlePos = adapter.getSelectedPosition()
                            HDKitabooAudioBookController.changeSubtitle(currentSubtitlePos)
                        } else {
                            setSubtitleOff()
                        }
                    }
                }

                videoQualityDialog.dismiss()
            }
        })
        videoQualityDialog.setCanceledOnTouchOutside(true)
        // The !! throws when the dialog has no window.
        val windowLayoutParams = videoQualityDialog.window?.attributes!!
        windowLayoutParams.gravity = Gravity.BOTTOM
        videoQualityDialog.show()
    }



    /**
     * Runs once per load when the player first reaches the ready state. For video it attaches the
     * player to the view, shows the chapter title bar, reports the view size and reveals the
     * controls; then it sets up the seek bar, restores position, speed and play state, and
     * refreshes the chapter labels.
     */
    private fun onMediaReady() {
        Log.e("TAG", "Service onMediaReady ")
        if (!isMediaAudio) {
            var playerView = findViewById<SimpleExoPlayerView>(R.id.videoView)
            playerView.player = simpleExoPlayer

            val relativeLayout = findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout)
            relativeLayout.visibility = View.VISIBLE

            // Height and width of the video view are reported so the controller can work out the
            // aspect ratio.
            HDKitabooAudioBookController.updateMediaAspectRatio(
                findViewById<SimpleExoPlayerView>(R.id.videoView).height,
                findViewById<SimpleExoPlayerView>(R.id.videoView).width
            )

            // false shows the controls that initVideoLayoutView hid while loading.
            updatePlayerButtonVisibility(false)
        }

        // Posted to the calling thread's looper, so it runs after the current callback returns;
        // Looper.myLooper()!! throws if the calling thread has no looper.
        Handler(Looper.myLooper()!!).post {
            initSeekBar()
            setProgress()

            // Start over when the saved position is past the end
            if (lastPlayedPosition >= simpleExoPlayer!!.duration) {
                lastPlayedPosition = 0
            }

            // lastPlayedPosition is already in milliseconds, so it is passed to seekTo unchanged.
            simpleExoPlayer!!.seekTo(lastPlayedPosition.toLong())
            // isPlayingSong -1 or 1 starts playback; any other value leaves the player paused.
            isPlaying = isPlayingSong == -1
                    || isPlayingSong == 1
            setAudioSpeed(speedPosition)
            setPlayPause(isPlaying)
            // fromUser false means no second seek, but the chapter, title and bookmark icon are
            // worked out from the resume time; 95,000 ms becomes 95 s.
            doProgressChange(lastPlayedPosition / 1000, false)
            HDKitabooAudioBookController.audioSeekBarDragged(
                lastPlayedPosition / 1000,
                false
            )

            if (isMediaAudio) {
                // The labels are rewritten only for 1 ≤ playingChapterPosition < size; the final
                // chapter keeps the labels doProgressChange has just set.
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

    /**
     * Shows and stores the remaining sleep time. 3,725,000 ms is formatted as "01:02:05": 1 hour,
     * 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds.
     */
    private fun onTimeElapsed(millisUntilFinished: Long) {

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
        // Only the displayed copy goes through convertString; timeC keeps ASCII digits so the
        // parsing below still works.
        findViewById<TextView>(R.id.tvSleepTime).text = convertString(timeC)
        com.rentalio.exoplayer3.util.Log.d("tick", "visible")
        var sleepHours = 0
        var sleepMins = 0
        var sleepSecs = 0

        // Both branches give 0 for "00", and toInt turns "05" into 5.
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

    /**
     * Bottom dialog with hour and minute pickers for a custom sleep time. Apply stores the mode
     * index, tells the listener the time is set and starts the countdown, unless playback already
     * sits at the end, where it only reports an error after a real touch.
     */
    private fun openCustomTimerPopUp(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        var timerDialog = Dialog(mContext, R.style.Theme_Dialog)
        timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView: View
        // Phones keep the dialog created above; tablets replace it with a dialog using the tablet
        // timer theme, which was not asked for the no-title feature.
        if (DeviceUtils.isMobile(mContext)) {
            dialogView = View.inflate(mContext, R.layout.audio_custom_timer_pop_up_layout_mobile, null)
        } else {
            timerDialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            dialogView = View.inflate(mContext, R.layout.audio_custom_timer_pop_up_layout_tab, null)
        }

        val backgroundDrawable = ColorDrawable(Color.TRANSPARENT)
        val backgroundDrawableInset = InsetDrawable(backgroundDrawable, 20)
        timerDialog.window?.setBackgroundDrawable(backgroundDrawableInset)
        timerDialog.setContentView(dialogView)
        timerDialog.setCanceledOnTouchOutside(true)
        val tvTimerTitle = dialogView.findViewById<TextView>(R.id.tvTimer)

        setTextDirection(tvTimerTitle)

        tvTimerTitle.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val clCustomTimer = dialogView.findViewById<ConstraintLayout>(R.id.clCustomTimer)
        val npHours = dialogView.findViewById<NumberPicker>(R.id.npHours)
        val npMinutes = dialogView.findViewById<NumberPicker>(R.id.npMinutes)
        val hrUpArow = dialogView.findViewById<ImageView>(R.id.ivHrUp)
        val hrDownArrow = dialogView.findViewById<ImageView>(R.id.ivHrDown)
        val minDownArrow = dialogView.findViewById<ImageView>(R.id.ivMinDown)
        val minUpArrow = dialogView.findViewById<ImageView>(R.id.ivMinUp)
        // Each arrow steps its picker by one through PickerStepListener.
        hrDownArrow.setOnClickListener(HoursDownClickListener(npHours))
        hrUpArow.setOnClickListener(HoursUpClickListener(npHours))
        minDownArrow.setOnClickListener(MinutesDownClickListener(npMinutes))
        minUpArrow.setOnClickListener(MinutesUpClickListener(npMinutes))
        // Hours run 0 to 24 and minutes 0 to 60.
        npHours.maxValue = 24
        npHours.minValue = 0
        npMinutes.maxValue = 60
        npMinutes.minValue = 0
        // Restore the saved values once the pickers' ranges are set, so they are not clamped to 0
        npHours.value = Utils.getSharedPreferenceIntValue(mContext, "sleep_hours", "sleep_hours", 0)
        npMinutes.value = Utils.getSharedPreferenceIntValue(mContext, "sleep_mins", "sleep_mins", 0)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancelTimerButton)
        cancelButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        (cancelButton.background as GradientDrawable).setStroke(3,Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val applyButton = dialogView.findViewById<Button>(R.id.applyTimerButton)
        applyButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        applyButton.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        applyButton.setBackgroundResource(R.drawable.blue_rounded_square)
        (applyButton.background as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

        // Set by the touch listener, which returns false so the click still fires; only a
        // touch-driven apply reports the end-of-playback error.
        var isTimeTouched = false
        cancelButton.setOnClickListener(CancelTimerClickListener(timerDialog))
        applyButton.setOnTouchListener { _, _ ->
            isTimeTouched = true
            false
        }
        applyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Throws NullPointerException when the service has not handed over a player.
                val DurInMilli = simpleExoPlayer?.duration ?: throw NullPointerException()
                val durationInMillis = DurInMilli
                // Duration and position are both cut to whole seconds as HH:MM:SS, so equal
                // strings mean playback is within the last second of the media.
                val durationHours = String.format(
                    "%02d:%02d:%02d", *arrayOf<Any>(
                        TimeUnit.MILLISECONDS.toHours(durationInMillis),
                        TimeUnit.MILLISECONDS.toMinutes(durationInMillis) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(durationInMillis)
                        ),
                        TimeUnit.MILLISECONDS.toSeconds(durationInMillis
                        ) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(durationInMillis)
                        )
                    ))

                val currentPosInMilli = simpleExoPlayer?.currentPosition ?: throw NullPointerException()
                val currentPosInHours = String.format(
                    "%02d:%02d:%02d", *arrayOf<Any>(
                        TimeUnit.MILLISECONDS.toHours(currentPosInMilli),
                        TimeUnit.MILLISECONDS.toMinutes(currentPosInMilli) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(currentPosInMilli)
                        ),
                        TimeUnit.MILLISECONDS.toSeconds(currentPosInMilli
                        ) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(currentPosInMilli)
                        )
                    ))
                // The timer is only set while playback has not reached the end
                if (!durationHours.equals(currentPosInHours)) {
                    val selectedHrText = npHours.value
                    val selectedMinText = npMinutes.value
                    // The custom timer never sets seconds.
                    val selectedSecText = 0
                    // selectedMode is the mode index tapped in the list dialog that opened this
                    // one.
                    Utils.insertSharedPrefernceIntValues(mContext, "position", "position", selectedMode)
                    sleepTimerSetListener.isTimeSet(true)
                    // Cancels any old countdown, stores the hours and minutes, starts the new
                    // countdown and resumes playback; with 0 hours and 0 minutes the
                    // CountDownTimer finishes at once and pauses playback.
                    setSleepTimer(selectedHrText, selectedMinText, selectedSecText, sleepTimerSetListener)
                    timerDialog.dismiss()
                } else {
                    if (isTimeTouched) {
                        sleepTimerSetListener.onSleepTimeSetError()
                    }
                    timerDialog.dismiss()
                }
            }
        })
        timerDialog.setCanceledOnTouchOutside(true)
        val wmlp = timerDialog.window!!.attributes
        wmlp.gravity = Gravity.BOTTOM
        val selectedLanguage = SDKManager.getInstance().selectedLanguage
        if (selectedLanguage.equals("ar", ignoreCase = true)) {
            timerDialog.window?.decorView?.setLayoutDirection(LayoutDirection.RTL)
        } else {
            timerDialog.window?.decorView?.setLayoutDirection(LayoutDirection.LTR)
        }
        timerDialog.show()
    }

    /**
     * Bottom dialog listing the preset sleep modes. Tapping the last mode hands over to the custom
     * timer dialog; Apply picks the stored mode from the list and starts its countdown through
     * setSleepTimer, unless playback is already at its end.
     */
    private fun openSleepTimer(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        var alertDialog = Dialog(mContext, R.style.Theme_Dialog)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView: View
        if (DeviceUtils.isMobile(mContext)) {

            dialogView = View.inflate(mContext, R.layout.audio_timer_pop_up_layout_mobile, null)
        } else {
            // Tablets swap in a dialog with the tablet timer theme, which was not asked for the
            // no-title feature.
            alertDialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            dialogView = View.inflate(mContext, R.layout.audio_timer_pop_up_layout_tab, null)
        }

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        alertDialog?.window?.setBackgroundDrawable(insetDrawable)

        alertDialog.setContentView(dialogView)
        alertDialog.setCanceledOnTouchOutside(true)

        val tvTimer = dialogView.findViewById<TextView>(R.id.tvTimer)
        setTextDirection(tvTimer)
        tvTimer.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val clCustomTimer: ConstraintLayout = dialogView.findViewById(R.id.clCustomTimer)


        // Both the custom picker block and the mode list follow the selected language's direction.
        if (SDKManager.getInstance().selectedLanguage?.equals("ar", true) == true) {
            clCustomTimer.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            clCustomTimer.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        val npHours = dialogView.findViewById<NumberPicker>(R.id.npHours)
        val npMinutes = dialogView.findViewById<NumberPicker>(R.id.npMinutes)

        npHours.maxValue = 24
        npHours.minValue = 0

        npMinutes.maxValue = 60
        npMinutes.minValue = 0

        val rvTimer = dialogView.findViewById<RecyclerView>(R.id.rvTimer)
        if (SDKManager.getInstance().selectedLanguage?.equals("ar", true) == true) {
            rvTimer.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            rvTimer.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        val cancelTimerButton = dialogView.findViewById<Button>(R.id.cancelTimerButton)
        cancelTimerButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelTimerButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        (cancelTimerButton.background as GradientDrawable).setStroke(3,Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))




        val applyTimerButton = dialogView.findViewById<Button>(R.id.applyTimerButton)
        applyTimerButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        applyTimerButton.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        applyTimerButton.setBackgroundResource(R.drawable.blue_rounded_square)
        (applyTimerButton.background as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

        rvTimer.layoutManager = LinearLayoutManager(mContext)
        val sleepTimerModeList =
            com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController.getSleepTimerModeList(mContext)
        val timerAdapter = SleepTimerAdapter(
            this,
            sleepTimerModeList,
            defaultTimerSelectedPosition,
            audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup
        )
        rvTimer.adapter = timerAdapter

        // Highlights the mode stored under "position", 0 when nothing was stored.
        timerAdapter.setSelected(Utils.getSharedPreferenceIntValue(
            mContext,
            "position",
            "position",
            0

        ))

        timerAdapter.setListener(object : SleepTimerAdapter.OnTimerModeClickListener {
            override fun onTimerSelected(position: Int, audioSleepTimerModel: AudioSleepTimerModel) {
                // Records both the tapped model and its index; Apply later uses the index.
                sleepTimeModel = audioSleepTimerModel

                timerAdapter.timePosition = position
                selectedMode = position
                timerAdapter.notifyDataSetChanged()

                // The last mode in the list opens the custom timer popup
                if (audioSleepTimerModel.mode?.equals(HDNarrationSpeedController.getSleepTimerModeList(mContext)[HDNarrationSpeedController.getSleepTimerModeList(
                        mContext
                    ).size - 1].mode
                    ) == true
                ) {
                    openCustomTimerPopUp(sleepTimerSetListener)
                    // The list dialog closes because the custom dialog takes over from here.
                    alertDialog.dismiss()
                }

            }

        })

        cancelTimerButton.setOnClickListener {
            // Writing 0 back only when 0 is already stored leaves the preference as it was.
            if (Utils.getSharedPreferenceIntValue(
                    mContext,
                    "position",
                    "position",
                    0
                ) == 0
            ) {
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "position",
                    "position",
                    0
                )
            }

            // Cancel calls HDNarrationSpeedController.cancelSpeed and closes; a countdown that is
            // already running keeps going.
            com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController.cancelSpeed()
            alertDialog.dismiss()
        }

        var flag = false
        // The touch listener returns false so the click handler below still runs.
        applyTimerButton.setOnTouchListener { v, event ->
            var rect: Rect = Rect(v.left, v.top, v.right, v.bottom)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                }

                MotionEvent.ACTION_UP -> {
                    // Detect whether the user's finger is still over the widget he originally pressed
                    if (rect.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                        flag = true
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                }

                else ->
                    if (!rect.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {

                    }
            }

            false
        }

        applyTimerButton.setOnClickListener {


            // Duration and position are formatted as HH:MM:SS at whole-second precision, each read
            // fresh from the player.
            val maxDurationTimeString = String.format(
                "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(simpleExoPlayer?.duration!!),

                TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.duration!!) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(simpleExoPlayer?.duration!!)
                ),

                TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer?.duration!!) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.duration!!)
                )
            )

            val maxCurrentTimeString = String.format(
                "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(simpleExoPlayer?.currentPosition!!),

                TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.currentPosition!!) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(simpleExoPlayer?.currentPosition!!)
                ),

                TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer?.currentPosition!!) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.currentPosition!!)
                )
            )

            //Audio playing completed and no need to set timer.
            if (maxDurationTimeString != maxCurrentTimeString) {
                // The mode index is stored and read back, so the model comes from the list by
                // index rather than from the last tapped model; without a tap this session
                // selectedMode keeps its earlier value, initially 0.
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "position",
                    "position",
                    selectedMode
                )

                sleepTimeModel = com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController.getSleepTimerModeList(
                    mContext
                )[Utils.getSharedPreferenceIntValue(
                    mContext,
                    "position",
                    "position",
                    0
                )
                ]

                sleepTimerSetListener.isTimeSet(true)

                // A mode whose value is 0 cancels the timer; any other value counts down that many
                // minutes.
                setSleepTimer(sleepTimeModel, sleepTimerSetListener)

                // Remembered so the adapter starts from this mode next time.
                defaultTimerSelectedPosition = timerAdapter.timePosition
                alertDialog.dismiss()
            } else if (flag == true) {
                sleepTimerSetListener.onSleepTimeSetError()
                alertDialog.dismiss()
            } else {
                alertDialog.dismiss()
            }

        }

        alertDialog.setCanceledOnTouchOutside(true)
        val wmlp: WindowManager.LayoutParams? = alertDialog.window?.attributes

        // The !! throws when the dialog has no window.
        wmlp!!.gravity = Gravity.BOTTOM

        // Mirror the dialog layout for right-to-left languages
        if (SDKManager.getInstance().selectedLanguage?.equals("ar", true) == true) {
            alertDialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            alertDialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        alertDialog.show()
    }

    /**
     * Toggles the video area between filling the screen and a fixed height. With auto-rotate on, a
     * phone already in landscape counts as full screen, so a tap restores the normal size; with
     * auto-rotate off the controller's zoom state is also set.
     */
    private fun setFullScreenforVideo() {
        val currentOrientation: Int = resources.configuration.orientation
        // ACCELEROMETER_ROTATION is 1 when the system auto-rotate setting is on; 0 is the default
        // when the setting cannot be read.
        if (Settings.System.getInt(
                mContext.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                0
            ) == 1
        ) {
            // A phone turned to landscape counts as already in full screen
            if (DeviceUtils.isMobile(mContext) && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mIsFullScreenClicked = true
            }
            if (!mIsFullScreenClicked) {
                mIsFullScreenClicked = true

                // Entering full screen: the play area fills the parent and the chapter title bar
                // is hidden.
                val playerView = findViewById<View>(R.id.videoPlayArea)
                val videoViewParams = playerView.layoutParams as RelativeLayout.LayoutParams
                videoViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                videoViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                playerView.layoutParams = videoViewParams
                val relativeLayout1 =
                    findViewById<View>(R.id.videoChapterTitlesRelativeLayout) as RelativeLayout
                relativeLayout1.visibility = View.GONE

                // preMode records 0 after landscape and 1 after portrait so setPreviousMode can
                // return to the right mode.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    HDKitabooAudioBookController.setLandScapeMode()
                    preMode = 0
                } else {
                    HDKitabooAudioBookController.setLandReqMode()
                    preMode = 1
                }
            } else {
                mIsFullScreenClicked = false
                setPreviousMode()
                val orientation = resources.configuration.orientation
                val layoutParams = findViewById<View>(R.id.videoPlayArea).layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                if (DeviceUtils.isMobile(mContext)) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Heights are density-independent pixels scaled by the screen density; at
                        // density 2.75 the 300 dp phone portrait height becomes 825 px.
                        layoutParams.height = (220 * mContext.resources.displayMetrics.density).toInt()
                    } else {
                        layoutParams.height = (300 * mContext.resources.displayMetrics.density).toInt()
                    }

                } else {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutParams.height = (400 * mContext.resources.displayMetrics.density).toInt()
                    } else {
                        layoutParams.height = (350 * mContext.resources.displayMetrics.density).toInt()
                    }
                }

                val playerView = findViewById<View>(R.id.videoPlayArea)
                playerView.layoutParams = layoutParams

                val relativeLayout1 =
                    findViewById<View>(R.id.videoChapterTitlesRelativeLayout) as RelativeLayout
                relativeLayout1.visibility = View.VISIBLE
            }

            Handler(Looper.getMainLooper()).postDelayed(Runnable { }, 1500)
        } else {
            // With auto-rotate off the toggle depends only on mIsFullScreenClicked.
            if (!mIsFullScreenClicked) {
                mIsFullScreenClicked = true
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    HDKitabooAudioBookController.setLandScapeMode()
                    preMode = 0
                } else {
                    HDKitabooAudioBookController.setLandReqMode()
                    preMode = 1
                }
                HDKitabooAudioBookController.setZoomInOutStatus(true)
                val playerView = findViewById<View>(R.id.videoPlayArea)
                val videoViewParams = playerView.layoutParams as RelativeLayout.LayoutParams
                videoViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                videoViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                playerView.layoutParams = videoViewParams
                val relativeLayout1 =
                    findViewById<View>(R.id.videoChapterTitlesRelativeLayout) as RelativeLayout
                relativeLayout1.visibility = View.GONE
            } else {
                mIsFullScreenClicked = false
                setPreviousMode()
                val orientation = resources.configuration.orientation
                val layoutParams = findViewById<View>(R.id.videoPlayArea).layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                if (DeviceUtils.isMobile(mContext)) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutParams.height = (220 * mContext.resources.displayMetrics.density).toInt()
                    } else {
                        layoutParams.height = (300 * mContext.resources.displayMetrics.density).toInt()
                    }

                } else {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutParams.height = (400 * mContext.resources.displayMetrics.density).toInt()
                    } else {
                        layoutParams.height = (350 * mContext.resources.displayMetrics.density).toInt()
                    }
                }

                val playerView = findViewById<View>(R.id.videoPlayArea)
                playerView.layoutParams = layoutParams

                val relativeLayout1 =
                    findViewById<View>(R.id.videoChapterTitlesRelativeLayout) as RelativeLayout
                relativeLayout1.visibility = View.VISIBLE

                val mediaControllerRelativeLayout =
                    findViewById<View>(R.id.videoChapterTitlesRelativeLayout) as RelativeLayout
                // This is the same chapter title bar shown just above; its direction is set again
                // for the selected language.
                setRTLDirection(mediaControllerRelativeLayout)
            }
        }
    }

    /**
     * Puts an AudioBookEntry with the media URL, online flag, thumbnail and book id on the bus;
     * audio includes its model and video sends null. Before the service connects rxBus is null and
     * nothing is sent.
     */
    private fun playMedia() {
        Log.e("TAG", "Service playMedia: Custom ")
        if (isMediaAudio) {
            rxBus?.send(
                AudioBookEntry(
                    mMediaUrl, isOnlineVideoPlaying,
                    audioImageUrl, bookId, isMediaAudio, hdAudioBookModel
                )
            )
        } else {
            rxBus?.send(
                AudioBookEntry(
                    mMediaUrl, isOnlineVideoPlaying,
                    audioImageUrl, bookId, isMediaAudio, null
                )
            )
        }
    }

    /**
     * Builds the quality, audio language and subtitle lists from the mapped tracks, then
     * re-applies the saved choices and hides menu items that have no entries. Any exception is
     * logged and ends the method early.
     */
    private fun prepareVideoData() {
        try {
            // Lists are built only when all three are empty, which is the state initVideo leaves
            // them in.
            if (_videoFrameList!!.isEmpty()) {
                if (_audioList!!.isEmpty()) {
                    if (_ccList!!.isEmpty()) {
                        val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = trackSelector!!.currentMappedTrackInfo
                        Assertions.checkNotNull(mappedTrackInfo)
                        trackSelector!!.parameters.buildUpon()
                        for (rendererIndex in 0 until mappedTrackInfo!!.rendererCount) {
                            val rendererType = mappedTrackInfo.getRendererType(rendererIndex)
                            if (rendererType == C.TRACK_TYPE_VIDEO) {
                                // A new list is made for each video renderer, so with several
                                // video renderers the last one's tracks remain.
                                _videoFrameList = ArrayList()
                                val groups =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)
                                for (groupIndex in 0 until groups.length) {
                                    val group = groups[groupIndex]
                                    for (trackIndex in 0 until group.length) {
                                        // One entry per track, labelled by height: a
                                        // 720-pixel-high track becomes "720p".
                                        _videoFrameList!!.add(group.getFormat(trackIndex).height.toString() + "p")
                                    }
                                }

                            }
                            if (rendererType == C.TRACK_TYPE_AUDIO) {
                                _audioList = ArrayList()
                                val groups =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)
                                for (groupIndex in 0 until groups.length) {
                                    val group = groups[groupIndex]
                                    // A null label becomes the text "null" through toString, which
                                    // is why that string is filtered like an empty one.
                                    val lang = group.getFormat(0).label.toString() + ""
                                    if (!TextUtils.isEmpty(lang)) {
                                        // Insert only if lang is not null
                                        if (!lang.contentEquals("null")) {
                                            _audioList!!.add(group.getFormat(0).label.toString() + "")
                                        }
                                    }
                                }
                            }
                            if (rendererType == C.TRACK_TYPE_TEXT) {
                                _ccList = ArrayList()
                                hasNullCC = false
                                val groups =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)
                                for (groupIndex in 0 until groups.length) {
                                    val group = groups[groupIndex]
                                    val lang = group.getFormat(0).label.toString() + ""
                                    // Unlabelled subtitle groups are left out of the list but
                                    // recorded in hasNullCC for the index shift.
                                    if (TextUtils.isEmpty(lang) || lang.contentEquals("null")) {
                                        hasNullCC = true
                                    } else {
                                        _ccList!!.add(group.getFormat(0).label.toString() + "")
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // The CC button shows only when there are subtitles, and the saved on/off state is
            // applied to the tracks.
            if (_ccList!!.isEmpty()) {
                val llCcLayout = findViewById<LinearLayout>(R.id.llCcLayout)
                llCcLayout.visibility = View.GONE

            } else {
                val llCcLayout = findViewById<LinearLayout>(R.id.llCcLayout)
                llCcLayout.visibility = View.VISIBLE
                if (isSubsTitleOn) {
                    setSubtitleOn()
                } else {
                    setSubtitleOff()
                }
            }
            // The saved quality is re-applied only when the playing height is in the list and at a
            // different index than the saved one.
            if (!_videoFrameList!!.isEmpty()) {
                val videoFormat = simpleExoPlayer!!.videoFormat
                val index = getCurrentQuality(videoFormat!!.height.toString() + "")
                if (index != -1 && index != currentQualityPos) {
                    setVideoFrame(currentQualityPos)
                }

            }
            if (!_audioList!!.isEmpty()) {
                val audioFormat = simpleExoPlayer!!.audioFormat
                val lang = audioFormat!!.label?.let { getCurrentAudioLang(it) }
                // && binds tighter than ||: the saved track is applied when the playing format has
                // no label, or when its label is found at a different index than currentAudioPos.
                if (lang == null || lang != -1 && lang != currentAudioPos) {
                    changeAudioTrack(currentAudioPos)
                }

            }
            // With nothing to offer in any list the more-options button is hidden.
            if (_audioList!!.isEmpty() && (_ccList!!.isEmpty()) && (_videoFrameList!!.isEmpty())) {
                val imgMoreMenu =
                    findViewById<TextView>(R.id.videoMoreTextView)
                imgMoreMenu.visibility = View.GONE
            }
        } catch (e: Exception) {
            Log.e("TAG", "prepareVideoData Exception: " + e.message)
        }
    }

    /**
     * currentTime is in seconds. The bookmark button shows the filled glyph when a bookmark lies
     * within one second of it and the outline glyph otherwise.
     */
    private fun setIconForBookMark(currentTime: Long) {

        Log.e("currentprogress", currentTime.toString() + "")

        var isBookMarkFind = false
        // A bookmark within one unit of the current time counts as a match
        val minPos = currentTime - 1
        val maxPos = currentTime + 1
        for (i in bookMarkVOs.indices) {
            val bookMarkVO = bookMarkVOs[i]
            if (bookMarkVO.currentTime in minPos..maxPos) {
                isBookMarkFind = true
                break
            }
        }
        // Audio also switches color between the theme's selected background and icon colors; video
        // uses the same icon color in both states.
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
            if (isBookMarkFind) {
                findViewById<TextView>(R.id.videoBookMarkImageView).text = "\u018f"
                findViewById<TextView>(R.id.videoBookMarkImageView).setTextColor(
                    Color.parseColor(
                        audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
                    )
                )
                Log.e("set", "blue")
            } else {
                findViewById<TextView>(R.id.videoBookMarkImageView).text = "\u04bc"
                findViewById<TextView>(R.id.videoBookMarkImageView).setTextColor(
                    Color.parseColor(
                        audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
                    )
                )
                Log.e("set", "app_main_color")
            }
        }
    }

    /**
     * Single place that sets the play state: it updates isPlaying, the player, the play/pause
     * glyph and the chapter highlight in the side fragment.
     */
    private fun setPlayPause(isPlay: Boolean) {
        isPlaying = isPlay
        simpleExoPlayer!!.playWhenReady = isPlay

        if (!isPlaying) {
            if (isMediaAudio) {
                findViewById<TextView>(R.id.audioPlayPauseButtonTextView).text = PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT
            } else {
                findViewById<TextView>(R.id.videoPlayPauseTextView).text = PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT
            }

            // On pause the seek bar snaps to the current second, since the refresh loop stops once
            // isPlaying is false.
            val currentPosition: Int = simpleExoPlayer!!.currentPosition.toInt() / 1000
            audioSeekBar.progress = currentPosition
        } else {
            // On play setProgress posts a fresh refresh loop.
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

    /**
     * Restores the non-full-screen mode. Phones always return to portrait; tablets return to
     * portrait when preMode equals ORIENTATION_PORTRAIT (1), otherwise to the half landscape mode
     * with the title bar shown.
     */
    private fun setPreviousMode() {

        if (DeviceUtils.isMobile(mContext)) {
            HDKitabooAudioBookController.setPortMode()
        } else if (preMode == Configuration.ORIENTATION_PORTRAIT) {
            HDKitabooAudioBookController.setPortMode()
        } else {
            HDKitabooAudioBookController.setLandHalfMode()
            findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = View.VISIBLE
            setRTLDirection(findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout))
            Log.e("visible", "yaha se")
        }
    }

    /**
     * Sets the seek bar maximum in seconds and the time labels, then starts a refresh loop. Each
     * call posts its own runnable, and each one repeats every 300 ms for as long as isPlaying
     * stays true.
     */
    private fun setProgress() {
        audioSeekBar.max = simpleExoPlayer!!.duration.toInt() / 1000

        if (isMediaAudio) {
            findViewById<TextView>(R.id.currentTimeTextView).text =
                stringForTime(simpleExoPlayer!!.currentPosition.toInt())
            findViewById<TextView>(R.id.endTimeTextView).text = stringForTime(simpleExoPlayer!!.duration.toInt())
        } else {
            findViewById<TextView>(R.id.videoStartTime).text = stringForTime(simpleExoPlayer!!.currentPosition.toInt())
            findViewById<TextView>(R.id.videoEndTime).text = stringForTime(simpleExoPlayer!!.duration.toInt())
        }

        // Handler() is tied to the looper of the thread making the first call.
        if (handlers == null) handlers = Handler()
        // Refreshes the seek bar and time labels every 300 ms while playing
        handlers!!.post(object : Runnable {

            override fun run() {
                // Once isPlaying is false the runnable stops rescheduling itself, ending that
                // loop.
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
     * Applies a preset sleep mode whose value is in minutes. Value 0 cancels the countdown, hides
     * the label, clears the stored time and mode and tells the listener no timer is set; value 30
     * stores 0 h 30 min 0 s and starts a 1,800,000 ms countdown that also resumes playback.
     */
    private fun setSleepTimer(
        hVO: AudioSleepTimerModel,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        when {
            hVO.value == 0 -> {
                countDownTimer?.cancel()
                Log.d("tick", "cancelled")
                findViewById<TextView>(sleepTimerTextId).visibility = GONE
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
                Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
                sleepTimerSetListener.isTimeSet(false)
            }
            hVO.value != 0 -> {
                stopCountDownTimer()
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "sleep_mins",
                    "sleep_mins",
                    hVO.value
                )
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
                // toString().toInt() gives back the same number.
                setCountDownTimer(0, hVO.value.toString().toInt(), 0, true, sleepTimerSetListener)
            }
        }

    }

    /**
     * Saves the current music volume under "last_audio_volume" and mutes the music stream; API 23
     * and later use ADJUST_MUTE, older versions the deprecated setStreamMute.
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

    /**
     * Unmutes the music stream and shows the system volume UI on API 23 and later, with
     * setStreamMute on older versions; the companion mute flag is cleared for every instance.
     */
    @SuppressLint("InlinedApi")
    private fun setSoundOn() {
        isSoundMute = false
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


	/**
	 * Turns subtitles off: the CC glyph changes, its underline is hidden, every text renderer is
	 * disabled and the per-book preference is set to false. A failure, such as no mapped tracks
	 * yet, is swallowed after the glyph has already changed.
	 */
	private fun setSubtitleOff() {
		try {
			isSubsTitleOn = false
			findViewById<TextView>(R.id.videoCCTextView).text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT
			findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.INVISIBLE

			val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
			val trackSelectorParameters = trackSelector!!.parameters
			val builder = trackSelectorParameters.buildUpon()

			// Loop through the different tracks and enable/disable subtitles and closed captions for all tracks
			for (i in 0 until mappedTrackInfo.rendererCount) {
				if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
					builder
							.clearSelectionOverrides(i)
							.setRendererDisabled(i, true)
					// The group 0, track 0 override is kept on the disabled renderer, so nothing
					// renders until it is enabled again.
					val selectionOverride = DefaultTrackSelector.SelectionOverride(0, 0)
					builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
				}
			}

			trackSelector!!.setParameters(builder)
			Utils.insertSharedPreferenceBooleanValue(mContext, SUBTITLE_PREFERENCE + bookId, false)
		} catch (e: Exception) {

		}
	}

	/**
	 * Turns subtitles on with the track at currentSubtitlePos and stores the on state for the
	 * book; failures are swallowed as in setSubtitleOff.
	 */
	private fun setSubtitleOn() {
		try {
			isSubsTitleOn = true
			findViewById<TextView>(R.id.videoCCTextView).text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT_FILL
			findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.VISIBLE

			val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
			val trackSelectorParameters = trackSelector!!.parameters
			val builder = trackSelectorParameters.buildUpon()

			// Loop through the different tracks and enable/disable subtitles and closed captions for all tracks
			for (i in 0 until mappedTrackInfo.rendererCount) {
				if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
					builder
							.clearSelectionOverrides(i)
							.setRendererDisabled(i, false)

					// The list skips an unlabelled group, so where one comes first the chosen group
					// is one past currentSubtitlePos.
					val selectionOverride = DefaultTrackSelector.SelectionOverride(currentSubtitlePos + if (hasNullCC) 1 else 0, 0)
					builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
				}
			}
			trackSelector!!.setParameters(builder)
			Utils.insertSharedPreferenceBooleanValue(mContext, SUBTITLE_PREFERENCE + bookId, true)
		} catch (e: Exception) {

		}
	}

	/**
	 * Selects a subtitle track by its _ccList index, enables the text renderers and saves the
	 * index under AUDIO_SUBTITLE_ plus the book id; isSubsTitleOn and the on/off preference are
	 * left as they are.
	 */
	private fun setSubtitles(selectedTrack: Int) {
		try {
			currentSubtitlePos = selectedTrack
			findViewById<TextView>(R.id.videoCCTextView).text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT_FILL
			findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.VISIBLE

			val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
			val trackSelectorParameters = this.trackSelector!!.parameters
			val builder = trackSelectorParameters.buildUpon()

			// Loop through the different tracks and enable/disable subtitles and closed captions for all tracks
			for (i in 0 until mappedTrackInfo.rendererCount) {
				if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
					builder
							.clearSelectionOverrides(i)
							.setRendererDisabled(i, false)

					// Where the skipped unlabelled group comes first, the chosen group sits one further on
					val subTitle = if (hasNullCC) {
						selectedTrack + 1
					} else {
						selectedTrack
					}
					val selectionOverride = DefaultTrackSelector.SelectionOverride(subTitle, 0)
					builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
				}
			}

			trackSelector!!.setParameters(builder)
			Utils.insertSharedPrefernceIntValues(mContext, "currentSubTitle", SUBTITLE_LANGUAGE + bookId, currentSubtitlePos)
		} catch (e: Exception) {

		}
	}


	/**
	 * Applies a quality by its _videoFrameList index and saves it under VIDEO_FRAME_ plus the book
	 * id; failures are swallowed after currentQualityPos is set.
	 */
	private fun setVideoFrame(selectedTrack: Int) {
		try {
			currentQualityPos = selectedTrack
			val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
			val trackSelectorParameters = this.trackSelector!!.parameters
			val builder = trackSelectorParameters.buildUpon()

			// Loop through the renderers and apply the selected quality to the video renderers
			for (i in 0 until mappedTrackInfo.rendererCount) {
				if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
					builder
							.clearSelectionOverrides(i)
							.setRendererDisabled(i, false)
					// currentQualityPos is used as the track index inside the group, the same
					// per-track order in which prepareVideoData listed the heights.
					val selectionOverride = DefaultTrackSelector.SelectionOverride(i, currentQualityPos)
					builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
				}
			}

			trackSelector!!.setParameters(builder)
			Utils.insertSharedPrefernceIntValues(mContext, "currentVideoFrame", VIDEO_FRAME + bookId, currentQualityPos)
		} catch (e: Exception) {

		}
	}

	/**
	 * Opens the audio language popup from the more-options menu. On dismiss the more button stays
	 * selected only while the outer menu is still showing.
	 */
	private inner class LanguageOptionClickListener(private val popupWindow: PopupWindow, private val customAudioBookPlayer: CustomAudioBookPlayers, private val moreView: View) : OnClickListener, OnDismissListener {
		override fun onDismiss() {
			moreView.isSelected = !popupWindow.isShowing
		}

		override fun onClick(view: View?) {
			val languageLayout = LayoutInflater.from(context).inflate(R.layout.custom_language_option, null)
			val closeButton: TextView = languageLayout.findViewById(R.id.close_activity_imageview)
			closeButton.typeface = typeFace
			closeButton.text = PlayerUIConstants.CLOSE_HI_GRID_IC_REGULAR
			// 40% of the device width wide and the device height minus 110 dp tall; on a
			// 1080-pixel-wide screen that is 432 px, placed 324 px (30%) from the left at the
			// bottom.
			val closePopUp = PopupWindow(languageLayout, (Utils.getDeviceSize(context)[0].toDouble() * .40).toInt(), Utils.getDeviceSize(context)[1] - Utils.dpToPx(110))
			languageLayout.findViewById<TextView>(R.id.tv_heading_textview).text = StringValues.getValue(context, StringValues.selectAudioTrack)
			val audioLangRecyclerView = languageLayout.findViewById<RecyclerView>(R.id.subtitle_recycler_view)
			audioLangRecyclerView.layoutManager = LinearLayoutManager(context)
			audioLangRecyclerView.adapter = AudioLanguageOptionAdapter(_audioList!!, customAudioBookPlayer, closePopUp)
			val optionPadding: LinearLayout = languageLayout.findViewById(R.id.optionPadding)
			// The padding area and the close button dismiss the outer more-options popup, not
			// closePopUp itself.
			optionPadding.setOnClickListener {
				closePopUp.isOutsideTouchable = true
				closePopUp.isFocusable = true
				popupWindow.dismiss()
			}
			closePopUp.isOutsideTouchable = true
			closePopUp.isFocusable = true
			closePopUp.showAtLocation(moreView, Gravity.BOTTOM, (Utils.getDeviceSize(context)[0].toDouble() * .30).toInt(), 0)
			closePopUp.setOnDismissListener(this)
			closeButton.setOnClickListener {
				closePopUp.isOutsideTouchable = true
				closePopUp.isFocusable = true
				popupWindow.dismiss()
			}
		}

	}

	/**
	 * Opens the subtitle popup with an on/off switch, under the same size and dismiss rules as the
	 * language popup.
	 */
	private inner class SubtitleOptionClickListener(private val popupWindow: PopupWindow, private val customAudioBookPlayer: CustomAudioBookPlayers, private val moreView: View) : OnClickListener, OnDismissListener {
		override fun onDismiss() {
			moreView.isSelected = !popupWindow.isShowing
		}

		override fun onClick(view: View?) {
			// The popup opens unless the only label comes with an unlabelled group, that is unless
			// there is exactly one label and hasNullCC is set.
			if (_ccList!!.size > 1 || !hasNullCC) {
				val languageLayout = LayoutInflater.from(context).inflate(R.layout.custom_subtitle_option_layout, null)
				val closeButton: TextView = languageLayout.findViewById(R.id.close_activity_imageview)
				closeButton.typeface = typeFace
				closeButton.text = PlayerUIConstants.CLOSE_HI_GRID_IC_REGULAR
				val closePopUp = PopupWindow(languageLayout, (Utils.getDeviceSize(context)[0].toDouble() * .40).toInt(), Utils.getDeviceSize(context)[1] - Utils.dpToPx(110))
				languageLayout.findViewById<TextView>(R.id.tv_heading_textview).text = StringValues.getValue(context, StringValues.selectSubTitle)
				val audioLangRecyclerView = languageLayout.findViewById<RecyclerView>(R.id.subtitle_recycler_view)
				languageLayout.findViewById<TextView>(R.id.subtitle_toggle_key_textview).text = StringValues.getValue(context, StringValues.subTitle)
				languageLayout.findViewById<TextView>(R.id.subtitle_toggle_key_textview).text = StringValues.getValue(context, StringValues.subTitle)
				audioLangRecyclerView.layoutManager = LinearLayoutManager(context)
				// With one label and an unlabelled group the highlighted row is shifted one place
				// down from currentSubtitlePos.
				val mAdapter = if (_ccList!!.size == 1 && hasNullCC) {
					SubtitleTrackOptionAdapter(_ccList!!, currentSubtitlePos - 1, customAudioBookPlayer, closePopUp)
				} else {
					SubtitleTrackOptionAdapter(_ccList!!, currentSubtitlePos, customAudioBookPlayer, closePopUp)
				}

				val subTitleToggle = languageLayout.findViewById<SwitchCompat>(R.id.subtitle_toggle_switch)
				// thumb, trackOn and trackOff are getters, so each use builds a new drawable.
				subTitleToggle.thumbDrawable = thumb

				audioLangRecyclerView.adapter = mAdapter
				if (isSubsTitleOn) {
					subTitleToggle.isChecked = true
					subTitleToggle.trackDrawable = trackOn
				} else {
					subTitleToggle.isChecked = false
					subTitleToggle.trackDrawable = trackOff
				}
				val optionPadding: LinearLayout = languageLayout.findViewById(R.id.optionPadding)
				optionPadding.setOnClickListener {
					closePopUp.isOutsideTouchable = true
					closePopUp.isFocusable = true
					popupWindow.dismiss()
				}
				// Flipping the switch applies subtitles at once and closes the outer menu.
				subTitleToggle.setOnCheckedChangeListener { _, isChecked ->
					if (isChecked) {
						setSubtitleOn()
						subTitleToggle.trackDrawable = trackOn
					} else {
						setSubtitleOff()
						subTitleToggle.trackDrawable = trackOff
					}
					popupWindow.dismiss()
				}
				closePopUp.isOutsideTouchable = true
				closePopUp.isFocusable = true
				closePopUp.showAtLocation(moreView, Gravity.BOTTOM, (Utils.getDeviceSize(context)[0].toDouble() * .30).toInt(), 0)
				closePopUp.setOnDismissListener(this)

				closeButton.setOnClickListener {
					closePopUp.isOutsideTouchable = true
					closePopUp.isFocusable = true
					popupWindow.dismiss()
				}

			}
		}

	}

	/**
	 * Opens the video quality popup with currentQualityPos highlighted, under the same size and
	 * dismiss rules as the language popup.
	 */
	private inner class QualityOptionClickListener(private val popupWindow: PopupWindow, private val customAudioBookPlayer: CustomAudioBookPlayers, private val moreView: View) : OnClickListener, OnDismissListener {
		override fun onDismiss() {
			moreView.isSelected = !popupWindow.isShowing
		}

		override fun onClick(view: View?) {
			val languageLayout = LayoutInflater.from(context).inflate(R.layout.custom_quality_options, null)
			val closeButton: TextView = languageLayout.findViewById(R.id.close_activity_imageview)
			closeButton.typeface = typeFace
			closeButton.text = PlayerUIConstants.CLOSE_HI_GRID_IC_REGULAR
			val closePopUp = PopupWindow(languageLayout, (Utils.getDeviceSize(context)[0].toDouble() * .40).toInt(), Utils.getDeviceSize(context)[1] - Utils.dpToPx(110))
			languageLayout.findViewById<TextView>(R.id.tv_heading_textview).text = StringValues.getValue(context, StringValues.selectVideoFrame)
			val audioLangRecyclerView = languageLayout.findViewById<RecyclerView>(R.id.subtitle_recycler_view)
			audioLangRecyclerView.layoutManager = LinearLayoutManager(context)
			audioLangRecyclerView.adapter = QualityOptionAdapter(currentQualityPos, customAudioBookPlayer, closePopUp)
			val optionPadding: LinearLayout = languageLayout.findViewById(R.id.optionPadding)
			optionPadding.setOnClickListener {
				closePopUp.isOutsideTouchable = true
				closePopUp.isFocusable = true
				popupWindow.dismiss()
			}
			closePopUp.isOutsideTouchable = true
			closePopUp.isFocusable = true
			closePopUp.showAtLocation(moreView, Gravity.BOTTOM, (Utils.getDeviceSize(context)[0].toDouble() * .30).toInt(), 0)
			closePopUp.setOnDismissListener(this)
			closeButton.setOnClickListener {
				closePopUp.isOutsideTouchable = true
				closePopUp.isFocusable = true
				popupWindow.dismiss()
			}
		}

	}

	/**
	 * Shows the more-options dropdown with a row for each non-empty list: audio language, quality
	 * and subtitles. Nothing is shown until media loading has completed, or when all three lists
	 * are empty.
	 */
	private fun showMoreVideoOptionPopupMenu(moreView: View) {
		val videoMoreOptionMenu = PopupMenu(moreView.context, moreView)

		if (isMediaLoadingCompleted) {
			if (_audioList!!.isEmpty() && _ccList!!.isEmpty() && _videoFrameList!!.isEmpty()) {
				return
			}
		} else {
			return
		}

		val videoPopupView = LayoutInflater.from(mContext).inflate(R.layout.custom_video_more_option, null)
		// The dropdown is a fixed 500 px wide and as tall as its content.
		val width: Int = 500
		val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

		val layoutParams = RelativeLayout.LayoutParams(width, height)
		layoutParams.setMargins(16, 16, 16, 0)
		videoPopupView.layoutParams = layoutParams

		val focusable = true
		val videoPopTipPopWindow = PopupWindow(videoPopupView, width, height)

		val llLangLayout = videoPopupView.findViewById<LinearLayout>(R.id.llLangLayout)
		val llQualityLayout = videoPopupView.findViewById<LinearLayout>(R.id.llQualityLayout)
		val llSubtitleLayout = videoPopupView.findViewById<LinearLayout>(R.id.llSubtitleLayout)

		if (_audioList!!.isNotEmpty()) {
			llLangLayout.visibility = View.VISIBLE
			val iconLang = videoPopupView.findViewById<TextView>(R.id.iconlang)
			iconLang.typeface = typeFace
			iconLang.text = PlayerUIConstants.LANGUAGE_IC_TEXT
			// Each row's listener gets the dropdown so the popup it opens can close the dropdown.
			llLangLayout.setOnClickListener(LanguageOptionClickListener(videoPopTipPopWindow, this, moreView))
		}
		if (_videoFrameList!!.isNotEmpty()) {
			llQualityLayout.visibility = View.VISIBLE
			val iconQuality = videoPopupView.findViewById<TextView>(R.id.iconQuality)
			iconQuality.typeface = typeFace
			iconQuality.text = PlayerUIConstants.QUALITY_VIDEO_IC_TEXT
			llQualityLayout.setOnClickListener(QualityOptionClickListener(videoPopTipPopWindow, this, moreView))
		}
		if (_ccList!!.isNotEmpty()) {
			llSubtitleLayout.visibility = View.VISIBLE
			val iconSubtitle = videoPopupView.findViewById<TextView>(R.id.iconSubtitle)
			iconSubtitle.typeface = typeFace
			iconSubtitle.text = PlayerUIConstants.CC_SUBTITLE__1_VIDEO_IC_TEXT
			llSubtitleLayout.setOnClickListener(SubtitleOptionClickListener(videoPopTipPopWindow, this, moreView))
		}

		try {
			videoPopTipPopWindow.isOutsideTouchable = true
			videoPopTipPopWindow.isFocusable = focusable
			// Shown below the more button; any failure to show is printed and ignored.
			videoPopTipPopWindow.showAsDropDown(moreView, 0, 0)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Ends the sleep timer: cancels the countdown, hides its label, clears the stored time and
	 * mode, then pauses playback.
	 */
	internal fun sleepTimeFinished() {
		com.rentalio.exoplayer3.util.Log.d("tick", "gone")
		stopCountDownTimer()
		Log.d("tick", "cancelled")
		if (findViewById<TextView>(sleepTimerTextId) != null) {
			findViewById<TextView>(sleepTimerTextId).visibility = View.GONE
		}
		Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
		Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
		Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
		Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
		setPlayPause(false)
	}

	/**
	 * Builds the service connection and binds. A matching binder hands over the service, player
	 * and track selector, the bus is fetched and this view starts listening to the player; any
	 * other binder is ignored.
	 */
	private fun startAndInflateService() {
		connection = object : ServiceConnection {
			override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
				if (service is AudioBookService.AudioBookServiceBinder) {
					mAudioBookService = service.serviceInstance
					simpleExoPlayer = service.exoPlayerInstance
					trackSelector = service.trackSelector
					rxBus = RxBus.getInstance()
					addExoplayerControlListener()
				}
			}

			override fun onServiceDisconnected(name: ComponentName?) {
				Log.e("TAg", "onServiceDisconnected")
			}
		}
		startBoundService()
	}

	/**
	 * Puts the media URL, online flag, thumbnail, book id and media type into the intent, plus the
	 * audio model as "chapters" for audio books.
	 */
	private fun startBoundService() {
		Log.e("TAG", "Service startBoundService: $mMediaUrl")
		intent = Intent(mContext, AudioBookService::class.java)

		intent?.putExtra("audioUrl", mMediaUrl)
		intent?.putExtra("isOnline", isOnlineVideoPlaying)
		intent?.putExtra("imageThumbnail", audioImageUrl)
		intent?.putExtra("bookId", bookId)
		intent?.putExtra("isAudio", isMediaAudio)
		val bundle=Bundle()
		if (isMediaAudio) {
			bundle.putParcelable("chapters", hdAudioBookModel)
		}
		intent?.putExtras(bundle)
		// The service is bound with BIND_AUTO_CREATE and also started, so it keeps running after
		// unbinding until onDestroyCalled stops it.
		mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
		mContext.startService(intent)

	}

	/**
	 * Does nothing when startAndInflateService never created a connection.
	 */
	private fun unbindService() {
		Log.e("TAG", "Service unbindService: $mMediaUrl")
		if (::connection.isInitialized) {
			mContext.unbindService(connection)
		}
	}

	/**
	 * Only a bookmark fragment is refreshed; any other fragment is ignored.
	 */
	private fun updateBookMarksInFragment() {
		if (currentFragment is AudioBookMarkFragment) {
			(currentFragment as AudioBookMarkFragment).updateBookMarks()
		}
	}

	/**
	 * Passes the zero-based index of the playing chapter, so playingChapterPosition 0 sends -1.
	 */
	private fun updateChaptersInFragment() {
		if (currentFragment is AudioChaptersFragment) {
			(currentFragment as AudioChaptersFragment).updateList(playingChapterPosition - 1, isPlaying)
		}
	}


    /**
     * Public entry point that changes the audio track by group index and saves it for the book.
     */
    fun changeAudio(lang: Int) {
        changeAudioTrack(lang)
    }

    fun changeMediaQuality(quality: Int) {
        setVideoFrame(quality)
    }

    fun changeSubTitle(lang: Int) {
        setSubtitles(lang)
    }

    /**
     * In Arabic every ASCII digit is swapped for the Arabic-Indic digit, so "01:05" becomes
     * "٠١:٠٥"; other characters and other languages pass through unchanged.
     */
    fun convertString(str: String): String {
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
     * Removes the bookmark by equality, then refreshes the icon at its time, the controller's list
     * and the seek bar ticks.
     */
    fun deleteBookMark(bookMark: BookMarkVO) {
        bookMarkVOs.remove(bookMark)
        Log.e("after delete", "" + bookMarkVOs.size)
        setIconForBookMark(bookMark.currentTime.toLong())
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar!!.setTickMarkCount(bookMarkVOs)
    }

    /**
     * progress is in seconds. A user change seeks first; then the chapter whose start lies before
     * the time and whose next start lies after it becomes playingChapterPosition, and its title,
     * counter, arrows, bookmark icon and fragment highlight are refreshed.
     */
    fun doProgressChange(progress: Int, fromUser: Boolean) {
        if (fromUser) {
            simpleExoPlayer!!.seekTo((progress * 1000).toLong())
            audioSeekBar.progress = progress
        }
        val tempTimeInSeconds = progress.toLong()
        if (isMediaAudio) {
            if (this::hdAudioBookModel.isInitialized) {
                // The start time of an audio chapter is the text after "=" in its url, e.g.
                // "…=120" gives 120. A time at or before the first chapter's start clears the
                // fragment highlight with -1.
                if (tempTimeInSeconds <= hdAudioBookModel.toc[0].url.split("=")[1].toLong()) {
                    if (currentFragment is AudioChaptersFragment) {
                        (currentFragment as AudioChaptersFragment).updateList(
                            -1,
                            isPlaying
                        )
                    }
                }
                for (i in 0 until hdAudioBookModel.toc.size) {
                    // Subtracting one makes the start inclusive. With starts 0, 120 and 300, time
                    // 120 fails chapter 1 (it is not below 120) and matches chapter 2 (above 119,
                    // below 300); the last chapter, with endTime 0, is open-ended.
                    val startTime = hdAudioBookModel.toc[i].url.split("=")[1].toLong() - 1
                    var endTime: Long = 0
                    if (i != hdAudioBookModel.toc.size - 1) {
                        endTime = hdAudioBookModel.toc[i + 1].url.split("=")[1].toLong()
                    }
                    if (tempTimeInSeconds > startTime && (endTime == 0L || tempTimeInSeconds < endTime)) {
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
                        // The change event is sent on every call where a chapter matches, not only
                        // when the chapter changes.
                        if (rxBus != null && rxBus!!.hasObservers()) {
                            rxBus!!.send(ChapterChangeAction())
                        }
                        updateChaptersInFragment()
                        setIconForBookMark(tempTimeInSeconds)
                    }
                }

                // The previous arrow is greyed out on the first chapter and the next arrow on the
                // last.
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
                // Video chapters give their start in seconds in seek_time; the matching rules are
                // the same as for audio.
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
                        // The video bookmark icon is refreshed only after the first 2 seconds.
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


    /**
     * Jumps 15 s ahead only when at least 16 s remain: with a 100,000 ms duration, position 84,000
     * does not jump, while 83,999 moves to 98,999.
     */
    fun forwardChapter() {
        if (simpleExoPlayer!!.getCurrentPosition() < simpleExoPlayer?.duration!!
                .toInt() - 15000 - 1000
        ) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.getCurrentPosition() + 15000)
            // While playing, the refresh loop moves the seek bar, so it is set here only when
            // paused.
            if (!isPlaying) audioSeekBar.setProgress(simpleExoPlayer!!.getCurrentPosition().toInt() / 1000)
        }
    }

    /**
     * Loads an audio book into the audio layout: stores the book data, keeps speed and play flags
     * unless they are -1, loads bookmarks and ticks, shows the thumbnail and binds the service.
     * The layout must have been built with isAudio true.
     */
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
        // Throws when audioImageUrl is null.
        this.audioImageUrl = audioImageUrl!!
        this.isPlayingSong = isPlayingSong
        this.lastPlayedPosition = lastPlayedPosition
        this.bookMarkVOs = lastBookMarkVOs
        this.hdAudioBookModel = hdAutoBookModel
        this.folioTimeIndexList = folioTimeIndexList
        isMediaLoadingCompleted = false

        if (speed != -1) {
            speedPosition = speed
        }
        if (isPlayingSong != -1) {
            this.isPlayingSong = isPlayingSong
        }

        // The bookmarks passed in are kept when non-empty; otherwise they are read from the
        // database.
        fetchAndSetBookMarkFromDB(false)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)

        this.findViewById<TextView>(R.id.audioSpeedTextView).text =
            HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)
                .get(speedPosition).speed

        // The placeholder image shows while the thumbnail loads, and also if it cannot be loaded.
        Picasso.with(mContext).load(audioImageUrl).placeholder(R.drawable.placeholder)
            .into(findViewById<View>(R.id.chapterThumbnailImageView) as ImageView)

        fileName = mMediaUrl.substring(mMediaUrl.lastIndexOf("/")+1,mMediaUrl.length)
        startAndInflateService()
    }

    /**
     * Loads a video into the video layout. It resets the track lists, restores the per-book track
     * choices and subtitle state, sets the previous and next video buttons, loads bookmarks, then
     * binds the service when playNextPrev is 0 or otherwise re-sends the media on the bus.
     */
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

        // The spinner stays until the ready state hides it.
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
        // Empty lists make prepareVideoData rebuild them from the new media's tracks.
        _audioList = ArrayList()
        _ccList = ArrayList()
        _videoFrameList = ArrayList()

        // The literal keys match the SUBTITLE_LANGUAGE, VIDEO_FRAME_ and SUBTITLE_PREFERENCE
        // prefixes the setters write, plus "AUDIO_TRACK_" for the audio track.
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
        // Full screen 1 starts zoomed, and preMode 1 makes setPreviousMode restore portrait later.
        if (fullScreen == 1) {
            HDKitabooAudioBookController.setZoomInOutStatus(true)
            preMode = 1
        }

        // In right-to-left (Arabic) layout the previous/next meaning of the flags is mirrored
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            // In Arabic the buttons are mirrored, so disablePrevious true enables the previous
            // button and false greys it out; other languages follow the flag directly.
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
        // Any value other than 0 re-sends the media through the bus on the existing connection;
        // without an earlier connection rxBus is null and nothing is sent.
        if (playNextPrev == 0) {
            startAndInflateService()
        } else {
            playMedia()
        }
    }

    /**
     * Prefers the service's play status and falls back to the player's playWhenReady, or false
     * when neither is available.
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
     * Returns the same list the player uses when it has entries, so callers' changes affect it; an
     * empty list gives a new empty list.
     */
    fun getBookMarkList(): ArrayList<BookMarkVO> {
        if (bookMarkVOs.isNotEmpty()) {
            return bookMarkVOs
        } else {
            return ArrayList<BookMarkVO>()
        }
    }

    /**
     * Current time in UTC as "yyyy-MM-dd HH:mm:ss.SSS", stored as the bookmark date.
     */
    fun getDateTime(): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val date = cal.time
        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")

        return dateFormat.format(date)
    }

    /**
     * Position in milliseconds, or 0 before the service has connected.
     */
    fun getCurrentPosition(): Long {
        return simpleExoPlayer?.getCurrentPosition() ?: 0
    }

    /**
     * Builds the video controller: phone or tablet layout, language direction, typeface and icon
     * glyphs, theme colors and click listeners. Controls start hidden and onMediaReady shows them.
     */
    fun initVideoLayoutView() {

        val layoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Phones use the regular controller layout, tablets the _tab variant
        val view: View = if (DeviceUtils.isMobile(mContext)) {
            layoutInflater.inflate(R.layout.custom_video_book_controller_view, this)

        } else {
            layoutInflater.inflate(R.layout.custom_video_book_controller_view_tab, this)

        }
        audioController =
            view.findViewById<View>(R.id.player_controller_layout) as RelativeLayout
        if (SDKManager.getInstance().selectedLanguage.equals("ar",true)) {

            audioController.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)

        } else {
            audioController.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)

        }
        // Called before audioSeekBar is assigned, which is why updatePlayerButtonVisibility checks
        // isInitialized.
        updatePlayerButtonVisibility(true)
        audioSeekBar = view.findViewById<View>(R.id.audioSeekBar) as AudioBookSeekBar
        mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // If the music volume is already zero, the player starts in the muted state with the
        // sound-off glyph.
        onVolumeDown(mAudioManager)
        findViewById<TextView>(R.id.videoBookMarkImageView).typeface = typeFace
        findViewById<TextView>(R.id.videoBookMarkImageView).text = "\u04bc"
        findViewById<TextView>(R.id.videoBookMarkImageView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        findViewById<TextView>(R.id.videoForwardTextView).typeface = typeFace
        findViewById<TextView>(R.id.videoForwardTextView).text = "\u04b8"

        findViewById<TextView>(R.id.rewindVideoTextView).typeface = typeFace
        findViewById<TextView>(R.id.rewindVideoTextView).text = "\u04b4"
        // The outer controller row follows the language direction too.
        setRTLDirection(findViewById<RelativeLayout>(R.id.controller_parent))
        findViewById<TextView>(R.id.backButtonTextView).typeface = typeFace
        findViewById<TextView>(R.id.backButtonTextView).text = "\u02c2"
            findViewById<TextView>(R.id.btn_sound).typeface = typeFace
            findViewById<TextView>(R.id.fullscreen).typeface = typeFace
            findViewById<TextView>(R.id.videoCCTextView).typeface = typeFace
            findViewById<TextView>(R.id.videoCCTextView).text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT

            findViewById<TextView>(R.id.videoMoreTextView).typeface = typeFace
            findViewById<TextView>(R.id.videoMoreTextView).text = PlayerUIConstants.TB_MENU_ICON

            mirrorText(findViewById<TextView>(R.id.btn_sound))

            findViewById<TextView>(R.id.prevPosVideoTextView).typeface = typeFace
            findViewById<TextView>(R.id.nextChapVideoTextView).typeface = typeFace
            findViewById<TextView>(R.id.videoPlayPauseTextView).typeface = typeFace
            findViewById<TextView>(R.id.prevVideoTextView).typeface = typeFace
            findViewById<TextView>(R.id.videoNextTextView).typeface = typeFace
            findViewById<TextView>(R.id.prevVideoTextView).text = PlayerUIConstants.PREV_VIDEO_PLAY_IC_TEXT
            findViewById<TextView>(R.id.videoNextTextView).text = PlayerUIConstants.NEXT_VIDEO_PLAY_IC_TEXT

            findViewById<TextView>(R.id.prevPosVideoTextView).text = PlayerUIConstants.AUDIO_BOOK_PREV_CHAPTER
            mirrorText(findViewById<TextView>(R.id.prevPosVideoTextView))

            findViewById<TextView>(R.id.nextChapVideoTextView).text = PlayerUIConstants.AUDIO_BOOK_NEXT_CHAPTER
            mirrorText(findViewById<TextView>(R.id.nextChapVideoTextView))

            progreesbar = view.findViewById<View>(R.id.videoProgressbar) as ProgressBar
            audioSeekBar = view.findViewById<View>(R.id.audioSeekBar) as AudioBookSeekBar
            audioSeekBar.progressDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable)

            // The speed label uses the current speedPosition, 2 unless changed, shown with
            // localized digits.
            findViewById<TextView>(R.id.videoSpeedTextView).text = convertString(
                HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)
                    .get(speedPosition).speed!!
            )
            findViewById<TextView>(R.id.videoEndTime).setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.textColor
                )
            )
            findViewById<TextView>(R.id.videoStartTime).setTextColor(
                Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.textColor)
            )
            findViewById<TextView>(R.id.videoTitleTextView).setTextColor(
                Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.chapterTitleColor)
            )
            findViewById<TextView>(R.id.chapterOfVideoTextView).setTextColor(
                Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.chapterCountTextColor)
            )
            findViewById<TextView>(R.id.nextChapVideoTextView).setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor
                )
            )
            findViewById<TextView>(R.id.prevPosVideoTextView).setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor
                )
            )
            findViewById<TextView>(R.id.videoPlayPauseTextView).setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
                )
            )
            findViewById<TextView>(R.id.videoForwardTextView).setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
                )
            )
            findViewById<TextView>(R.id.rewindVideoTextView).setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
                )
            )
            findViewById<TextView>(R.id.videoSpeedTextView).setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
                )
            )
            findViewById<TextView>(R.id.videoBookMarkImageView).setOnClickListener(this)
            findViewById<TextView>(R.id.videoSpeedTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.btn_sound).setOnClickListener(this)
            findViewById<TextView>(R.id.prevPosVideoTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.nextChapVideoTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.videoPlayPauseTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.rewindVideoTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.videoForwardTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.backButtonTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.fullscreen).setOnClickListener(this)
            findViewById<TextView>(R.id.videoCCTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(this)
            findViewById<TextView>(R.id.videoMoreTextView).setOnClickListener(this)
        }

    /**
     * Moves to the next chapter. Because playingChapterPosition is 1-based,
     * toc[playingChapterPosition] is the following chapter. When paused it seeks, advances the
     * index and updates the labels, seek bar and fragment itself; when playing it only seeks and
     * leaves the index unchanged.
     */
    fun nextChapter() {

        if (isMediaAudio) {
            if (playingChapterPosition > 0 && playingChapterPosition < hdAudioBookModel.toc.size) {
                if (!isPlaying) {
                    simpleExoPlayer!!.seekTo(hdAudioBookModel.toc[playingChapterPosition].url.split("=")[1].toLong() * 1000)
                    if (playingChapterPosition < hdAudioBookModel.toc.size)
                        playingChapterPosition++
                    findViewById<TextView>(R.id.audioTitleTextView).text =
                        hdAudioBookModel.toc[playingChapterPosition - 1].name
                    findViewById<TextView>(R.id.chapterOfTextView).text =
                        mContext.getString(R.string.chapter_of, playingChapterPosition, hdAudioBookModel.toc.size)

                    audioSeekBar.progress = (simpleExoPlayer!!.currentPosition.toInt()) / 1000

                    updateChaptersInFragment()


                } else {

                    simpleExoPlayer!!.seekTo(hdAudioBookModel.toc[playingChapterPosition].url.split("=")[1].toLong() * 1000)

                }
            }
            // The next-chapter event is sent for audio even when already on the last chapter; the
            // video branch sends none.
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

    /**
     * Reacts to player states 2 (buffering), 3 (ready) and 4 (ended); other states are ignored.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.e("playerState", "Service " + "onPlayerStateChanged " + playbackState)
        when (playbackState) {
            // buffering
            2 -> {
                progreesbar.visibility = View.VISIBLE
            }

            // ready
            3 -> {
                // The first ready state of each load runs onMediaReady and then builds the track
                // lists; later ready states, such as after buffering, only hide the spinner and
                // refresh progress.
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
                // At the end playback is paused and the sleep timer is cleared, its listener told
                // that no timer is set.
                setPlayPause(false)
                updateChaptersInFragment()
                sleepTimerSetListener?.isTimeSet(false)
                sleepTimeFinished()
                stopTimeOnExoStateEnd()
            }
        }
    }

    /**
     * Restores play state and speed only once a player exists; the position argument is not used
     * here.
     */
    fun onRestoreInstanceState(isPlaying: Boolean, speedPos: Int, pLastPlayedPosition: Int) {
        if (simpleExoPlayer != null) {
            setPlayPause(isPlaying)
            setAudioSpeed(speedPos)
        }
    }

    fun isManualPause(): Boolean? {
        return isManualPause
    }

    /**
     * Only video pauses when the screen stops; audio keeps playing.
     */
    fun onStopCalled() {
        if (!isMediaAudio && simpleExoPlayer != null) simpleExoPlayer?.playWhenReady = false
    }

    /**
     * Brings the play button and isPlaying in line with what the service reports.
     */
    fun onResume() {
        if (mAudioBookService != null)
            setPlayPause(mAudioBookService!!.playStatus)
    }

    /**
     * The listener is stored so the end of playback can tell it the timer is gone.
     */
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

    /**
     * Routes every control tap by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.audioBookMarkTextViewView, R.id.videoBookMarkImageView -> {
                val time = simpleExoPlayer!!.currentPosition
                Log.e("tickToAdd", "" + time)
                // A bookmark at position 0 is ignored.
                if (time == 0L) {
                    return
                }
                var isBookMarkContainsCurrentTime = false
                for (book in bookMarkVOs) {
                    // A bookmark within one second counts as a duplicate: with one at 95 s, a tap
                    // at 96,400 ms (96 s) shows the already-exists toast.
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
                // Only pausing a video that is playing marks a manual pause; the toggle itself
                // goes to the controller's playAndPause.
                if (!isMediaAudio && isPlaying) {
                    isManualPause = true
                }
                HDKitabooAudioBookController.playAndPause()
            }

            R.id.audioForwardTextViewView, R.id.videoForwardTextView -> {
                // In Arabic the forward and rewind buttons are mirrored, so their actions are
                // swapped.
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
                // Previous and next video are swapped in Arabic for the same reason.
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
            // The CC button flips the flag and passes the new value to the controller's
            // onOffSubtitle.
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
                // The current glyph decides the action, so the button and the stream state stay in
                // step.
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

    /**
     * Tears the player down. Unless the activity is only changing configuration, it deletes the
     * "_encrypt" copy beside the media file (for "/x/ch1.mp4", "/x/ch1_encrypt.mp4"), stops the
     * service and clears the stored timer; a configuration change keeps the service and the stored
     * timer values.
     */
    fun onDestroyCalled(isChangingConfigurations: Boolean) {

        if (!isChangingConfigurations) {
            val fileDecrypt = File(FilenameUtils.removeExtension(mMediaUrl) + "_encrypt" + "." + FilenameUtils.getExtension(mMediaUrl))
            if (fileDecrypt.exists()) fileDecrypt.delete()
        }


        simpleExoPlayer?.removeListener(this)
        unbindService()
        if (!isChangingConfigurations && intent != null) {
            mContext.stopService(intent)
        }

        if (isChangingConfigurations)
            stopCountDownTimer()
        else
            dissolvedTimer()

    }

    /**
     * In Arabic the view is flipped horizontally with scaleX -1; other languages are left
     * unchanged.
     */
    fun mirrorText(textView: TextView) {

        val sdkManager = SDKManager.getInstance()
        if (sdkManager.selectedLanguage.equals("ar", ignoreCase = true)) {
            textView.scaleX = -1f
            textView.scaleY = 1f
            textView.translationX = 1f
        }
    }

    /**
     * Player failures go through onPlayerError(true), which resets the loading flag.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        onPlayerError(true)
    }


    /**
     * Mutes only when the music volume has reached zero: 0 out of 15 gives 0; any non-zero level
     * does nothing.
     */
    fun onVolumeDown(audioManager: AudioManager?) {
        val volume_level: Float = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        if (volume_level == 0F) {
            setSoundOff()
            findViewById<TextView>(R.id.btn_sound)!!.text = PlayerUIConstants.SOUND_OFF
        }

    }


    /**
     * Unmutes only when the button shows the sound-off glyph.
     */
    fun onVolumeUp() {

        if (findViewById<TextView>(R.id.btn_sound)!!.text == PlayerUIConstants.SOUND_OFF) {
            setSoundOn()
            findViewById<TextView>(R.id.btn_sound)!!.text = PlayerUIConstants.SOUND_ON

        }
    }


    /**
     * Starts playback if it was paused and then seeks to the bookmark, whose time is in seconds:
     * 95 becomes 95,000 ms.
     */
    fun playBookMark(bookMark: BookMarkVO) {
        if (simpleExoPlayer != null) {
            if (!isPlaying) {
                simpleExoPlayer!!.playWhenReady = true
                isPlaying = true
            }
            setPlayPause(isPlaying)
            simpleExoPlayer!!.seekTo(bookMark.currentTime.toLong() * 1000)
        }
    }


    /**
     * Toggles between play and pause; the audio layout also moves focus to its play button.
     */
    fun playPause() {

        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()

        }

        setPlayPause(!isPlaying)
    }


    /**
     * Steps back one chapter when past the first. The index is decremented first, so
     * toc[playingChapterPosition - 1] is the start of the new chapter; when paused the labels,
     * seek bar and fragment are updated here as well.
     */
    fun previousChapter() {
        if (isMediaAudio) {
            if (playingChapterPosition > 1 && playingChapterPosition <= hdAudioBookModel.toc.size) {
                playingChapterPosition--
                if (!isPlaying) {
                    simpleExoPlayer!!.seekTo((hdAudioBookModel.toc[playingChapterPosition - 1].url.split("=")[1]).toLong() * 1000)
                    findViewById<TextView>(R.id.audioTitleTextView).text = hdAudioBookModel.toc[playingChapterPosition - 1].name
                    findViewById<TextView>(R.id.chapterOfTextView).text = mContext.getString(com.rentalio.epubreader.R.string.chapter_of, playingChapterPosition, hdAudioBookModel.toc.size)
                    audioSeekBar.progress = simpleExoPlayer!!.currentPosition.toInt() / 1000
                    updateChaptersInFragment()
                } else {
                    simpleExoPlayer!!.seekTo((hdAudioBookModel.toc[playingChapterPosition - 1].url.split("=")[1]).toLong() * 1000)
                }
            }
            // The chapter change event is sent for audio even when no step was taken.
            if (rxBus != null && rxBus!!.hasObservers()) {
                rxBus!!.send(ChapterChangeAction())
            }
        } else {

            if (playingChapterPosition > 1 && playingChapterPosition <= hdVideoBookModel.content.size) {
                playingChapterPosition--
                if (!isPlaying) {
                    simpleExoPlayer!!.seekTo(hdVideoBookModel.content[playingChapterPosition - 1].seek_time.toLong() * 1000)
                    findViewById<TextView>(R.id.videoTitleTextView).text = hdVideoBookModel.content[playingChapterPosition - 1].title
                    findViewById<TextView>(R.id.chapterOfVideoTextView).text = mContext.getString(com.rentalio.epubreader.R.string.chapter_of, playingChapterPosition, hdVideoBookModel.content.size)
                    audioSeekBar.progress = simpleExoPlayer!!.currentPosition.toInt() / 1000
                    updateChaptersInFragment()
                } else {
                    simpleExoPlayer!!.seekTo(hdVideoBookModel.content[playingChapterPosition - 1].seek_time.toLong() * 1000)
                }
            }

        }
    }


    /**
     * Re-sends the media through the bus without rebinding the service.
     */
    fun retryPlaying() {
        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()

        }
        playMedia()
    }

    fun rewindChapter() {
        // Jumps back 15 s only when past 16 s: 16,500 ms becomes 1,500 ms, and 16,000 ms stays
        // where it is.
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
        // Saves a bookmark under the playing chapter (position 0 counts as the first chapter),
        // with the time stored in seconds.
        val bookMarkVO = BookMarkVO()
        bookMarkVO.bookmarkTitle = title
        if (isMediaAudio) {
            bookMarkVO.chaptername = hdAudioBookModel.toc.get(if (playingChapterPosition == 0) 0 else playingChapterPosition - 1).name
        } else {
            bookMarkVO.chaptername = hdVideoBookModel.content.get(if (playingChapterPosition == 0) 0 else playingChapterPosition - 1).title
        }

        bookMarkVO.fileName = fileName
        bookMarkVO.setCurrentTime(timeInInt / 1000)
        bookMarkVO.dateTime = getDateTime()
        bookMarkVO.mode = "N"
        bookMarkVO.folioID = folioId
        // folioId must parse as an Int, or toInt throws NumberFormatException; the "0" fallback
        // from fetchFolioFromTime parses.
        bookMarkVO.bookmarkPageID = folioId.toInt()
        bookMarkVO.isSyncStatus = false
        val bookMarkId = DatabaseManager.getInstance(mContext).insertBookMark(bookMarkVO, HDKitabooAudioBookController.getUserId(), bookId)
        // The database returns -1 on failure; then nothing is added to the list and no toast is
        // shown.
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

    /**
     * -1 keeps the current speed. Once a player exists its speed comes from the list entry's
     * speedInfo, and the speed label is refreshed in both cases.
     */
    fun setAudioSpeed(position: Int) {
        if (position != -1) {
            this.speedPosition = position
        }
        if (simpleExoPlayer != null) {
            val playbackParameters = PlaybackParameters.DEFAULT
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


    /**
     * Starts a new sleep countdown that ticks every second. 1 h 30 min 0 s gives 5,400 s, so
     * 5,400,000 ms; any earlier timer is cancelled first, and isUserStarted also resumes playback.
     */
    fun setCountDownTimer(hours: Int, minutes: Int, seconds: Int, isUserStarted: Boolean, sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        this.sleepTimerSetListener = sleepTimerSetListener
        val totalTimeInSeconds = hours * 60L * 60L + minutes * 60L + seconds
        val timorPeriod = totalTimeInSeconds * 1000
        Log.d("tick", "new")
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = object : CountDownTimer(timorPeriod, 1000L) {
            override fun onFinish() {
                // On expiry the listener is told first, then playback pauses if it was playing;
                // errors such as a missing player are ignored.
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
                    // While in full screen the remaining time goes to the full-screen timer text;
                    // otherwise to the audio or video sleep label, which is made visible.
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
        if (isUserStarted) {
            setPlayPause(true)
        }
        countDownTimer!!.start()
    }

    /**
     * A bookmark fragment gets the current list at once; other fragments are only stored.
     */
    fun setCurrentFragmentData(fragment: Fragment) {
        currentFragment = fragment
        if (currentFragment is AudioBookMarkFragment) {
            HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
            (currentFragment as AudioBookMarkFragment).updateBookMarks()
        }
    }

    /**
     * Only landscape switches the full-screen icon to its zoom-out glyph.
     */
    fun setFullScreenIcon() {
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenIconToZoomOut()
        }
    }

    fun setFullScreenIconToZoomOut() {
        findViewById<TextView>(R.id.fullscreen)!!.text = "("
    }

    fun setFullScreenValue(value: Boolean) {
        this.mIsFullScreenClicked = value
    }


    /**
     * Starts a custom countdown: cancels any running timer, stores the hours, minutes and seconds,
     * then starts the countdown with playback resumed.
     */
    private fun setSleepTimer(
        hr: Int,
        mins: Int,
        seconds: Int,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        stopCountDownTimer()

        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", hr)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", mins)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", seconds)


        setCountDownTimer(hr, mins, seconds, true, sleepTimerSetListener)
    }


    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    /**
     * Arabic lays the view out right to left; every other language left to right.
     */
    fun setRTLDirection(view: View) {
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




    fun speedSetCancel() {
        Log.e("used in future", "")
    }

    /**
     * Cancel the current sleep timer, if it was set.
     */
    fun stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            Log.d("tick", "cancelled")
        }
    }

    /**
     * Clears the sleep timer at the end of playback: cancels the countdown, hides the label,
     * zeroes the stored time and mode and tells any listener that no timer is set, without
     * touching playback.
     */
    fun stopTimeOnExoStateEnd() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        Log.d("tick", "cancelled")

        if (findViewById<TextView?>(sleepTimerTextId) != null) {
            findViewById<TextView>(sleepTimerTextId).visibility = GONE
        }
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
        if (sleepTimerSetListener != null) {
            sleepTimerSetListener!!.isTimeSet(false)
        }
    }

    /**
     * Formats milliseconds for the time labels: 3,725,000 ms gives "1:02:05" with unpadded hours,
     * and 65,000 ms gives "01:05"; Arabic digits are applied last.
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
     * Called from the chapter list. Tapping the selected chapter toggles play and pause; tapping
     * another starts playback, seeks to its start (seconds after "=" in its url) and makes
     * position the playing chapter, updating the labels in the audio layout.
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
            simpleExoPlayer!!.seekTo(startTime[1].toLong()*1000)
            playingChapterPosition = position
            if (isMediaAudio)
            {   findViewById<TextView>(R.id.audioTitleTextView).text = content.name
                findViewById<TextView>(R.id.chapterOfTextView).text = resources.getString(R.string.chapter_of, playingChapterPosition,hdAudioBookModel.toc.size)
            }
        }

    }

    /**
     * Video version of the chapter tap: the selected chapter toggles, another chapter plays from
     * its seek_time in seconds and updates the title and counter.
     */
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

    /**
     * Reloads bookmarks from the database even when some are in memory, then refreshes the
     * controller's list and the seek bar ticks.
     */
    fun updateBookmark() {
        fetchAndSetBookMarkFromDB(true)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }

    /**
     * nextPreviousIndex -1 moves to the next chapter and -2 to the previous one unless already on
     * the first; any other value applies playPause when playPauseAction is true, or else re-syncs
     * the UI with the player's playWhenReady.
     */
    fun updatePlayAndProgress(
        playPauseAction: Boolean,
        playPause: Boolean,
        seekTime: Long,
        nextPreviousIndex: Int
    ) {
        if (nextPreviousIndex == -1) {
            nextChapter()
        } else if (nextPreviousIndex == -2) {
            if (playingChapterPosition != 1) {
                previousChapter()
            }

        } else {
            if (playPauseAction) {
                setPlayPause(playPause)
            } else {
                if (simpleExoPlayer!!.playWhenReady) {
                    setPlayPause(true)
                } else {
                    setPlayPause(false)
                }
            }
        }

    }

    /**
     * true hides the video controls, bookmark, speed and more buttons and the seek bar; false
     * shows them.
     */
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
        // The seek bar may not be assigned yet when this runs during layout setup.
        if (::audioSeekBar.isInitialized) {
            audioSeekBar.visibility = if (disable) GONE else VISIBLE
        }

    }


    /**
     * For video it re-attaches the player to the view, hides the control buttons but keeps the
     * controller layout visible, and shows the spinner; the loading flag is reset so the next
     * ready state runs onMediaReady again.
     */
    fun onPlayerError(fromPlayer: Boolean) {
        if (fromPlayer) {
            if (simpleExoPlayer != null && !isMediaAudio) {
                findViewById<SimpleExoPlayerView>(R.id.videoView).player = simpleExoPlayer
                updatePlayerButtonVisibility(true)
                findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = VISIBLE
            }
            if (!isMediaAudio) {
                updatePlayerButtonVisibility(true)
                findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = VISIBLE
            }
            progreesbar.visibility = VISIBLE

        }
        isMediaLoadingCompleted = false
    }

    /** The visible sleep countdown label of the current layout. */
    private val sleepTimerTextId: Int
        get() = if (isMediaAudio) R.id.audioSleepTimerTextView else R.id.videoSleepTimerTextView

    /**
     * White 48 by 48 px oval used as the subtitle switch thumb.
     */
    private val thumb: Drawable
        get() = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE); setSize(48, 48) }
    private val trackOn: Drawable
        get() = GradientDrawable().apply { cornerRadius = 24f; setColor(ContextCompat.getColor(mContext, R.color.kitaboo_main_color)) }
    private val trackOff: Drawable
        get() = GradientDrawable().apply { cornerRadius = 24f; setColor(Color.GRAY) }

    /** Shows the player's current position in the time label. */
    private fun setAudioTimeLabel() {
        val label = findViewById<TextView>(if (isMediaAudio) R.id.currentTimeTextView else R.id.videoStartTime)
        label.text = stringForTime(simpleExoPlayer!!.currentPosition.toInt())
    }

    /**
     * Moves the given picker by step on each tap; the hour and minute subclasses differ only by
     * the sign of the step.
     */
    private open inner class PickerStepListener(private val picker: NumberPicker, private val step: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            picker.value = picker.value + step
        }
    }

    private inner class HoursUpClickListener(picker: NumberPicker) : PickerStepListener(picker, 1)
    private inner class HoursDownClickListener(picker: NumberPicker) : PickerStepListener(picker, -1)
    private inner class MinutesUpClickListener(picker: NumberPicker) : PickerStepListener(picker, 1)
    private inner class MinutesDownClickListener(picker: NumberPicker) : PickerStepListener(picker, -1)

    /**
     * Closes the custom timer dialog without changing the timer or the stored values.
     */
    private inner class CancelTimerClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}

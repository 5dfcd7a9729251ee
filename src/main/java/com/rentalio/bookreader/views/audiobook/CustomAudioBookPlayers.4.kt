/*
 * A custom audiobook player view that inflates a tablet or phone layout, creates its timer,
 * bookmark, sleep-timer, volume and narration-speed controllers, and reacts to player state
 * changes. The player calls onPlayerStateChanged, which feeds updateProgressBar, then
 * updateCurrentPositionValue, and finally the currentPosition setter, which stores seconds in a
 * view tag and toggles the previous and next controls. Progress and position updates do nothing
 * until currentAudioBookPlayer is assigned. setAudioVideoBookVo must run before the speed pop-up
 * opens, because the pop-up reads every colour from the lateinit audioVideoBookTheme. The last
 * seen position in milliseconds is kept in the companion, so every instance shares it.
 */
package com.rentalio.bookreader.views.audiobook

import app.common.utils.device.DeviceUtils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookPlayer
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player

/**
 * A RelativeLayout that is also its own click listener and player event listener, so the view
 * receives the player's state callbacks directly.
 */
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {

    /**
     * Set only through the three-argument course-mode constructor; the other constructors leave it
     * false.
     */
    var isCourseMode = false

    private val mediaSourceUnavailabilityMap: MutableMap<String, Boolean> = HashMap<String, Boolean>()

    var chapterIndex = 0
    var currentAudioBookPlayer: ExoPlayer? = null
    /**
     * Index into the narration speed list that the pop-up adapter preselects; it changes only when
     * the user presses apply in the speed dialog.
     */
    private var speedPosition = 2
    lateinit var mContext: Context
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo
    private var isProceeded = true
    private var callback: DoubleClickCallback? = null
    /**
     * While true, updateCurrentPositionValue leaves the position tag alone and updateProgressBar
     * skips the tracking callback.
     */
    var isSeeking = false
    private var totalcurrentPosition: Long = 0
    private var loopCount = 0

    //for seperating the string from comma(,)
    lateinit var bookmarkArray: Array<String>
    private var bookmarkString: String? = null

    private var containerTheme: CourseCenterContainerTheme? = null
    lateinit var iAudioBookPlayerItemClick: IAudioBookPlayerItemClick

    var iSeekTrackingProgress: SeekBar? = null
    var abstractController: AbstractController? = null


    var audioNarrationSpeedList: ArrayList<AudioNarrationSpeedModel>? = null

    private val hdPlayerSettings: ExoPlayerSettings? = null
    /**
     * Starts empty and is replaced by the saved bookmarks while the layout is inflated.
     */
    var bookmarks: SparseArray<*> = SparseArray<Any?>()

    /**
     * A null context fails here with a NullPointerException, before any layout is inflated.
     */
    constructor(context: Context?) : super(context!!) {
        this.mContext = context
        inflateLayout(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context!!
        inflateLayout(context)
    }
    /**
     * The course flag and container theme are stored before inflateLayout runs, so they are
     * already set when the controllers are created.
     */
    constructor(
        pContext: Context,
        isCourseMode: Boolean,
        containerTheme: CourseCenterContainerTheme
    ) : super(pContext) {
        this.mContext = pContext
        this.isCourseMode = isCourseMode
        this.containerTheme = containerTheme
        inflateLayout(pContext)
    }

    /**
     * Inflation attaches the chosen layout to this view. The controllers are created last, after
     * the markers list is reset and the bookmarks are loaded, so they start with that state in
     * place.
     */
    private fun inflateLayout(context: Context?) {
        val view: View = if (DeviceUtils.isTablet(context)) {
            inflate(context, R.layout.audio_book_player, this)
        } else {
            inflate(context, R.layout.custom_audio_book_player, this)
        }
        markersList = ArrayList<MarkerConfig>()
        handleWindowLayoutParams()
        retrieveSavedBookmarks()
        val hdPlayerSettings: ExoPlayerSettings = AppPreference.appPreference.hdPlayerSettings
        initControllers()
    }

    /**
     * Each controller receives this view; the timer and bookmark controllers also receive the
     * context.
     */
    private fun initControllers() {
        //initializing Timer, Bookmark, SleepTimer, Volume and NarrationSpeed controllers
        timerController = HDTimerController(mContext, this)
        bookmarkController = HDBookmarkController(mContext, this)
        sleepTimerController = HDSleepTimerController(this)
        volumeController = HDVolumeController(this)
        narrationSpeedController = HDNarrationSpeedController(this)
    }

    private fun handleWindowLayoutParams() {
    }


    /**
     * Bookmarks are read from app preferences under CustomAudioBookPlayer's default file path, not
     * under a per-book key.
     */
    protected fun retrieveSavedBookmarks() {
        bookmarks =
            AppPreference.appPreference.getBookmarkPlayer(CustomAudioBookPlayer.defaultFilePath)
    }

    /**
     * On a null argument the preference theme is applied first, but getAudioVideoBookTheme is
     * still called with null. That call always assigns the lateinit theme field that the speed
     * dialog needs.
     */
    fun setAudioVideoBookVo(audioVideoBookPlayer: AudioVideoBookPlayer?) {
        if (audioVideoBookPlayer == null) {
            Alter.showLog(
                "AudioVideoBookPlayer Theme : ",
                "null found hence setting theme from preference"
            )
            AudioBookUtils.handleAudioBookPlayerTheme()
        }
        audioVideoBookTheme = AudioBookUtils.getAudioVideoBookTheme(audioVideoBookPlayer)
    }

    /**
     * Builds a bottom-anchored dialog whose adapter holds a pending selection. Apply copies it
     * into speedPosition and passes it to HDNarrationSpeedController.applySpeed. Cancel or a touch
     * outside discards it. For example, if speedPosition is 2, the user taps row 4 and then
     * cancels, the next opening preselects row 2 again.
     */
    private fun navigateToSpeedUpPopUp() {
        val dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // both branches currently use the same speed pop-up layout
        val popupView: View = if (DeviceUtils.isTablet(mContext)) {
            View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null)
        } else {
            View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null)
        }
        // Wraps a transparent background in a 20-pixel inset, so the dialog content sits away from
        // the window edges.
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        dialog.setContentView(popupView)
        dialog.setCanceledOnTouchOutside(true)
        val speedTitleTextView: TextView = popupView.findViewById(R.id.speedTitleTextView)
        setTextDirection(speedTitleTextView)
        // Color.parseColor throws IllegalArgumentException when a theme colour string cannot be
        // parsed, so every theme colour read here must be a valid colour string.
        speedTitleTextView.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val speedRecyclerView: RecyclerView = popupView.findViewById(R.id.speedRecyclerView)
        // The language check ignores case, so both "ar" and "AR" switch the speed list to
        // right-to-left.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            speedRecyclerView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            speedRecyclerView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        val cancelSpeedButton: Button = popupView.findViewById(R.id.cancelSpeedButton)
        cancelSpeedButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelSpeedButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        // The cast relies on roundedwhitebuttons inflating to a GradientDrawable. Only then can
        // the themed 3-pixel border be set on it.
        val cancelBackground = cancelSpeedButton.background as GradientDrawable
        cancelBackground.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val applySpeedButton: Button = popupView.findViewById(R.id.applySpeedButton)
        applySpeedButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        applySpeedButton.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        applySpeedButton.setBackgroundResource(R.drawable.blue_rounded_square)
        val applyBackground = applySpeedButton.background as GradientDrawable
        // The fill colour is set on the drawable after setBackgroundResource replaces the
        // background, so the themed colour is what ends up on screen.
        applyBackground.setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        speedRecyclerView.layoutManager = LinearLayoutManager(mContext)
        val narrationSpeedList: ArrayList<AudioNarrationSpeedModel> =
            HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)
        val adapter = NarrationSpeedAdapter(
            this,
            narrationSpeedList,
            speedPosition,
            audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup
        )
        speedRecyclerView.adapter = adapter
        // Tapping a speed redraws the whole list, so the highlight moves to the newly selected
        // row.
        adapter.setOnSpeedClick { adapter.notifyDataSetChanged() }
        cancelSpeedButton.setOnClickListener { dialog.dismiss() }
        applySpeedButton.setOnClickListener {
            speedPosition = adapter.speedPosition
            HDNarrationSpeedController.applySpeed(speedPosition)
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        val dialogWindow: Window? = dialog.window
        val attributes: WindowManager.LayoutParams? = dialogWindow?.attributes
        // Gravity.BOTTOM pins the dialog to the bottom of the screen.
        attributes!!.gravity = Gravity.BOTTOM
        if (SDKManager.getInstance().selectedLanguage.equals("ar", true)) {
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        dialog.show()
    }

    private fun updtaBookmarkView(hdBookmarkController: HDBookmarkController?) {
    }

    /**
     * Reads the video player theme from the SDK's controls theme setting on every call.
     */
    fun getTheme(): VideoPlayerThemeVo {
        val controlsTheme: VideoPlayerThemeVo =
            SDKManager.getInstance().getControlsThemeSetting().getTheme().getVideoPlayerTheme()
        return controlsTheme
    }

    /**
     * The getter returns whatever sits in the position tag. That can be a Long from this setter or
     * an Int 0 written by onVideoEnded. The setter does nothing while no player is attached.
     */
    var currentPosition: Any?
        get() = getTag(R.id.videoPositionTag)
        set(currentPosition) {
            val player: Player? = currentAudioBookPlayer
            if (player != null) {
                var progress = player.currentPosition
                // The player reports milliseconds and the tag stores seconds, e.g. 12_500 ms
                // becomes 12; an assigned value takes its place, so assigning 30L stores 30.
                if (progress > 0) progress = progress / 1000
                if (currentPosition != null) {
                    // Only Long or Int values are stored; any other type, or null, stores just the
                    // player's own seconds.
                    if (currentPosition is Long) progress = (currentPosition)
                    if (currentPosition is Int) progress = (currentPosition).toLong()
                }
                setTag(R.id.videoPositionTag, progress)
                // Both controls are shown first and previous is hidden again only at zero. For
                // example, a player at 800 ms keeps 800 because the division runs only for values
                // above zero, so previous stays visible; a player at 0 ms stores 0 and hides
                // previous.
                setPreviousControlsVisibility(true)
                setNextControlVisibility(true)
                if (progress == 0L) {
                    setPreviousControlsVisibility(false)
                }
            }
        }

    /**
     * Returns early when there is no player, when the duration equals the constant checked below,
     * or when the position is past the duration. Otherwise it refreshes the progress bar before
     * handling the state i; b is forwarded to updatePlayerBufferState in the ready state.
     */
    override fun onPlayerStateChanged(b: Boolean, i: Int) {
        if (currentAudioBookPlayer == null) {
            return
        }
        val totalcurrentPosition2 = currentAudioBookPlayer!!.currentPosition
        // Buffered share of the track as a percentage. For example, 30_000 ms buffered of 120_000
        // ms gives 25.
        val videoProgress = (currentAudioBookPlayer!!.bufferedPosition * 100 / currentAudioBookPlayer!!.duration).toInt()
        val videoDuration = currentAudioBookPlayer!!.duration
        if (videoDuration == -9223372036854775807L) {
            return
        }
        if (videoDuration < totalcurrentPosition2) {
            return
        }
        updateProgressBar()
        java.lang.String.valueOf(totalcurrentPosition2 / 1000)
        when (i) {
            Player.STATE_READY -> {
                updatePlayerBufferState(b, totalcurrentPosition2, videoDuration)
                updatePlayerPlayState()
            }
            Player.STATE_BUFFERING -> {
                handleBufferingState(totalcurrentPosition2, videoProgress, videoDuration)
                updatePlayerPlayState()
            }
            Player.STATE_IDLE -> updatePlayerPlayState()
            Player.STATE_ENDED -> {
                onVideoEnded()
                updatePlayerPlayState()
            }
        }
    }

    /**
     * if buffering show loader else hide it
     *
     * @param b
     * @param totalcurrentPosition
     * @param duration
     */
    fun updatePlayerBufferState(b: Boolean, totalcurrentPosition: Long, duration: Long) {
        // The loader appears only when b is true and playback has not reached the end; in every
        // other case it is hidden.
        if (b && totalcurrentPosition < duration) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    /**
     * handle buffering  state
     *
     * @param totalcurrentPosition
     * @param videoProgress
     * @param duration
     */
    private fun handleBufferingState(totalcurrentPosition: Long, videoProgress: Int, duration: Long) {
        // When isProceeded is true, the loader appears only if the seekbar is at 98 or more;
        // otherwise it always appears.
        if (isProceeded == true) {
            if (seekbarPlayerProgress!!.progress >= 98) {
                showLoader()
            }
        } else {
            showLoader()
        }
        // At the exact end the loader hides at once. Otherwise a Handler on the calling thread's
        // looper hides it 200 ms later, so a brief buffering spell shows the loader only briefly.
        if (totalcurrentPosition == duration && true) {
            hideLoader()
        } else {
            val handler = Handler()
            handler.postDelayed({ hideLoader() }, 200)
        }
    }

    /**
     * Stops playback by clearing playWhenReady and resets the position tag to an Int 0, not a
     * Long. Tag readers must therefore accept both types.
     */
    private fun onVideoEnded() {
        APLogger.printDebug("", "")
        currentAudioBookPlayer!!.playWhenReady = false
        setTag(R.id.videoPositionTag, 0)
        AndroidUtil.anEmptyMethod()
    }


    /**
     * Refreshes next-control visibility first, then applies the same bail-outs as
     * onPlayerStateChanged. If the percentage falls outside 0 to 100, it stops when the seekbar is
     * already at its maximum. Otherwise it seeks to the content position to resynchronise and
     * returns only when the percentage is negative.
     */
    private fun updateProgressBar() {
        if (currentAudioBookPlayer == null) {
            return
        }
        nextVisibilityControl()
        val totalcurrentPosition = currentAudioBookPlayer!!.currentPosition
        val duration = currentAudioBookPlayer!!.duration
        val progress = (totalcurrentPosition * 100 / duration).toInt()
        if (duration == -9223372036854775807L) {
            return
        }
        if (duration < totalcurrentPosition) {
            return
        }
        val pro = (MAX_PROGRESS * (totalcurrentPosition.toDouble() / duration.toDouble())).toInt()
        if (progress > 100.0 || progress < 0) {
            if (seekbarPlayerProgress!!.progress == seekbarPlayerProgress!!.max) {
                return
            } else {
                currentAudioBookPlayer!!.seekTo(currentAudioBookPlayer!!.contentPosition)
                if (progress < 0) return
            }
        }
        if (currentAudioBookPlayer!!.playbackState != Player.STATE_ENDED) {
        }
        if (duration <= 0) {
            return
        }
        // The third argument tells the listener which controller is active: 1 for
        // HDTimerController, 0 for HDSeekbarController. Any other controller gets no callback.
        if (iSeekTrackingProgress != null && this.isSeeking == false) {
            if (abstractController is HDTimerController) {
                iSeekTrackingProgress!!.onProgressBarTracking(totalcurrentPosition, duration, 1)
            } else if (abstractController is HDSeekbarController) {
                iSeekTrackingProgress!!.onProgressBarTracking(totalcurrentPosition, duration, 0)
            }
        }
        // Position updates still happen when no tracking listener is set.
        updateCurrentPositionValue(totalcurrentPosition)
    }

    open fun checkAndHandleFrameIntervalInLoop(timeInMilli: Int, currentFrameIndex: Int) {
            APLogger.printDebug("", "")
    }

    /**
     * Reads the seekbar's top-left corner in window coordinates and returns its Y value;
     * currentFrameX below returns X from the same call.
     */
    val currentFrameY: Int
        get() {
            val pLocation = IntArray(2)
            seekbarPlayerProgress!!.getLocationInWindow(pLocation)
            val x = pLocation[0]
            val y = pLocation[1]
            return y
        }
    val currentFrameX: Int
        get() {
            val pLocation = IntArray(2)
            seekbarPlayerProgress!!.getLocationInWindow(pLocation)
            val x = pLocation[0]
            val y = pLocation[1]
            return x
        }

    /**
     * update the current position and time stamp
     *
     * @param totalcurrentPosition
     */
    fun updateCurrentPositionValue(totalcurrentPosition: Long) {
        var secondsPosition: Long
        // CURRENT_POSITION lives in the companion, so every instance shares it; the position tag
        // is refreshed only when playback has moved from that last position, forward or back, and
        // no seek is in progress.
        if (totalcurrentPosition != CustomAudioBookPlayers.Companion.CURRENT_POSITION) {
            CustomAudioBookPlayers.Companion.CURRENT_POSITION = totalcurrentPosition
            if (!isSeeking) {
                secondsPosition = totalcurrentPosition
                secondsPosition /= 1000
                // The setter stores this value as it is.
                currentPosition = secondsPosition
            }
        }

        secondsPosition = totalcurrentPosition
        val visibilityTime: Long = CustomAudioBookPlayers.Companion.TIME_TO_SHOW_MINI_PLAYER
        if (secondsPosition > visibilityTime && avatarContext != null) {
        }
    }

    fun updatePlayerPlayState() {
        if (currentAudioBookPlayer != null) {
            if (currentAudioBookPlayer!!.playbackState == Player.STATE_READY
                && !currentAudioBookPlayer!!.playWhenReady && currentAudioBookPlayer!!.playbackState != Player.STATE_BUFFERING
            ) {
            } else {
            }
        }
    }

    private fun setPreviousControlsVisibility(isVisible: Boolean) {
    }

    private fun setNextControlVisibility(isVisible: Boolean) {
    }

    /**
     * Next-control visibility follows hasNext on the attached player; without a player, nothing
     * changes.
     */
    fun nextVisibilityControl() {
        var isVisible: Boolean
        if (currentAudioBookPlayer != null) {
            isVisible = currentAudioBookPlayer!!.hasNext()
            setNextControlVisibility(isVisible)
            if (!isVisible) {
                if (avatarContext != null) {
                }
            } else if (avatarContext != null) {
            }
        }
    }

    var isControllVisisble: Boolean
        get() {
            return true
        }
        set(pStatus) {
        }

    fun setResizeMode(mode: Int) {
    }

    fun removeBookmarkFromPlayer(uriLocal: String?) {
    }

    /**
     * Dispatches on the clicked view's id, so one listener serves the cancel and both retry
     * buttons.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.ivPlayerCancel) {
        } else if (id == R.id.bt_retry) {
        } else if (id == R.id.ibtn_retry) {
        }
    }

}

package com.rentalio.bookreader.views.audiobook

import app.base.utils.device.DeviceUtils
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.commons.renderClient.action.AudioBookEntry
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.C
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.trackselection.MappingTrackSelector
import com.rentalio.exoplayer3.util.Assertions

// Player view for audio books and videos: media playback, track and video options
// and the full-screen layout.
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener,
    Player.EventListener {
    lateinit var mContext: Context

    private var rxBus: RxBus? = null
    private var isMediaAudio = false
    private var bookId: Long = 0

    private var mMediaUrl = ""
    private var isOnlineVideoPlaying = false
    private var audioImageUrl = ""
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var isSubsTitleOn = false
    private var currentQualityPos = 0
    private var currentAudioPos = 0
    private var hasNullCC = false
    private var preMode = 0
    private var _videoFrameList: ArrayList<String>? = null
    private var _audioList: ArrayList<String>? = null
    private var _ccList: ArrayList<String>? = null
    lateinit var hdAudioBookModel: HDAudioBookModel
    private var mIsFullScreenClicked = false

    private fun setFullScreenforVideo() {
        val currentOrientation: Int = resources.configuration.orientation
        // A value of 1 means auto-rotate is on. If the setting is missing it reads as 0, which
        // takes the fixed-orientation path.
        if (Settings.System.getInt(
                mContext.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                0
            ) == 1
        ) {
            // A phone turned to landscape counts as already in full screen
            if (DeviceUtils.isPhone(mContext) && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mIsFullScreenClicked = true
            }
            // Each call toggles between full screen and the inline size, so the flag decides
            // whether this call enters or leaves full screen.
            if (!mIsFullScreenClicked) {
                mIsFullScreenClicked = true

                val playerView = findViewById<View>(R.id.videoPlayArea)
                val videoViewParams = playerView.layoutParams as RelativeLayout.LayoutParams
                videoViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                videoViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                playerView.layoutParams = videoViewParams
                val relativeLayout1 =
                    findViewById<View>(R.id.videoChapterTitlesRelativeLayout) as RelativeLayout
                relativeLayout1.visibility = View.GONE

                // preMode records the mode requested on entry: 0 when entered in landscape, 1
                // otherwise.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    HDKitabooAudioBookController.setLandScapeMode()
                    preMode = 0
                } else {
                    HDKitabooAudioBookController.setLandReqMode()
                    preMode = 1
                }
            } else {
                // Leaving full screen restores the inline height for the current device type and
                // orientation, and shows the chapter titles again.
                mIsFullScreenClicked = false
                setPreviousMode()
                val orientation = resources.configuration.orientation
                val layoutParams = findViewById<View>(R.id.videoPlayArea).layoutParams as RelativeLayout.LayoutParams
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                if (DeviceUtils.isPhone(mContext)) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Inline heights are given in dp and scaled by screen density. For
                        // example, 220 dp at density 2.0 gives 440 px.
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
            if (!mIsFullScreenClicked) {
                mIsFullScreenClicked = true
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    HDKitabooAudioBookController.setLandScapeMode()
                    preMode = 0
                } else {
                    HDKitabooAudioBookController.setLandReqMode()
                    preMode = 1
                }
                // Only the fixed-orientation path sets the zoom status when entering full screen.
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
                if (DeviceUtils.isPhone(mContext)) {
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
                // Only the fixed-orientation exit path applies the right-to-left layout direction
                // to this view.
                setRTLDirection(mediaControllerRelativeLayout)
            }
        }
    }

    /**
     * Audio and video both go out as an AudioBookEntry on the bus. Only audio carries
     * hdAudioBookModel. Video sends null in its place. Without a bus, nothing is sent.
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

    private fun prepareVideoData() {
        try {
            // The track lists are read only when video, audio and caption lists are all empty, so
            // a later call reuses them. If any list is still null, !! throws and the catch below
            // only logs it, so none of the menu setup runs.
            if (_videoFrameList!!.isEmpty()) {
                if (_audioList!!.isEmpty()) {
                    if (_ccList!!.isEmpty()) {
                        val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = trackSelector!!.currentMappedTrackInfo
                        // Throws before any track has been mapped. The catch below then skips the
                        // rest of this method.
                        Assertions.checkNotNull(mappedTrackInfo)
                        trackSelector!!.parameters.buildUpon()
                        for (rendererIndex in 0 until mappedTrackInfo!!.rendererCount) {
                            val rendererType = mappedTrackInfo.getRendererType(rendererIndex)
                            if (rendererType == C.TRACK_TYPE_VIDEO) {
                                // Each matching renderer starts a new list, so if two renderers
                                // share a type, only the last one's tracks are kept.
                                _videoFrameList = ArrayList()
                                val groups =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)
                                for (groupIndex in 0 until groups.length) {
                                    val group = groups[groupIndex]
                                    for (trackIndex in 0 until group.length) {
                                        // Each video track is listed by its height, so a
                                        // 720-pixel-high track appears as "720p".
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
                                    // label.toString() turns a null label into the string "null",
                                    // so a missing label reaches the checks below as "null" rather
                                    // than as an empty string.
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
                                // Groups with no usable label are not listed. They only set this
                                // flag.
                                hasNullCC = false
                                val groups =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)
                                for (groupIndex in 0 until groups.length) {
                                    val group = groups[groupIndex]
                                    val lang = group.getFormat(0).label.toString() + ""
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
            if (_ccList!!.isEmpty()) {
                val llCcLayout = findViewById<LinearLayout>(R.id.llCcLayout)
                llCcLayout.visibility = View.GONE

            } else {
                val llCcLayout = findViewById<LinearLayout>(R.id.llCcLayout)
                llCcLayout.visibility = View.VISIBLE
                // Caption controls are shown only when at least one labelled caption track exists.
                // The saved on/off choice is then applied again.
                if (isSubsTitleOn) {
                    setSubtitleOn()
                } else {
                    setSubtitleOff()
                }
            }
            if (!_videoFrameList!!.isEmpty()) {
                val videoFormat = simpleExoPlayer!!.videoFormat
                val index = getCurrentQuality(videoFormat!!.width.toString() + "")
                // The saved position currentQualityPos is re-applied only when the lookup finds an
                // entry other than that position. A -1 result changes nothing.
                if (index != -1 && index != currentQualityPos) {
                    setVideoFrame(currentQualityPos)
                }

            }
            if (!_audioList!!.isEmpty()) {
                val audioFormat = simpleExoPlayer!!.audioFormat
                val lang = audioFormat!!.label?.let { getCurrentAudioLang(it) }
                // Parsed as lang == null || (lang != -1 && lang != currentAudioPos). A null label
                // always re-applies currentAudioPos, and so does a label found at another
                // position.
                if (lang == null || lang != -1 && lang != currentAudioPos) {
                    changeAudioTrack(currentAudioPos)
                }

            }
            // The more-options button is hidden only when there are no quality, audio or caption
            // choices to offer.
            if (_audioList!!.isEmpty() && (_ccList!!.isEmpty()) && (_videoFrameList!!.isEmpty())) {
                val imgMoreMenu =
                    findViewById<TextView>(R.id.videoMoreTextView)
                imgMoreMenu.visibility = View.GONE
            }
        } catch (e: Exception) {
            Log.e("TAG", "prepareVideoData Exception: " + e.message)
        }
    }
}

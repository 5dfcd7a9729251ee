package com.rentalio.bookreader.views.audiobook

import app.core.device.utils.DeviceUtils
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player

// Audio book player view; builds the video-style controller view and wires up its
// text icons, fonts, colours and click listeners.
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {
    private lateinit var audioController: RelativeLayout
    private lateinit var audioSeekBar: AudioBookSeekBar
    /**
     * Index into the narration speed list used for the initial speed label. The list must hold at
     * least three entries, or the lookup in initVideoLayoutView throws.
     */
    private var speedPosition = 2
    private lateinit var mAudioManager: AudioManager
    lateinit var mContext: Context
    private lateinit var progreesbar: ProgressBar
    lateinit var typeFace: Typeface
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo


    /**
     * Inflates the phone or tablet controller into this view, then sets icon fonts, glyphs, theme
     * colours and click listeners. mContext, typeFace and audioVideoBookTheme must be assigned
     * before the call, or their lateinit access throws.
     */
    fun initVideoLayoutView() {

        val layoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Phones use the regular controller layout, tablets the _tab variant
        val view: View = if (DeviceUtils.isPhone(mContext)) {
            // With this as root the layout is attached here, and the returned view is this layout.
            // So view.findViewById and findViewById search the same tree.
            layoutInflater.inflate(R.layout.custom_video_book_controller_view, this)

        } else {
            layoutInflater.inflate(R.layout.custom_video_book_controller_view_tab, this)

        }
        audioController =
            view.findViewById<View>(R.id.player_controller_layout) as RelativeLayout
        // The comparison ignores case, so "AR" also gives RTL. Both branches set the direction
        // explicitly, so calling this again after a language change resets it either way.
        if (SDKManager.getInstance().selectedLanguage.equals("ar",true)) {

            audioController.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)

        } else {
            audioController.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)

        }
        updatePlayerButtonVisibility(true)
        audioSeekBar = view.findViewById<View>(R.id.audioSeekBar) as AudioBookSeekBar
        // Must be assigned before the onVolumeDown call below, which receives it.
        mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        onVolumeDown(mAudioManager)
        findViewById<TextView>(R.id.videoBookMarkImageView).typeface = typeFace
        // These texts are icon characters and only render as icons with typeFace, so the typeface
        // assignment above must stay.
        findViewById<TextView>(R.id.videoBookMarkImageView).text = "\u04bc"
        // Color.parseColor throws IllegalArgumentException for a malformed theme value. Every
        // theme colour used here must be a valid colour string such as "#RRGGBB" or "#AARRGGBB".
        findViewById<TextView>(R.id.videoBookMarkImageView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor
            )
        )
        findViewById<TextView>(R.id.videoForwardTextView).typeface = typeFace
        findViewById<TextView>(R.id.videoForwardTextView).text = "\u04b8"

        findViewById<TextView>(R.id.rewindVideoTextView).typeface = typeFace
        findViewById<TextView>(R.id.rewindVideoTextView).text = "\u04b4"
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

            // The speed at speedPosition is force-unwrapped, so a null speed at that entry throws
            // here.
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
            // The chapter navigation arrows use the slider's arrow colour rather than the player
            // icon colour.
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
            // Every control routes to this view's onClick, so a control added to the layout also
            // needs a listener here and a case in onClick.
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
    }

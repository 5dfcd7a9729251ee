package com.rentalio.bookreader.views.audiobook

import app.commons.device.utils.DeviceUtils
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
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

/**
 * Every lateinit property (mContext, audioVideoBookTheme, typeFace) must be assigned before
 * initAudioLayoutView runs. Reading an unset one throws UninitializedPropertyAccessException.
 */
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {
    lateinit var mContext: Context
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo
    lateinit var typeFace: Typeface
    private lateinit var progreesbar: ProgressBar
    private lateinit var audioController: RelativeLayout
    private lateinit var audioSeekBar: AudioBookSeekBar
    /**
     * Index into the narration speed list. The list must hold more than this many entries, or
     * get() throws IndexOutOfBoundsException.
     */
    private var speedPosition = 2
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun initAudioLayoutView() {
        val audioPlayerView: View
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val orientation = resources.configuration.orientation
        // Phones get their own portrait and landscape layouts; other devices use the tablet layout.
        if (DeviceUtils.isMobile(mContext)) {
            audioPlayerView = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Passing this as root attaches the inflated layout to this view and returns this
                // view. So lookups on audioPlayerView and on this find the same children.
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
        // Matching ignores case, so "AR" also selects RTL. A null language does not match and
        // falls through to LTR.
        if (language.equals("ar", true)) {
            // Only the control row is mirrored. The rest of the layout keeps its own direction.
            audioController.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            audioController.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        audioSeekBar = audioPlayerView.findViewById(R.id.audioSeekBar)
        val wrappedDrawable = ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable)!!
        // Color.parseColor throws IllegalArgumentException for any colour string it cannot parse.
        // Every theme colour read in this method must be a valid colour string.
        wrappedDrawable.setColorFilter(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.sliderColor), PorterDuff.Mode.SRC_ATOP)
        audioSeekBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable))
        progreesbar = audioPlayerView.findViewById(R.id.videoProgressbar)
        findViewById<TextView>(R.id.audioBookMarkTextViewView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioForwardTextViewView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioRewindTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioSpeedTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.nextAudioTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.previousAudioTextView).setOnClickListener(this)
        // The icon controls show glyph characters from typeFace. audioSpeedTextView gets no
        // typeFace, so its speed label keeps the layout's font.
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioForwardTextViewView).typeface = typeFace
        findViewById<TextView>(R.id.audioRewindTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioBookMarkTextViewView).typeface = typeFace
        findViewById<TextView>(R.id.nextAudioTextView).typeface = typeFace
        findViewById<TextView>(R.id.previousAudioTextView).typeface = typeFace
        // These characters are drawn with typeFace, set just above.
        findViewById<TextView>(R.id.audioForwardTextViewView).text = "\u04b8"
        findViewById<TextView>(R.id.audioRewindTextView).text = "\u04b4"
        findViewById<TextView>(R.id.audioBookMarkTextViewView).text = "\u04bc"
        findViewById<TextView>(R.id.audioBookMarkTextViewView).setTextColor(ContextCompat.getColor(context, R.color.kitaboo_main_color))
        findViewById<TextView>(R.id.audioSpeedTextView).text = convertString(HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(speedPosition).speed)
        findViewById<TextView>(R.id.audioSpeedTextView).text = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(2).speed
        findViewById<TextView>(R.id.previousAudioTextView).text = PlayerUIConstants.AUDIO_BOOK_PREV_CHAPTER
        mirrorText(findViewById(R.id.previousAudioTextView))
        findViewById<TextView>(R.id.nextAudioTextView).text = PlayerUIConstants.AUDIO_BOOK_NEXT_CHAPTER
        mirrorText(findViewById(R.id.nextAudioTextView))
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
        // The background has to be set before the cast below. The cast expects audio_play_circle
        // to inflate as a GradientDrawable; any other drawable type throws ClassCastException.
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setBackgroundResource(R.drawable.audio_play_circle)
        (findViewById<TextView>(R.id.audioPlayPauseButtonTextView).background as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.selectedIconBg))
    }
}

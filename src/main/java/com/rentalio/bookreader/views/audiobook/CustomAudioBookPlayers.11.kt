package com.rentalio.bookreader.views.audiobook

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.PopupWindow.OnDismissListener
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.C
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.trackselection.MappingTrackSelector
import com.rentalio.exoplayer3.util.Assertions

/**
 * This view drives audio and video playback through AudioBookService. It binds to the service to
 * obtain the player and track selector, and it offers language, subtitle and quality choices in
 * popups.
 */
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {
	lateinit var hdAudioBookModel: HDAudioBookModel
	private var rxBus: RxBus? = null
	private var mAudioBookService: AudioBookService? = null
	private var simpleExoPlayer: SimpleExoPlayer? = null
	lateinit var mContext: Context
	lateinit var typeFace: Typeface
	private var playingChapterPosition: Int = 0
	private var isPlaying: Boolean = false
	private lateinit var connection: ServiceConnection
	private var intent: Intent? = null
	private var mMediaUrl: String = ""
	private var audioImageUrl: String = ""
	private var bookId: Long = 0
	private var isMediaAudio: Boolean = false
	private var isMediaLoadingCompleted: Boolean = false
	private var hasNullCC: Boolean = false
	private var isOnlineVideoPlaying: Boolean = false
	private var trackSelector: DefaultTrackSelector? = null

	private var _audioList: ArrayList<String>? = null
	private var _ccList: ArrayList<String>? = null
	private var _videoFrameList: ArrayList<String>? = null

	private var currentSubtitlePos: Int = 0
	private var currentQualityPos: Int = 0

	private var currentFragment: Fragment? = null
	private var isSubsTitleOn: Boolean = false

	/**
	 * These are key prefixes that get the bookId appended, so each book keeps its own subtitle
	 * on/off state, subtitle choice and video quality.
	 */
	companion object {
		private const val SUBTITLE_PREFERENCE = "SUBTITLE_STATUS_"
		private const val SUBTITLE_LANGUAGE = "AUDIO_SUBTITLE_"
		private const val VIDEO_FRAME = "VIDEO_FRAME_"
	}


	private fun setSubtitleOff() {
		try {
			isSubsTitleOn = false
			findViewById<TextView>(R.id.videoCCTextView).text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT
			findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.INVISIBLE

			// Until the service has connected and media is mapped, trackSelector or
			// currentMappedTrackInfo is null, so this throws and the empty catch leaves the player
			// unchanged. The label, the line and isSubsTitleOn above have already been updated by
			// then.
			val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
			val trackSelectorParameters = trackSelector!!.parameters
			val builder = trackSelectorParameters.buildUpon()

			// Loop through the different tracks and enable/disable subtitles and closed captions for all tracks
			for (i in 0 until mappedTrackInfo.rendererCount) {
				if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
					// Earlier overrides for this renderer are cleared first, so only the override
					// set below applies.
					builder
							.clearSelectionOverrides(i)
							.setRendererDisabled(i, true)
					// Group 0, track 0 is still set as the override, but setRendererDisabled(i,
					// true) above keeps the text renderer from rendering any captions.
					val selectionOverride = DefaultTrackSelector.SelectionOverride(0, 0)
					builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
				}
			}

			trackSelector!!.setParameters(builder)
			// The off state is stored per book under SUBTITLE_PREFERENCE + bookId, for example
			// "SUBTITLE_STATUS_42".
			Utils.insertSharedPreferenceBooleanValue(mContext, SUBTITLE_PREFERENCE + bookId, false)
		} catch (e: Exception) {

		}
	}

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

					// The chosen group is one past currentSubtitlePos, so a stored position of 0
					// selects track group 1 on every text renderer.
					val selectionOverride = DefaultTrackSelector.SelectionOverride(currentSubtitlePos + 1, 0)
					builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
				}
			}
			trackSelector!!.setParameters(builder)
			Utils.insertSharedPreferenceBooleanValue(mContext, SUBTITLE_PREFERENCE + bookId, true)
		} catch (e: Exception) {

		}
	}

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

					// With an empty caption entry among several, the chosen group sits one further on
					val subTitle = if (_ccList!!.size != 1 && hasNullCC) {
						selectedTrack + 1
					} else {
						0
					}
					val selectionOverride = DefaultTrackSelector.SelectionOverride(subTitle, 0)
					builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
				}
			}

			trackSelector!!.setParameters(builder)
			// The position is saved as selected, before any shift for an empty entry, under
			// SUBTITLE_LANGUAGE + bookId.
			Utils.insertSharedPrefernceIntValues(mContext, "currentSubTitle", SUBTITLE_LANGUAGE + bookId, currentSubtitlePos)
		} catch (e: Exception) {

		}
	}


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
					// The renderer index i is passed as the group index, and the stored quality
					// position is the track within that group.
					val selectionOverride = DefaultTrackSelector.SelectionOverride(i, currentQualityPos)
					builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
				}
			}

			trackSelector!!.setParameters(builder)
			Utils.insertSharedPrefernceIntValues(mContext, "currentVideoFrame", VIDEO_FRAME + bookId, currentQualityPos)
		} catch (e: Exception) {

		}
	}

	private inner class LanguageOptionClickListener(private val popupWindow: PopupWindow, private val customAudioBookPlayer: CustomAudioBookPlayers, private val moreView: View) : OnClickListener, OnDismissListener {
		override fun onDismiss() {
			// The anchor stays selected only while the parent more-options window is still
			// showing.
			moreView.isSelected = !popupWindow.isShowing
		}

		override fun onClick(view: View?) {
			val languageLayout = LayoutInflater.from(context).inflate(R.layout.custom_language_option, null)
			val closeButton: TextView = languageLayout.findViewById(R.id.close_activity_imageview)
			closeButton.typeface = typeFace
			closeButton.text = PlayerUIConstants.CLOSE_HI_GRID_IC_REGULAR
			// The sheet is 40% of the device width and the device height minus 110dp tall. On a
			// 1080 px wide screen it is 432 px wide and is shown 324 px in from the left, which is
			// the 30% offset below.
			val closePopUp = PopupWindow(languageLayout, (Utils.getDeviceSize(context)[0].toDouble() * .40).toInt(), Utils.getDeviceSize(context)[1] - Utils.dpToPx(110))
			languageLayout.findViewById<TextView>(R.id.tv_heading_textview).text = StringValues.getValue(context, StringValues.selectAudioTrack)
			val audioLangRecyclerView = languageLayout.findViewById<RecyclerView>(R.id.subtitle_recycler_view)
			audioLangRecyclerView.layoutManager = LinearLayoutManager(context)
			audioLangRecyclerView.adapter = AudioLanguageOptionAdapter(_audioList!!, customAudioBookPlayer, closePopUp)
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

	private inner class SubtitleOptionClickListener(private val popupWindow: PopupWindow, private val customAudioBookPlayer: CustomAudioBookPlayers, private val moreView: View) : OnClickListener, OnDismissListener {
		override fun onDismiss() {
			moreView.isSelected = !popupWindow.isShowing
		}

		override fun onClick(view: View?) {
			// The sheet opens only when there is more than one caption entry or no empty entry. A
			// lone empty entry gives no sheet.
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
				val mAdapter = if (_ccList!!.size == 1 && hasNullCC) {
					SubtitleTrackOptionAdapter(_ccList!!, currentSubtitlePos - 1, customAudioBookPlayer, closePopUp)
				} else {
					SubtitleTrackOptionAdapter(_ccList!!, currentSubtitlePos, customAudioBookPlayer, closePopUp)
				}

				val subTitleToggle = languageLayout.findViewById<SwitchCompat>(R.id.subtitle_toggle_switch)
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
				// The listener is attached after isChecked is set from isSubsTitleOn, so opening
				// the sheet does not apply or persist the subtitle state again.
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

	private fun showMoreVideoOptionPopupMenu(moreView: View) {
		val videoMoreOptionMenu = PopupMenu(moreView.context, moreView)

		// Nothing is shown until media loading has completed, or when there are no audio, caption
		// or quality entries. The three lists must be non-null by the time loading completes.
		if (isMediaLoadingCompleted) {
			if (_audioList!!.isEmpty() && _ccList!!.isEmpty() && _videoFrameList!!.isEmpty()) {
				return
			}
		} else {
			return
		}

		val videoPopupView = LayoutInflater.from(mContext).inflate(R.layout.custom_video_more_option, null)
		// A fixed width of 500 px is used for the popup view and for the window.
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

		// Each row is made visible and wired up only when its list has entries.
		if (_audioList!!.isNotEmpty()) {
			llLangLayout.visibility = View.VISIBLE
			val iconLang = videoPopupView.findViewById<TextView>(R.id.iconlang)
			iconLang.typeface = typeFace
			iconLang.text = PlayerUIConstants.LANGUAGE_IC_TEXT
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
			videoPopTipPopWindow.showAsDropDown(moreView, 0, 0)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Handles expiry of the sleep timer: it stops the countdown, hides the label and pauses
	 * playback.
	 */
	internal fun sleepTimeFinished() {
		com.rentalio.exoplayer3.util.Log.d("tick", "gone")
		stopCountDownTimer()
		Log.d("tick", "cancelled")
		// The label is hidden only if this layout contains it.
		if (findViewById<TextView>(R.id.tvSleepTime) != null) {
			findViewById<TextView>(R.id.tvSleepTime).visibility = View.GONE
		}
		// The stored hours, minutes, seconds and position are reset to 0, so no sleep time remains
		// saved after it has run out.
		Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
		Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
		Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
		Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
		setPlayPause(false)
	}

	private fun startAndInflateService() {
		// The player, the track selector and the bus are only available from the binder. Until
		// onServiceConnected runs, the track and subtitle methods fall into their catch blocks.
		connection = object : ServiceConnection {
			override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
				if (service is AudioBookService.AudioBookServiceBinder) {
					mAudioBookService = service.serviceInstance
					simpleExoPlayer = service.exoPlayerInstance
					trackSelector = service.trackSelector
					rxBus = RxBus.getInstance()
					// Player listeners can only be attached here, once a player instance exists.
					addExoplayerControlListener()
				}
			}

			override fun onServiceDisconnected(name: ComponentName?) {
				Log.e("TAg", "onServiceDisconnected")
			}
		}
		startBoundService()
	}

	private fun startBoundService() {
		Log.e("TAG", "Service startBoundService: $mMediaUrl")
		intent = Intent(mContext, AudioBookService::class.java)

		intent?.putExtra("audioUrl", mMediaUrl)
		intent?.putExtra("isOnline", isOnlineVideoPlaying)
		intent?.putExtra("imageThumbnail", audioImageUrl)
		intent?.putExtra("bookId", bookId)
		intent?.putExtra("isAudio", isMediaAudio)
		val bundle=Bundle()
		// The chapter model is passed only for audio media.
		if (isMediaAudio) {
			bundle.putParcelable("chapters", hdAudioBookModel)
		}
		intent?.putExtras(bundle)
		// The service is also started, not only bound, so under standard Android rules it keeps
		// running after unbindService until it is stopped.
		mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
		mContext.startService(intent)

	}

	private fun unbindService() {
		Log.e("TAG", "Service unbindService: $mMediaUrl")
		// connection is lateinit and is set only in startAndInflateService. Without this check,
		// unbinding before that point would throw.
		if (::connection.isInitialized) {
			mContext.unbindService(connection)
		}
	}

	private fun updateBookMarksInFragment() {
		if (currentFragment is AudioBookMarkFragment) {
			(currentFragment as AudioBookMarkFragment).updateBookMarks()
		}
	}

	private fun updateChaptersInFragment() {
		if (currentFragment is AudioChaptersFragment) {
			(currentFragment as AudioChaptersFragment).updateList(playingChapterPosition - 1, isPlaying)
		}
	}

}

package com.rentalio.bookreader.views.audiobook

import app.core.device.util.DeviceInfo
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.SleepTimerAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.util.concurrent.TimeUnit

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {

    private var defaultTimerSelectedPosition = 0
    private var selectedMode = 0
    private lateinit var sleepTimeModel: AudioSleepTimerModel


    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo
    lateinit var mContext: Context
    private var speedPosition = 2
    private var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Builds and shows the sleep-timer dialog. The user picks a preset mode, or the last mode in
     * the list, which opens the custom timer popup instead. On apply, the chosen index is saved to
     * shared preferences and passed to setSleepTimer.
     */
    private fun openSleepTimer(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        var alertDialog = Dialog(mContext, R.style.Theme_Dialog)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView: View
        if (DeviceInfo.isMobile(mContext)) {

            dialogView = View.inflate(mContext, R.layout.audio_timer_pop_up_layout_mobile, null)
        } else {
            // Tablets replace the dialog with one in a different style. This must happen before
            // the window background and content are set below, because those calls apply to
            // whichever dialog is current.
            alertDialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            dialogView = View.inflate(mContext, R.layout.audio_timer_pop_up_layout_tab, null)
        }

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        // Transparent background with a 20 px inset on every side, so the layout's own shape shows
        // with a margin around it.
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        alertDialog?.window?.setBackgroundDrawable(insetDrawable)

        alertDialog.setContentView(dialogView)
        alertDialog.setCanceledOnTouchOutside(true)

        val tvTimer = dialogView.findViewById<TextView>(R.id.tvTimer)
        setTextDirection(tvTimer)
        tvTimer.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val clCustomTimer: ConstraintLayout = dialogView.findViewById(R.id.clCustomTimer)


        // The language code is compared ignoring case. A null language falls through to
        // left-to-right.
        if (SDKManager.getInstance().selectedLanguage?.equals("ar", true) == true) {
            clCustomTimer.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            clCustomTimer.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        val npHours = dialogView.findViewById<NumberPicker>(R.id.npHours)
        val npMinutes = dialogView.findViewById<NumberPicker>(R.id.npMinutes)

        // Both ranges are inclusive: hours 0–24, minutes 0–60.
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
        // The resource must be a shape drawable, because the next line casts the background to
        // GradientDrawable. This replaces the colour set on the line above.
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

        // Restores the last applied mode from shared preferences, or 0 when nothing has been
        // stored.
        timerAdapter.selected = Utils.getSharedPreferenceIntValue(
            mContext,
            "position",
            "position",
            0

        )

        timerAdapter.setListener(object : SleepTimerAdapter.OnTimerModeClickListener {
            override fun onTimerSelected(position: Int, audioSleepTimerModel: AudioSleepTimerModel) {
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
                    alertDialog.dismiss()
                }

            }

        })

        cancelTimerButton.setOnClickListener {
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

            com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController.cancelSpeed()
            alertDialog.dismiss()
        }

        // Set only when an ACTION_UP lands inside the button's bounds. It decides whether a tap
        // ending at end of playback reports an error.
        var flag = false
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

            true
        }

        applyTimerButton.setOnClickListener {


            // simpleExoPlayer must be set before Apply is pressed, or !! throws. Example:
            // 3,725,000 ms formats as 01 h, 62−60 = 02 min, 3725−3720 = 05 s, giving "01:02:05".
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
                // Defaults to 0 when no mode was tapped this session. The value must be a valid
                // index into the mode list read back on the next line.
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "position",
                    "position",
                    selectedMode
                )

                // Reassigned from the saved index, so the lateinit field is initialised even if no
                // mode was tapped.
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

                setSleepTimer(sleepTimeModel, sleepTimerSetListener)

                // Records the tapped adapter position. It stays unchanged when the timer is not
                // applied.
                speedPosition = timerAdapter.timePosition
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

        // Anchors the dialog to the bottom of the screen. The window exists once a content view is
        // set, so the attributes are non-null here.
        wmlp!!.gravity = Gravity.BOTTOM

        // Mirror the dialog layout for right-to-left languages
        if (SDKManager.getInstance().selectedLanguage?.equals("ar", true) == true) {
            alertDialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            alertDialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        alertDialog.show()
    }
}

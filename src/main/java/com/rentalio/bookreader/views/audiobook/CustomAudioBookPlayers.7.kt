package com.rentalio.bookreader.views.audiobook

import app.common.device.util.DeviceUtils
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.LayoutDirection
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.util.concurrent.TimeUnit

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {
    
    lateinit var mContext: Context
    private var simpleExoPlayer: SimpleExoPlayer? = null
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo
    private var selectedMode: Int = 0

    private fun openCustomTimerPopUp(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        var timerDialog = Dialog(mContext, R.style.Theme_Dialog)
        timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView: View
        if (DeviceUtils.isMobile(mContext)) {
            dialogView = View.inflate(mContext, R.layout.audio_custom_timer_pop_up_layout_mobile, null)
        } else {
            // Tablets use a separate dialog style, so the dialog is rebuilt here before any
            // content is set on it.
            timerDialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            dialogView = View.inflate(mContext, R.layout.audio_custom_timer_pop_up_layout_tab, null)
        }

        val backgroundDrawable = ColorDrawable(Color.TRANSPARENT)
        // Leaves a 20-pixel transparent margin around the dialog content.
        val backgroundDrawableInset = InsetDrawable(backgroundDrawable, 20)
        timerDialog.window?.setBackgroundDrawable(backgroundDrawableInset)
        timerDialog.setContentView(dialogView)
        timerDialog.setCanceledOnTouchOutside(true)
        val tvTimerTitle = dialogView.findViewById<TextView>(R.id.tvTimer)

        setTextDirection(tvTimerTitle)

        // Color.parseColor throws IllegalArgumentException if a theme colour string is malformed.
        tvTimerTitle.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val clCustomTimer = dialogView.findViewById<ConstraintLayout>(R.id.clCustomTimer)
        val npHours = dialogView.findViewById<NumberPicker>(R.id.npHours)
        val npMinutes = dialogView.findViewById<NumberPicker>(R.id.npMinutes)
        val hrUpArow = dialogView.findViewById<ImageView>(R.id.ivHrUp)
        val hrDownArrow = dialogView.findViewById<ImageView>(R.id.ivHrDown)
        val minDownArrow = dialogView.findViewById<ImageView>(R.id.ivMinDown)
        val minUpArrow = dialogView.findViewById<ImageView>(R.id.ivMinUp)
        hrDownArrow.setOnClickListener(HoursDownClickListener(npHours))
        hrUpArow.setOnClickListener(HoursUpClickListener(npHours))
        minDownArrow.setOnClickListener(MinutesDownClickListener(npMinutes))
        minUpArrow.setOnClickListener(MinutesUpClickListener(npMinutes))
        // Hours range from 0 to 24 and minutes from 0 to 60, both inclusive.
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

        var isTimeTouched = false
        cancelButton.setOnClickListener(CancelTimerClickListener(timerDialog))
        // Returning false lets the click still reach the click listener; the flag only records
        // that a touch happened.
        applyButton.setOnTouchListener { _, _ ->
            isTimeTouched = true
            false
        }
        applyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Throws if the player has not been created yet.
                val DurInMilli = simpleExoPlayer?.duration ?: throw NullPointerException()
                val durationInMillis = DurInMilli
                // Formats milliseconds as HH:MM:SS, e.g. 3,725,000 ms gives "01:02:05".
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

                // Both values are compared as whole-second strings, so a position within the same
                // second as the duration counts as the end.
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
                    // The timer is always set in whole minutes; seconds are fixed at zero.
                    val selectedSecText = 0
                    // The current mode is stored under the "position" key for use on a later
                    // opening.
                    Utils.insertSharedPrefernceIntValues(mContext, "position", "position", selectedMode)
                    // The listener is told a time was set before the timer itself is started.
                    sleepTimerSetListener.isTimeSet(true)
                    setSleepTimer(selectedHrText, selectedMinText, selectedSecText, sleepTimerSetListener)
                    timerDialog.dismiss()
                } else {
                    // The error is reported only when Apply was pressed by a real touch; a
                    // programmatic click does not set the flag and just closes the dialog.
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
        // Only Arabic forces right-to-left; every other language gets left-to-right, whatever the
        // device locale is.
        if (selectedLanguage.equals("ar", ignoreCase = true)) {
            timerDialog.window?.decorView?.setLayoutDirection(LayoutDirection.RTL)
        } else {
            timerDialog.window?.decorView?.setLayoutDirection(LayoutDirection.LTR)
        }
        timerDialog.show()
    }
}

package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.VideoCCAndFrameAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import java.util.ArrayList

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {
    var currentAudioPos = 0
    var currentQualityPos = 0
    var currentSubtitlePos = 0
    private var isSubsTitleOn = false
    lateinit var mContext: Context
    lateinit var audioVideoBookTheme: AudioVideoBookThemeVo

    /**
     * Shows a bottom list dialog: viewType 1 picks quality, 0 picks audio language, and any other
     * value picks subtitles and adds an ON/OFF switch. The title reads "Select Language" for every
     * viewType except 1.
     */
    internal fun navigateVideoCcFrameUpPopUp(viewType: Int, dataList: ArrayList<String>, currentPos: Int) {
        val videoQualityDialog = android.app.Dialog(mContext, R.style.Theme_Dialog)
        videoQualityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = View.inflate(mContext, R.layout.cc_videoframe_pop_up_layout, null)
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        // The transparent inset leaves a 20px margin between the dialog content and the window
        // edges.
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        videoQualityDialog.window?.setBackgroundDrawable(insetDrawable)
        videoQualityDialog.setContentView(inflater)
        videoQualityDialog.setCanceledOnTouchOutside(true)
        val textTv = inflater.findViewById<TextView>(R.id.speedTitleTextView)
        val colors = audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup
        // Color.parseColor throws IllegalArgumentException if a theme color string is malformed,
        // so every theme color used here must parse.
        textTv.setTextColor(Color.parseColor(colors.titleTextColor))
        textTv.text = if (viewType == 1) "Quality" else "Select Language"
        if (viewType == 2) {
            val cc = inflater.findViewById<View>(R.id.switch_cc) as SwitchCompat
            val tv = inflater.findViewById<TextView>(R.id.ccStatus)
            val llSwitch = inflater.findViewById<LinearLayout>(R.id.llSubtitleLayout)
            llSwitch.visibility = View.VISIBLE
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            )
            // Thumb colors for the off and on states
            val colorsd = intArrayOf(
                Color.WHITE,
                ContextCompat.getColor(mContext, R.color.kitaboo_main_color)
            )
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
            // The saved state is applied before the listener is attached, so opening the dialog
            // does not trigger the listener.
            cc.isChecked = isSubsTitleOn
            tv.text = if (isSubsTitleOn) "ON" else "OFF"
            // isSubsTitleOn changes as soon as the switch is toggled, so it stays changed even if
            // the dialog is then cancelled.
            cc.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isChecked) {
                    isSubsTitleOn = true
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
        // The cast only works while this background resource is a shape drawable, and it must come
        // after setBackgroundResource.
        val gradientDrawable = cancelButton.background as GradientDrawable
        gradientDrawable.setStroke(3, Color.parseColor(cancel.borderColor))
        val applyButton = inflater.findViewById<Button>(R.id.applySpeedButton)
        val apply = colors.actionButton.main
        applyButton.setTextColor(android.graphics.Color.parseColor(apply.textColor))
        applyButton.setBackgroundColor(Color.parseColor(apply.background))
        applyButton.setBackgroundResource(R.drawable.blue_rounded_square)
        val gradientDrawable2 = applyButton.background as GradientDrawable
        // The fill color is set on the drawable that setBackgroundResource just installed, so it
        // must come after that call.
        gradientDrawable2.setColor(Color.parseColor(apply.background))
        mRecycler.layoutManager = LinearLayoutManager(mContext)
        val adapter = VideoCCAndFrameAdapter(this, dataList, currentPos, colors)
        mRecycler.adapter = adapter
        // A full rebind lets the rows redraw their selection state after each tap.
        adapter.setOnClick { adapter.notifyDataSetChanged() }
        cancelButton.setOnClickListener { videoQualityDialog.dismiss() }
        applyButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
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
                        // With subtitles switched off, the selected row is ignored and
                        // currentSubtitlePos keeps its previous value.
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
        // The !! throws if the dialog has no window. Gravity is set before show() so the dialog
        // opens at the bottom.
        val windowLayoutParams = videoQualityDialog.window?.attributes!!
        windowLayoutParams.gravity = Gravity.BOTTOM
        videoQualityDialog.show()
    }


}

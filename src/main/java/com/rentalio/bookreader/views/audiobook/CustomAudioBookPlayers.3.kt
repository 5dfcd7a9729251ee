package com.rentalio.bookreader.views.audiobook

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookMarkController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer

class CustomAudioBookPlayers(context: Context) : RelativeLayout(context),
    View.OnClickListener, Player.EventListener {

    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var isMediaAudio: Boolean = false

    lateinit var mContext: Context

    private lateinit var audioSeekBar: AudioBookSeekBar
    private var playingChapterPosition: Int = 0

    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel

    private var bookMarkVOs: ArrayList<BookMarkVO>? = null

    lateinit var audioVideoBookTheme : AudioVideoBookThemeVo

    private fun initSeekBar() {

        audioSeekBar.requestFocus()
        audioSeekBar.setOnSeekBarChangeListener(InitSeekBarListener())
        audioSeekBar.setProgress(0)
        // The seek bar works in whole seconds, so the duration in milliseconds is divided by 1000;
        // 125400 ms gives a max of 125 and the last partial second is dropped.
        audioSeekBar.setMax(simpleExoPlayer!!.getDuration().toInt() / 1000)
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }

    private inner class InitSeekBarListener : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            // Only drags by the user seek the player. The setProgress calls here and in
            // onStopTrackingTouch report fromUser as false, so they do not seek again.
            if (fromUser) {
                // Progress is in seconds, so it is scaled back to milliseconds, in Long
                // arithmetic; progress 90 seeks to 90000 ms.
                simpleExoPlayer!!.seekTo(progress.toLong() * 1000)
                setAudioTimeLabel()
                audioSeekBar.setProgress(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // The time label is only refreshed while playback is set to play.
            if (!simpleExoPlayer!!.playWhenReady) {
                return
            }

            val handler = Handler(Looper.getMainLooper())
            val runnable = Runnable {
                if (simpleExoPlayer != null) {
                    setAudioTimeLabel()
                    handler.postDelayed(Runnable { }, 1000)
                }
            }
            handler.postDelayed(runnable, 1000)

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            audioSeekBar.setProgress(seekBar.progress)
        }
    }

    /**
     * Shows the bookmark popup. progress is the display time and time is in milliseconds. Nothing
     * is shown when no player exists.
     */
    private fun navigateToBookMarkPopUp(progress: String, time: Int) {

        if (simpleExoPlayer != null) {
            val inflater = LayoutInflater.from(mContext)
            val alertDialog = Dialog(mContext, R.style.Theme_Dialog)

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val dialogLayoutView = inflater.inflate(R.layout.audio_bookmark_dialog_layout, null)

            //Making the Dialog background transparent so that the margins around the dialog are transparent
            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            val insetDrawable = InsetDrawable(colorDrawable, 20)
            if (alertDialog.getWindow() != null)
                alertDialog.getWindow()!!.setBackgroundDrawable(insetDrawable)

            alertDialog.setContentView(dialogLayoutView)
            alertDialog.setCanceledOnTouchOutside(true)

            val title = dialogLayoutView.findViewById<TextView>(R.id.bookMarkTextView)
            setTextDirection(title)
            // Color.parseColor throws IllegalArgumentException if a theme colour string cannot be
            // parsed, so every theme colour below must be valid.
            title.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))

            val txtName = dialogLayoutView.findViewById<EditText>(R.id.audioBookMarkEditText)
            setTextDirection(txtName)
            txtName.setHintTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.hintTextColor))
            txtName.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.inputTextColor))

            val cancelBtn = dialogLayoutView.findViewById<Button>(R.id.cancelBookMarkButton)
            cancelBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
            cancelBtn.setBackgroundResource(R.drawable.roundedwhitebuttons)
            // This cast requires the button drawable resource to be a GradientDrawable; any other
            // type throws ClassCastException.
            val cancelBgShape = cancelBtn.background as GradientDrawable
            cancelBgShape.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))

            val addBtn = dialogLayoutView.findViewById<Button>(R.id.addBookMarkButton)
            addBtn.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
            addBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
            // Setting the background resource replaces the colour set above, so the fill is
            // applied again on the shape below.
            addBtn.setBackgroundResource(R.drawable.blue_rounded_square)
            val addBgShape = addBtn.background as GradientDrawable
            addBgShape.setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

            val bookMarkDurationTextView = dialogLayoutView.findViewById<TextView>(R.id.audioBookMarkDurationTextView)
            bookMarkDurationTextView.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.timeTextColor))

            if (isMediaAudio)
                // Chapter positions above zero map to index position - 1, and zero also maps to
                // the first entry; position 3 reads index 2. The chapter name is the default
                // bookmark name.
                txtName.setText(hdAudioBookModel.toc[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].name)
            else
                txtName.setText(hdVideoBookModel.content[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].title)

            txtName.requestFocus()

            bookMarkDurationTextView.setText(convertString(progress))

            cancelBtn.setOnClickListener(DismissDialogListener(alertDialog))
            addBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    HDAudioBookMarkController.addBookMark(txtName.text.toString(),
                            fetchFolioFromTime(time / 1000), time)
                    alertDialog.dismiss()
                }
            })

            // Changing these attributes before show() places the dialog at the bottom of the
            // screen.
            val wmlp = alertDialog.getWindow()?.getAttributes() ?: throw NullPointerException()
            wmlp.gravity = Gravity.BOTTOM
            val sdkInstance = SDKManager.getInstance()
            // Only the "ar" language setting lays the dialog out right to left; every other
            // language is left to right.
            if (sdkInstance.selectedLanguage.equals("ar", ignoreCase = true))
                alertDialog.getWindow()?.decorView?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            else
                alertDialog.getWindow()?.decorView?.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            alertDialog.show()
        }

    }

    private inner class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}

/*
 * Shows the sleep-timer choices as a RecyclerView list, one row per AudioSleepTimerModel. Each row
 * shows the mode text, with Western digits turned into Arabic-Indic ones when Arabic is the
 * selected language, plus a check icon drawn with an icon font. The row whose index equals
 * timePosition gets the check, bold text and the selected color. setSelected moves that index and
 * rebinds every row. Row taps go to the OnTimerModeClickListener, which must be given through
 * setListener before the first tap.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

class SleepTimerAdapter(
    val activity: CustomAudioBookPlayers,
    private val audioNarrationSpeedList: ArrayList<AudioSleepTimerModel>,
    val timeSelected: Int,
    val popupTheme: PopUpAudioVideo
) : RecyclerView.Adapter<SleepTimerAdapter.ViewHolder>() {
    /**
     * Read on every row tap; as a lateinit property it throws if a row is tapped before
     * setListener has run.
     */
    private lateinit var listener: OnTimerModeClickListener
    /**
     * Index of the row drawn as selected; it starts at timeSelected, and a value outside the
     * list's range leaves no row checked.
     */
    var timePosition = timeSelected

    // Replaces Western digits with Arabic-Indic digits when Arabic is the selected language.
    fun convertString(str: String): String {
        // Each digit is replaced on its own pass, so "15" becomes "١٥". The new digits are not
        // Western digits, so later passes never touch them, and other characters stay as they are.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            var converted = str
            converted = converted.replace("1", "١")
            converted = converted.replace("2", "٢")
            converted = converted.replace("3", "٣")
            converted = converted.replace("4", "٤")
            converted = converted.replace("5", "٥")
            converted = converted.replace("6", "٦")
            converted = converted.replace("7", "٧")
            converted = converted.replace("8", "٨")
            converted = converted.replace("9", "٩")
            converted = converted.replace("0", "٠")
            return converted
        } else {
            return str
        }
    }

    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setListener(listener: OnTimerModeClickListener) {
        this.listener = listener
    }

    fun setSelected(position: Int) {
        timePosition = position
        // Rebinding every row clears the check from the old row and draws it on the new one, so
        // the previous index need not be tracked.
        notifyDataSetChanged()
    }

    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textView.gravity = Gravity.END
        } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Direction is set on every bind because a recycled row keeps whatever direction it was
        // last given.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row)
                .layoutDirection = View.LAYOUT_DIRECTION_RTL
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row)
                .layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text =
            convertString(audioNarrationSpeedList[position].getMode())
        setTextDirection(holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView))
        // The check glyph needs the icon font loaded from the font file named in string resources;
        // without it, "F" would show as a plain letter.
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface = Typefaces.get(
            activity.getContext(), activity.getResources()?.getString(R.string.kitaboo_font_file_name)
        )
        // Check mark glyph rendered with the icon font
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"
        // Color.parseColor throws IllegalArgumentException if a theme color string is not a valid
        // color such as "#RRGGBB".
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .setTextColor(Color.parseColor(popupTheme.checkIconColor))

        // Both branches set visibility, typeface and color, so a recycled row never keeps the
        // selected look. INVISIBLE keeps the check's space in the layout, unlike GONE.
        if (position == timePosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(Color.parseColor(
                popupTheme.selectedSpeedTextColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface =
                Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(
                Color.parseColor(popupTheme.speedTextColor))
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Skips taps on a row that is no longer tied to an adapter position, for example
                // while the list is being laid out again.
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                listener.onTimerSelected(position, audioNarrationSpeedList[holder.adapterPosition])
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return ViewHolder(
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_speed_row, parent, false)
        )
    }

    interface OnTimerModeClickListener {
        fun onTimerSelected(position: Int, audioSleepTimerModel: AudioSleepTimerModel)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}

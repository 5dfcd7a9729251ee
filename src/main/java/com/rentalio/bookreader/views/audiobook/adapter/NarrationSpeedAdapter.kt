/*
 * Lists narration speeds in a RecyclerView and marks the row at speedPosition with a check glyph,
 * bold text and the selected color from the PopUpAudioVideo theme. The other rows hide the glyph
 * and use the plain style. The host registers a NarrationSpeedsClick through setOnSpeedClick and
 * is told which speed was tapped. Each bind reads the language from SDKManager. For "ar", the row
 * layout and its text views switch to right-to-left and the label digits become Arabic-Indic.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.utils.Typefaces
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.theme.PopUpAudioVideo
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

import java.util.ArrayList

class NarrationSpeedAdapter(
    val activity: CustomAudioBookPlayers,
    private val audioNarrationSpeedList: ArrayList<AudioNarrationSpeedModel>,
    val playingSpeed: Int,
    val popupTheme: PopUpAudioVideo
) : RecyclerView.Adapter<NarrationSpeedAdapter.ViewHolder>() {

    interface NarrationSpeedsClick {
        fun onSpeedClick(position: Int, audioNarrationSpeedModel: AudioNarrationSpeedModel)
    }

    /**
     * Must be set with setOnSpeedClick before a row is tapped, otherwise the click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var speedClick: NarrationSpeedsClick
    /**
     * Index of the row drawn as selected, starting at playingSpeed. The adapter never changes it.
     * Whoever changes it must notify the adapter so that bound rows redraw their check marks.
     */
    var speedPosition=playingSpeed

    /**
     * Same digit rewrite as the bookmark list: with "ar", "1.5" becomes "١.٥", and otherwise the
     * text is returned unchanged.
     */
    fun convertString(stringToConvert: String): String {
        val sdkManager = SDKManager.getInstance()
        var tempString: String = stringToConvert
        if (sdkManager.getSelectedLanguage().equals("ar", ignoreCase = true)) {
            tempString = tempString.replace("1", "١");
            tempString = tempString.replace("2", "٢");
            tempString = tempString.replace("3", "٣");
            tempString = tempString.replace("4", "٤");
            tempString = tempString.replace("5", "٥");
            tempString = tempString.replace("6", "٦");
            tempString = tempString.replace("7", "٧");
            tempString = tempString.replace("8", "٨");
            tempString = tempString.replace("9", "٩");
            tempString = tempString.replace("0", "٠");
        }

        return tempString
    }
    override fun getItemCount(): Int {
        return audioNarrationSpeedList.size
    }

    fun setOnSpeedClick(onSpeedClick: NarrationSpeedsClick) {
        this.speedClick = onSpeedClick
    }

    /**
     * The RTL branch also sets text alignment to view start. The LTR branch sets only direction
     * and gravity.
     */
    fun setTextDirection(narrationSpeedTextView: TextView) {
        val sdkManager = SDKManager.getInstance()
        if (sdkManager.getSelectedLanguage().equals("ar", ignoreCase = true)) {
            narrationSpeedTextView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL)
            narrationSpeedTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
            narrationSpeedTextView.setGravity(Gravity.END)
        } else {
            narrationSpeedTextView.setTextDirection(View.TEXT_DIRECTION_LTR)
            narrationSpeedTextView.setGravity(Gravity.START)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * The row container's layout direction is set on every bind, since a recycled row may still
     * carry the direction from a different language.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sdkManager = SDKManager.getInstance()
Log.d("xyz","NarrationSppedAdapter: ${sdkManager.getSelectedLanguage()}")
        if (sdkManager.selectedLanguage.equals("ar", ignoreCase = true)) {

            holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row).layoutDirection =
                View.LAYOUT_DIRECTION_RTL
        } else {

            holder.itemView.findViewById<LinearLayout>(R.id.relative_audio_speed_row).layoutDirection =
                View.LAYOUT_DIRECTION_LTR
        }
setTextDirection(holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView))
        setTextDirection(holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView))
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text = convertString(audioNarrationSpeedList[position].speed)
        // The check glyph is the letter "F" in a typeface loaded through Typefaces from the font
        // file named in resources. Every row gets it styled, and only its visibility depends on
        // selection.
        val typeface = Typefaces.get(activity.context, activity.resources?.getString(R.string.kitaboo_font_file_name))
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).typeface = typeface
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).text = "F"
        holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
            .setTextColor(Color.parseColor(popupTheme.checkIconColor))
        // Both branches set visibility, typeface and color, so a recycled row never keeps the
        // selected style of the row it showed before. INVISIBLE rather than GONE keeps the glyph's
        // space reserved.
        if (position == speedPosition) {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility=View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface = Typeface.DEFAULT_BOLD
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.selectedSpeedTextColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView).visibility=View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).typeface = Typeface.DEFAULT
            holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView)
                .setTextColor(Color.parseColor(popupTheme.speedTextColor))
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tap is dropped while the row has no adapter position. Otherwise the host
                // gets the position from this bind along with the item at the current adapter
                // position.
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                speedClick.onSpeedClick(position, audioNarrationSpeedList[holder.adapterPosition])
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row, parent, false))
    }
}

/*
 * Binds each option to a row and shows the check glyph, drawn in the shared icon typeface, only on
 * the selected row. A tap stores the row as selected, passes its position to onPick and runs the
 * extra callback set through setOnClick. It then dismisses the pop-up if one was given; adapters
 * built without a pop-up are read through getSelectedPosition instead.
 */
package com.rentalio.bookreader.views.audiobook

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.epubreader.R

/**
 * A list of the video's options (audio tracks, subtitles, qualities) with a check on the selected one; a tap
 * selects the option, hands its position on and closes the sheet.
 */
open class OptionListAdapter(
    private val options: List<String>,
    private var selected: Int,
    private val popupWindow: PopupWindow?,
    private val onPick: (Int) -> Unit
) : RecyclerView.Adapter<OptionListAdapter.ViewHolder>() {
    /**
     * Does nothing until setOnClick replaces it.
     */
    private var onClick: () -> Unit = {}

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    fun getSelectedPosition(): Int = selected

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_speed_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.audioSpeedTextView).text = options[position]
        val check = holder.itemView.findViewById<TextView>(R.id.selectedSpeedTextView)
        check.typeface = HDAudioTOCController.typeface
        check.text = "F"
        check.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, so it stays
            // right if rows have moved since.
            selected = holder.adapterPosition
            onPick(selected)
            onClick()
            popupWindow?.dismiss()
        }
    }
}

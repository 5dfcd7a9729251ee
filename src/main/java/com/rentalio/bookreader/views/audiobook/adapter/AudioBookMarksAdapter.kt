/*
 * Shows an audiobook's bookmarks in a RecyclerView, one row per BookMarkVO with its title, its
 * time as a clock string and a delete glyph, all colored from the Sidepanel theme. The host
 * registers an AudioBookMarkClick through setBookMarkDeleteClick. Tapping a row calls
 * playBookMark, and tapping the glyph calls onBookMarkDeleteClick. updateBookMark swaps in a new
 * list. When SDKManager reports "ar" as the language, titles become right-to-left and time digits
 * become Arabic-Indic.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.theme.Sidepanel
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R

import java.util.ArrayList
import java.util.Formatter
import java.util.Locale

class AudioBookMarksAdapter(val activity: FragmentActivity, private var bookMarkList: ArrayList<BookMarkVO>,
                            val theme: Sidepanel) :
    RecyclerView.Adapter<AudioBookMarksAdapter.ViewHolder>() {

    interface AudioBookMarkClick {
        fun playBookMark(position: Int,bookMark: BookMarkVO)
        fun onBookMarkDeleteClick(Position: Int, bookmark: BookMarkVO)
    }

    /**
     * Must be set through setBookMarkDeleteClick before any row is tapped, or the click handlers
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var audioBookMarkClick:AudioBookMarkClick

    override fun getItemCount(): Int {
        return bookMarkList.size
    }

    fun setBookMarkDeleteClick(deleteBookMarkClick: AudioBookMarkClick){
        this.audioBookMarkClick=deleteBookMarkClick
    }

    /**
     * The language is read from SDKManager on every call, so rows bound after a language change
     * follow the new direction.
     */
    fun setTextDirection(bookMarkTitleTextView: TextView) {
        val sdkManager = SDKManager.getInstance()
        if (sdkManager.getSelectedLanguage().equals("ar", ignoreCase = true)) {
            bookMarkTitleTextView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL)
            bookMarkTitleTextView.setGravity(Gravity.END)
        } else {
            bookMarkTitleTextView.setTextDirection(View.TEXT_DIRECTION_LTR)
            bookMarkTitleTextView.setGravity(Gravity.START)
        }
    }

    /**
     * Replaces each ASCII digit with its Arabic-Indic form only for "ar", leaving other characters
     * such as the colon alone: "01:05" becomes "٠١:٠٥". Other languages get the input back
     * unchanged.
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

    /**
     * The argument is split as a count of seconds: 3725 gives 5 seconds, then 62 minutes, which
     * splits into 2 minutes and 1 hour, so the result is "1:02:05". 65 gives "01:05" because the
     * hours field is dropped when it is zero.
     */
    fun stringForTime(timeMs:Int): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())
        var totalSeconds: Int = timeMs
        val seconds: Int = totalSeconds % 60
        totalSeconds /= 60
        val minutes: Int = totalSeconds % 60
        totalSeconds /= 60
        val hours: Int = totalSeconds
        formatBuilder.setLength(0)
        return if (hours > 0) convertString(formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()) else   convertString(formatter.format("%02d:%02d", minutes, seconds).toString())
    }
     class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView)

    /**
     * Keeps the passed list itself, so later changes to it show up here, and redraws every row
     * because no per-item diff is done.
     */
    fun updateBookMark(bookMarks: ArrayList<BookMarkVO>){
        this.bookMarkList=bookMarks
        notifyDataSetChanged()
    }

    /**
     * Views are looked up on each bind because ViewHolder holds no references. Color.parseColor
     * throws IllegalArgumentException if a theme value is not a valid color string.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val title: TextView=holder.itemView.findViewById(R.id.bookMarkTitleTextView)
        title.text= bookMarkList[position].bookmarkTitle
        setTextDirection(holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView))
        val time:TextView=holder.itemView.findViewById(R.id.bookMarkDurationTextView)
        time.text= stringForTime(bookMarkList[position].currentTime)
        holder.itemView.findViewById<TextView>(R.id.bookMarkTitleTextView).setTextColor(Color.parseColor(theme.titleColor))
        holder.itemView.findViewById<TextView>(R.id.bookMarkDurationTextView).setTextColor(Color.parseColor(theme.timeColor))

// Set the custom font to the text view
        val typeface = HDAudioTOCController.typeface
        // The delete glyph is the letter "C" drawn in the typeface held by HDAudioTOCController.
        val textView= holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView)
        textView.setTypeface(typeface);
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setText("C")
        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setTextColor(Color.parseColor(theme.deleteIconColor))

        holder.itemView.findViewById<TextView>(R.id.deleteBookMarkTextView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is read at click time rather than captured at bind time, so it
                // follows inserts and removals. A NO_POSITION tap, during removal or after a data
                // reset, is ignored.
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                audioBookMarkClick.onBookMarkDeleteClick(holder.adapterPosition,bookMarkList[holder.adapterPosition])
                Log.e("ids","" + bookMarkList[holder.adapterPosition].localID)
            }

        })
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return
                audioBookMarkClick.playBookMark(holder.adapterPosition,bookMarkList[holder.adapterPosition])
            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.audio_bookmarks_row,parent,false))
    }
}

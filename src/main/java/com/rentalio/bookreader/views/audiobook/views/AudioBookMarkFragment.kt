/*
 * Shows the audiobook's bookmarks in a RecyclerView, taking the list, popup theme and adapter
 * theme from shared state on HDAudioTOCController. Taps on a row go back through the adapter
 * callback: play is handed to the controller, and delete opens a themed bottom dialog. Confirming
 * that dialog marks the bookmark with mode "D", persists it through DatabaseManager, then tells
 * the controller. When the selected language is "ar", the list is mirrored, the dialog is laid out
 * right to left and times use Arabic-Indic digits. updateBookMarks re-reads the controller's list
 * and only reaches the adapter once onActivityCreated has built it.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookMarksAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.theme.AllPopups
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.util.Log
import com.rentalio.service.request.UGCSyncRequest
import org.json.JSONException
import java.util.Formatter
import java.util.Locale

class AudioBookMarkFragment: Fragment() {


    /**
     * Page size passed to getUGCDataPagenated in deleteBookMark, so each sync request carries at
     * most this many records per page.
     */
    private var chunkSize: Int = 3
    private lateinit var allPopupsTheme: AllPopups
    private lateinit var bookMarkList: ArrayList<BookMarkVO>
    private lateinit var bookMarkAdapter: AudioBookMarksAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // allPopupsTheme is only set here, so showDeleteBookMarkPopUp must not run before this
        // method has completed.
        bookMarkList = HDAudioTOCController.bookMArkData
        allPopupsTheme = HDAudioTOCController.allPopUpTheme

        val rv = requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView)
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Rotating the list 180 degrees around Y mirrors it horizontally for Arabic; the else
        // branch resets the rotation when the language is anything else.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            rv.rotationY = 180f
        } else {
            rv.rotationY = 0f
        }

        // activity!! throws if the fragment is not attached to an activity at this point.
        bookMarkAdapter = AudioBookMarksAdapter(activity!!, bookMarkList, HDAudioTOCController.theme)
        rv.adapter = bookMarkAdapter

        bookMarkAdapter.setBookMarkDeleteClick(object : AudioBookMarksAdapter.AudioBookMarkClick{
            override fun onBookMarkDeleteClick(position: Int, bookMark: BookMarkVO) {
                showDeleteBookMarkPopUp(position, bookMark)

            }
            override fun playBookMark(position: Int, bookMark: BookMarkVO) {
                HDAudioTOCController.playBookMark(bookMark)
            }
        })
    }

    @Throws(JSONException::class)
    private fun deleteBookMark() {
        // Collects the book and user identity from the controller, loads the user's UGC data in
        // pages of chunkSize, and fires one UGCSyncRequest per page. The same last-sync time is
        // used for every page.
        val bookid = HDKitabooAudioBookController.getBookID()
        val userid = HDKitabooAudioBookController.getUserId()
        val bookVersion = HDKitabooAudioBookController.getBookVersions()
        val userToken = HDKitabooAudioBookController.getUserToken()
        Log.e("bookid", "" + bookid)
        val lastSyncedDateTime = getLastSyncedDateTime(bookid, userid)
        val listDatas =
            DatabaseManager.getInstance(activity!!).getUGCDataPagenated(userid, bookid, chunkSize)
        for (i in listDatas.indices) {
            UGCSyncRequest(
                activity!!,
                bookid,
                bookVersion,
                userid,
                userToken,
                false,
                lastSyncedDateTime,
                listDatas[i]
            ).getJSONUGCSyncStatus(
                bookid,
                userid,
                false,
                lastSyncedDateTime,
                listDatas[i]
            )
        }
    }

    /**
     * A null value or one of at most one character falls back to a fixed start-of-epoch timestamp,
     * so the sync request always receives a date string.
     */
    private fun getLastSyncedDateTime(bookid: Long, userid: Long): String {
        var lastSyncedDateTime =
            DatabaseManager.getInstance(activity).getLastSyncedDateTime(userid, bookid)
        if (lastSyncedDateTime == null || lastSyncedDateTime.length <= 1) {
            lastSyncedDateTime = "1970-01-01 00:00:01"
        }
        return lastSyncedDateTime
    }

    /**
     * For "ar", each ASCII digit is swapped for its Arabic-Indic form, so "05:30" becomes "٠٥:٣٠".
     * The replacement characters are not ASCII digits, so the order of the replace calls does not
     * matter. Any other language returns the input unchanged.
     */
    fun convertString(str: String): String {
        var strValue = str
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            strValue =
                str.replace("1", "١").replace("2", "٢").replace("3", "٣")
                .replace("4", "٤").replace("5", "٥").replace("6", "٦")
                .replace("7", "٧").replace("8", "٨").replace("9", "٩")
                .replace("0", "٠")
            return strValue
        }
        return strValue
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.audio_book_chapter, container, false)
    }

    /**
     * Returns a fresh fragment with no arguments. Because this is a member rather than a companion
     * function, an existing instance is needed to call it.
     */
    fun newInstance(): AudioBookMarkFragment {
        return AudioBookMarkFragment()
    }

    /**
     * Arabic text gets RTL direction, view-start alignment and end gravity. Other languages get
     * LTR and start gravity, and their alignment is left as it was.
     */
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START;
            textView.gravity = Gravity.END;
        } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR

            textView.gravity = Gravity.START;
        }
    }

    /**
     * Builds and shows a bottom-anchored dialog for one bookmark. Every colour comes from
     * allPopupsTheme through Color.parseColor, which throws on a malformed colour string.
     */
    fun showDeleteBookMarkPopUp(
         position: Int,
        chapter: BookMarkVO
    ) {

        val dialog =
            Dialog(activity!!, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view: View = LayoutInflater.from(activity).inflate(
            R.layout.delete_bookmark_dialog_layout,
            null, false
        )

        // A transparent background inset by 20 pixels leaves a gap around the dialog content on
        // every side.
        val d: Drawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(d, 20)
        val window = dialog.window
        window?.setBackgroundDrawable(insetDrawable)

        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)


        val deletePopUpLayout: View = view
        deletePopUpLayout.setBackgroundColor(Color.parseColor(allPopupsTheme.popup.background))

        val deleteTextView = view.findViewById<TextView>(R.id.deleteBookMarkButton)
        deleteTextView.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        val deleteBookbutton = view.findViewById<Button>(R.id.deleteBookMarkButton)
        deleteBookbutton.setTextColor(Color.parseColor(allPopupsTheme.popup.deleteButton.textColor))
        // The cast below requires this resource to inflate to a GradientDrawable; any other
        // drawable type throws ClassCastException. The same requirement applies to the cancel
        // button's background.
        deleteBookbutton.setBackgroundResource(R.drawable.red_rounded_square)
        var deleteDrawable: GradientDrawable = deleteBookbutton.background as GradientDrawable

        deleteDrawable.setColor(Color.parseColor(allPopupsTheme.popup.deleteButton.background))

        val cancelBookMarkButton = view.findViewById<Button>(R.id.deleteCancelButton)
        cancelBookMarkButton.setTextColor(Color.parseColor(allPopupsTheme.popup.actionButton.cancel.textColor))


        cancelBookMarkButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        var cancelDrawable: GradientDrawable = cancelBookMarkButton.background as GradientDrawable

        // Draws a 3-pixel border in the theme's cancel colour around the cancel button.
        cancelDrawable.setStroke(3,Color.parseColor(allPopupsTheme.popup.actionButton.cancel.borderColor))


        val bookMarkHeaderTextView = view.findViewById<TextView>(R.id.bookMarkTextView)
        setTextDirection(bookMarkHeaderTextView)

        val bookmarkTitle = view.findViewById<TextView>(R.id.audioBookMarkTextView)
        setTextDirection(bookmarkTitle)

        val bookmarkDuration = view.findViewById<TextView>(R.id.audioBookMarkDurationTextView)

        bookmarkTitle.text = chapter.bookmarkTitle
        // currentTime is multiplied by 1000 because stringForTime expects milliseconds. For
        // example, 3725 seconds becomes 3725000 ms and is shown as "1:02:05". The Int product
        // overflows above about 2147483 seconds.
        bookmarkDuration.text = stringForTime(chapter.currentTime * 1000)

        bookmarkDuration.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        bookmarkTitle.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))


        // Sets mode "D" on the shared BookMarkVO before the database call so that
        // deleteORUpdateUGCData receives the marked object. The controller is notified only after
        // the dialog has been dismissed.
        deleteBookbutton.setOnClickListener {
                chapter.mode = "D"
                bookMarkAdapter.notifyDataSetChanged()
                DatabaseManager.getInstance(activity).deleteORUpdateUGCData(
                    chapter,
                    HDKitabooAudioBookController.getUserId(),
                    HDKitabooAudioBookController.getBookID()
                )
                Log.e("local id", "" + chapter.localID)
                bookMarkAdapter.notifyDataSetChanged()
                dialog.dismiss()
                HDAudioTOCController.deleteBookMark(chapter)
        }

        cancelBookMarkButton.setOnClickListener { dialog.dismiss() }

        val window1 = dialog.window
        // window1!! assumes the dialog has a window, which a Dialog has once it is constructed;
        // gravity BOTTOM anchors the dialog to the screen's bottom edge.
        window1!!.attributes.gravity = Gravity.BOTTOM

        // Setting the decor view's layout direction flips the dialog's whole layout for Arabic and
        // forces LTR otherwise.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            if (dialog.window != null) {
                dialog.window!!.decorView.layoutDirection =
                    View.LAYOUT_DIRECTION_RTL
            }
        } else {
            if (dialog.window != null) {
                dialog.window!!.decorView.layoutDirection =
                    View.LAYOUT_DIRECTION_LTR
            }
        }
        dialog.show()
    }


    /**
     * Splits milliseconds into hours, minutes and seconds using integer division. For example,
     * 65000 ms gives 0 h, 1 min, 5 s and produces "01:05", while any positive hour count switches
     * to the "h:mm:ss" form. Both results pass through convertString.
     */
    fun stringForTime(timeMs: Int): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())
        val seconds = timeMs / 1000 % 60
        val minutes = timeMs / 1000 / 60 % 60
        val hours = timeMs / 1000 / 3600
        formatBuilder.setLength(0)
        if (hours > 0) {
            return convertString(formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString())
        }
        return convertString(formatter.format("%02d:%02d", minutes, seconds).toString())
    }

    /**
     * Before the adapter exists this only replaces the field, because onActivityCreated reads the
     * list fresh from the controller anyway.
     */
    fun updateBookMarks() {
        bookMarkList = HDAudioTOCController.bookMArkData

        if (this::bookMarkAdapter.isInitialized) {
            bookMarkAdapter.updateBookMark(bookMarkList)
        }
    }

}

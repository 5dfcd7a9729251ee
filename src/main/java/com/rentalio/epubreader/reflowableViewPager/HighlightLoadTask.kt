/*
 * Loads the highlights that SDKManager returns for the first task parameter on a background thread
 * and turns each one into a JSON object with fixed key names. doInBackground builds a JSON array
 * string and picks a background color for each highlight. onPostExecute then passes that string,
 * on the main thread, to the listener along with the refreshRequired flag given at construction.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask

import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.Utility.GlobalDataHolder

import org.json.JSONArray
import org.json.JSONObject

class HighlightLoadTask(private var refreshRequired: Boolean, private val context: Context, highlightListenr: HighlightListener) : AsyncTask<String?, Void?, String>() {
    private val highlightListener: HighlightListener
    override fun doInBackground(vararg params: String?): String {
        GlobalDataHolder.getInstance().getBookVO()
        GlobalDataHolder.getInstance().getUserVO()
        // A null or empty list yields the string "[]" at the end.
        val highlightVOlist: ArrayList<HighlightVO>? = SDKManager.getInstance().getAllHighlightVO(params[0])
        val array = JSONArray()
        if (highlightVOlist != null && highlightVOlist.size > 0) for (vo in highlightVOlist) {
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject()
                jsonObject.put("mUSerShareColl", vo.getUserShareColl())
                jsonObject.put("mNoteData", vo.getNoteData())
                jsonObject.put("mMode", vo.getActionTakenStatus())
                jsonObject.put("mHighlightedText", vo.getHighlightedText())
                jsonObject.put("mChapterName", vo.getChapterName())
                jsonObject.put("mColor", vo.getColor())
                jsonObject.put("mCommentVos", vo.getCommentVos())
                jsonObject.put("mCreatedByUserVO", vo.getCreatedByUserVO())
                jsonObject.put("mDateTime", vo.getDateTime())
                jsonObject.put("mFolioID", vo.getFolioID())
                jsonObject.put("mEndWordId", vo.getEndWordId())
                jsonObject.put("mUgcID", vo.getUGCID())
                jsonObject.put("mIsImportant", vo.isImportant())
                jsonObject.put("mIsSharedDataChanged", vo.isSharedDataChanged())
                // Sets the text color on the object itself, before textColor is read back from it
                // further down.
                vo.setTextColor("#ffffff")
                jsonObject.put("mIsSynced", vo.getSyncStatus())
                jsonObject.put("isNoteShared", vo.isNoteShared())
                jsonObject.put("id", vo.getLocalID())
                jsonObject.put("mStartWordId", vo.getStartWordId())
                jsonObject.put("mChapterId", vo.getChapterId())
                jsonObject.put("firstHighlightNote", vo.isFirstHighlightNote())
                jsonObject.put("mXPos", vo.getX())
                jsonObject.put("mYPos", vo.getY())
                // Other users' highlights are shown read-only; own ones use their stored color if valid
                val color: String
                // The checks run in order: a creator other than the current user, then an own
                // non-empty color that passes HighlightColorChecker, then the important flag, then
                // a yellow default; for example, an own important highlight with an empty color
                // gets "#cd3a3a".
                color = if (vo.getCreatedByUserVO().getUserID() != GlobalDataHolder.getInstance().getUserVO().getUserID()) {
                    "#" + context.resources.getString(R.string.highlight_read_only_color)
                } else if (!vo.getColor().isEmpty() && HighlightColorChecker().isValidColor(vo.getColor())) {
                    vo.getColor()
                } else if (vo.isImportant()) {
                    "#cd3a3a"
                } else {
                    "#F4D631"
                }
                jsonObject.put("textColor", vo.getTextColor())
                jsonObject.put("backgroundColor", color)
                array.put(jsonObject)
            } catch (e: Exception) {
                // A highlight that throws while being serialized is skipped, and the loop goes on
                // with the next one.
                e.printStackTrace()
            }
        }
        return array.toString()
    }

    override fun onPostExecute(allHighlight: String) {
        super.onPostExecute(allHighlight)
        highlightListener.onHighlightsLoaded(allHighlight, refreshRequired)
    }

    init {
        highlightListener = highlightListenr
    }
}

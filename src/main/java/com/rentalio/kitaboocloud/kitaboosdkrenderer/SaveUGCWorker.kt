/*
 * Runs as a WorkManager background job that reads JSON tracking data from its input and, when the
 * device is online, sends it to the server through ServiceHandler. The first entry of the
 * trackings array decides the path. If it has non-empty pageTracking, the whole tracking string
 * goes to sendBackgroundServiceOnBookClose with the selected book and user. Otherwise, if it has
 * lastPageFolio, that value is turned into a JSON object and saved with saveLastPageAccessed. The
 * book and user come from the UserController instance, so they must be set before the work runs.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException

import org.json.JSONException
import org.json.JSONObject

class SaveUGCWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Success is returned in every case, including offline and parse failure, because
     * sendKitabooServiceRequest only logs its errors.
     */
    override fun doWork(): Result {
        sendKitabooServiceRequest(context)
        return Result.success()
    }


    private fun sendKitabooServiceRequest(mContext: Context) {

        // When offline, nothing is sent and the tracking data is dropped, since doWork still
        // reports success.
        if (Utils.isOnline(mContext)) {

            val selectedBook = UserController.getInstance(mContext).selectedBook
            val clientId: String = mContext.resources.getString(R.string.clientid)
            val serviceController = ServiceHandler(mContext, clientId)
            var trackingData = inputData.getString("Trackingdata")

            val jObject: JSONObject
            try {
                jObject = JSONObject(trackingData)
                Log.e("TAG", "Tracking data : " + trackingData)
                // Only the first trackings entry is inspected; later entries reach the server only
                // inside the full string on the pageTracking path.
                var jsonObjectTrack = jObject.getJSONArray("trackings").get(0) as JSONObject

                if (jsonObjectTrack.has("pageTracking") && jsonObjectTrack.getJSONArray("pageTracking").length() > 0) {
                    Log.e("TAG", "FetchBookLastVisitedFolioResponse set-save:  NoOfPage :" + jsonObjectTrack.optString("lastPageFolio"))
                    // On this path the book id comes from the selected book, whereas the
                    // lastPageFolio path reads bookID from the tracking JSON.
                    val bookId: Long = selectedBook.bookID
                    val userVo = UserController.getInstance(mContext).userVO
                    serviceController.sendBackgroundServiceOnBookClose(bookId, userVo.userID, selectedBook.updatedBookVersion, trackingData)
                } else if (jsonObjectTrack.has("lastPageFolio")) {
                    Log.e("TAG", "Tracking lastPageFolio data : " + jsonObjectTrack.getString("lastPageFolio"))

                    Log.e("TAG", "FetchBookLastVisitedFolioResponse set-save:  NoOfPage :" + jsonObjectTrack.getString("lastPageFolio"))
                    var jsonObjectEpub: JSONObject
                    try {
                        // lastPageFolio may itself hold a JSON object string, which is then used
                        // as it stands.
                        jsonObjectEpub = JSONObject(jsonObjectTrack.getString("lastPageFolio"))
                    } catch (e: java.lang.Exception) {
                        // Plain folio value: wrap it in an object
                        val folio = jsonObjectTrack.getString("lastPageFolio")
                        // A bare value such as 12 becomes {lastPageFolio:12} through lenient
                        // parsing. If that text does not parse, the value is stored as a string
                        // field instead.
                        jsonObjectEpub = try {
                            JSONObject("{" + " lastPageFolio :" + folio + "}")
                        } catch (ex: JSONException) {
                            JSONObject().put("lastPageFolio", folio)
                        }
                    }
                    val userVo = UserController.getInstance(mContext).userVO
                    // The object is serialized and escaped before sending. The listener only logs,
                    // so a failed save is not passed back to WorkManager.
                    serviceController.saveLastPageAccessed(userVo.token, com.rentalio.epubreader.Utility.Utils.escapeString(jsonObjectEpub.toString()), jsonObjectTrack.getLong("bookID"),
                            object : IServiceResponseListener {
                                override fun requestCompleted(requestResponse: IServiceResponse) {
                                    Log.e("TAG", "Last page saved success")
                                }

                                override fun requestErrorOccured(error: ServiceException) {
                                    Log.e("TAG", "Last page saved failed")
                                }
                            })
                }
            } catch (err: JSONException) {
                // A parse error stops the send and is only printed.
                err.printStackTrace()
            }
        }
    }
}

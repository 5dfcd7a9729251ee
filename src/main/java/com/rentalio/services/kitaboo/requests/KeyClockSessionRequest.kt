/*
 * Builds and interprets the mobile-session service call that turns a session token into user
 * details. The init block picks a staging or production endpoint from a boolean resource, creates
 * the NewRestClient and sets its JSON and token headers. isRequestSuccessful checks a raw reply,
 * and fillData or fillError each replace mResponseObj, which getData returns. A successful parse
 * also writes the returned token and client ID into static fields on Constants, so the values are
 * shared beyond this object.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.KeyClockSessionResponse
import com.rentalio.services.utility.ServiceUtility
import com.rentalio.userlib.R

import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class KeyClockSessionRequest(context: Context, clientID: String, userToken: String) : IServiceRequest {

    /**
     * Assigned once in init and non-null from then on, which the !! uses rely on.
     */
    private var mClient: NewRestClient? = null
    private var mResponseObj: KeyClockSessionResponse? = null
    /**
     * Copied from the constructor at the end of init; getMd5Header reads it, so it is empty until
     * init finishes.
     */
    private var mUserToken: String = ""

    private var url = ""
    private fun getMd5Header(url: String): String{
        val key = url.replace("https://", "")
        val keyByte = "%d%s".format(key.length, "YOUR_KEY_SUFFIX") // length of the url without scheme followed by a fixed suffix
        var currentTimeStamp = Utils.getCurrentUTCEpocTime()
        val keyMD5 = Utils.getHashMD5String(key)
        val md5Header = "%s:%s:%s".format(keyMD5,currentTimeStamp,mUserToken)
        return Utils.encryptBlowfish(md5Header, keyByte )
    }

    init {

        // The boolean resource alone decides between the staging and production endpoint.
        url = if(context.resources.getBoolean(R.bool.is_staging_build)) {
            String.format(
                "https://stag-dev.services.example/v1/sprint/micro-genericadapter/mobileSession?clientID=YOUR_SESSION_CLIENT_ID",
                clientID)
        } else {
            String.format(
                "https://api.services.example/v1/micro-genericadapter/mobileSession?clientID=YOUR_SESSION_CLIENT_ID",
                clientID)
        }
        mClient = NewRestClient(url, context)

        mClient!!.addHeader("Content-Type", "application/json")
        mClient!!.addHeader("Accept", "application/json")
        // The raw session token goes out as a header; the request body is not set here.
        mClient!!.addHeader("keyClockSessionToken", userToken)
        mUserToken = userToken
    }

    override fun getClient(): NewRestClient? {
        return mClient
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.KEY_CLOCK_SESSION_LOGIN
    }

    override fun getRequestMethod(): RequestMethod {
        return RequestMethod.POST
    }

    /**
     * Returns false when the reply is not JSON or has no responseCode, because getString then
     * throws JSONException.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val responseObj = JSONObject(response)
            return responseObj.getString("responseCode").equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Each call starts a new response object; any exception, including a failed role cast, is
     * caught silently, leaving isSuccess as last set and userVO unset.
     */
    override fun fillData(data: String) {
        mResponseObj = KeyClockSessionResponse()
        try {
            val obj = JSONObject(data)
            mResponseObj!!.isSuccess = obj.getString("responseCode").equals("200", ignoreCase = true)
            if (mResponseObj!!.isSuccess) {
                mResponseObj!!.userVO = getUserVoFromResponse(obj)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Subtracts date1 from date2, so the result is negative when date2 is earlier; convert
     * truncates, e.g. 90,000 ms in MINUTES gives 1.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    override fun getData(): IServiceResponse? {
        return this.mResponseObj
    }

    /**
     * Sentinel strings map to codes under "connectionerror": ConnectTimeoutException 1001,
     * SocketTimeoutException 1002, Exception 1003; matching ignores case.
     */
    override fun fillError(errordata: String) {
        mResponseObj = KeyClockSessionResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            mResponseObj!!.isSuccess = false
            val errorParam = "connectionerror"
            val key = 1001
            val errormap = HashMap<String, Int>()
            errormap.put(errorParam, key)
            mResponseObj!!.errorMessage = ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), errormap)
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            mResponseObj!!.isSuccess = false
            val errorParam = "connectionerror"
            val key = 1002
            val errormap = HashMap<String, Int>()
            errormap.put(errorParam, key)
            mResponseObj!!.errorMessage = ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), errormap)
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            mResponseObj!!.isSuccess = false
            val errorParam = "connectionerror"
            val key = 1003
            val errormap = HashMap<String, Int>()
            errormap.put(errorParam, key)
            mResponseObj!!.errorMessage = ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), errormap)
        } else {
            // Anything else is treated as a JSON error body; if getExeptionFromRespose returns
            // null, errorMessage ends up null.
            try {
                val resObj = JSONObject(errordata)
                mResponseObj!!.isSuccess = false
                mResponseObj!!.errorMessage = getExeptionFromRespose(resObj)
            } catch (e: Exception) {
                mResponseObj!!.isSuccess = false
                val errormap = HashMap<String, Int>()
                errormap.put("connectionerror", 1003)
                mResponseObj!!.errorMessage = ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), errormap)
            }

        }


    }

    /**
     * Every field is optional; absent keys leave the matching UserVO property untouched.
     */
    private fun getUserVoFromResponse(tmpobj: JSONObject): UserVO? {
        var userVo: UserVO? = UserVO()
        var arr: JSONArray? = null
        var i = 0
        try {
            if (tmpobj.has("userToken")) {
                // Writes a static field on Constants as well as the UserVO, so later readers of
                // Constants see the newest token.
                Constants.CUSTOME_URL_TOKEN = tmpobj.getString("userToken");
                userVo!!.setToken(Constants.CUSTOME_URL_TOKEN)
            }
            if (tmpobj.has("clientID")) {
                Constants.CUSTOME_CLIENT_ID = tmpobj.getString("clientID");
                userVo!!.setClientID(Constants.CUSTOME_CLIENT_ID)
            }
            if (tmpobj.has("user")) {
                val tempObj1 = tmpobj.getJSONObject("user")
                if (tempObj1.has("id")) {
                    userVo!!.setUserID(tempObj1.getLong("id"))
                }
                if (tempObj1.has("clientUserType")) {
                    userVo!!.setClientUserType(tempObj1.getString(("clientUserType")))
                }
                if (tempObj1.has("firstName")) {
                    userVo!!.setFirstName(tempObj1.getString("firstName"))
                }
                if (tempObj1.has("lastName")) {
                    userVo!!.setLastName(tempObj1.getString("lastName"))
                }
                if (tempObj1.has("userName")) {
                    userVo!!.setUserName(tempObj1.getString("userName"))
                }
                if (tempObj1.has("email")) {
                    userVo!!.setEMail(tempObj1.getString("email"))
                }
                // The role setters are called once per role, in array order.
                if (tempObj1.has("roles")) {
                    arr = tempObj1.getJSONArray("roles")
                    val len = arr!!.length()
                    i = 0
                    while (i < len) {
                        // A role entry that is not an object throws ClassCastException, which this
                        // method does not catch; it reaches the catch in fillData.
                        val tmp = arr!!.get(i) as JSONObject
                        if (tmp.has("id")) {
                            userVo!!.setRoleID(tmp.getString("id"))
                        }
                        if (tmp.has("name")) {
                            userVo!!.setRoleName(tmp.getString("name"))
                        }
                        if (tmp.has("desc")) {
                        }
                        i++
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return userVo
    }

    /**
     * Builds a ServiceException from a JSON error body, returning null when the body lacks a
     * usable responseCode.
     */
    private fun getExeptionFromRespose(json: JSONObject): ServiceException? {
        val exception: ServiceException
        var errormap: HashMap<String, Int>? = null
        try {
            val invalidFields = json.optJSONObject("invalidFields")
            @Suppress("UNCHECKED_CAST")
            errormap = if (invalidFields != null) ServiceUtility.jsontoMap(invalidFields) as HashMap<String, Int> else HashMap()
            // getInt throws when responseCode is missing or not numeric, which sends control to
            // the catch and returns null; a missing responseMsg becomes "".
            exception = ServiceException(json.getInt("responseCode"), if (json.has("responseMsg"))
                json.getString("responseMsg")
            else
                "", getRequestType(), errormap)

        } catch (e: Exception) {
            return null
        }

        return exception
    }

    /**
     * This request never redirects, so updateRedirectionUrl does nothing.
     */
    override fun canRedirect(): Boolean {
        return false
    }

    override fun updateRedirectionUrl() {

    }
}
